/*
 * Models one conversation as a parcelable object on top of SuperConversation. It adds its own id,
 * unseen and mute flags, the last seen message and who sent the invite. Parcel reading and writing
 * must keep the same field order after the superclass fields. The participant helpers compare each
 * participant's id with the signed-in user from SessionManager to find the other party.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import unnamed.SessionManager;

public class Conversation extends SuperConversation {

	public static final Parcelable.Creator<Conversation> CREATOR
			= new Parcelable.Creator<Conversation>() {
		public Conversation createFromParcel(Parcel in) {
			return new Conversation(in);
		}

		public Conversation[] newArray(int size) {
			return new Conversation[size];
		}
	};

	private String id;
	public boolean hasUnseenMessages;
	public String invitedBy;
	public String lastSeenMessage;
	public boolean muted;

	public Conversation() {
	}

	public Conversation(List<HALRef> participants, List<Message> messages) {
		super(participants, messages);
	}

	private Conversation(Parcel in) {
		super(in);

		id = in.readString();
		// Booleans travel as ints, 1 for true and 0 for false. The read order here must match
		// writeToParcel exactly.
		hasUnseenMessages = in.readInt() == 1;
		lastSeenMessage = in.readString();
		muted = in.readInt() == 1;
		invitedBy = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeInt(hasUnseenMessages ? 1 : 0);
		dest.writeString(lastSeenMessage);
		dest.writeInt(muted ? 1 : 0);
		dest.writeString(invitedBy);
	}

	public HALRef getFirstOtherParticipant() {
		String myID = SessionManager.getInstance().getCurrentUser().getID();
		// Returns the first participant whose id differs from the current user's, and
		// TextUtils.equals treats two nulls as equal. If the list is empty or holds only the
		// current user, the result is null.
		for (int i = 0; i < getParticipants().size(); i++) {
			HALRef ref = getParticipants().get(i);
			if (!TextUtils.equals(ref.getID(), myID)) {
				return ref;
			}
		}
		return null;
	}

	@Override
	public String getID() {
		return id;
	}

	public String getFirstRecipientID() {
		// Requires at least one other participant, because a null from getFirstOtherParticipant is
		// dereferenced here.
		return getFirstOtherParticipant().getID();
	}

	@Override
	public boolean hasUnseenMessages() {
		return hasUnseenMessages;
	}

	public static final String LINK_CONVERSATION = "self";
	public static final String LINK_REPORT = "report";
	public static final String LINK_PARTICIPANT_PROFILE = "profile";
	public static final String LINK_PARTICIPANT_AVATAR = "avatar";
	public static final String LINK_OEMBED = "oembed";
	public static final String LINK_MUTE = "mute";

	public static final String LINK_CONVERSIONS_LIST = "conversations_list";
	public static final String LINK_POLL = "new_messages";
	public static final String LINK_CLEAR_HISTORY = "clear_history";
}
