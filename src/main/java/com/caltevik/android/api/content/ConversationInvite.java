/*
 * Parcelable invite to a conversation that carries the invite, conversation and sender ids plus a
 * seen flag, and can serve as a feed page. Its own fields are written after the superclass fields
 * and read back in the same order.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationInvite extends SuperConversation implements FeedPage {

	public static final Parcelable.Creator<ConversationInvite> CREATOR
			= new Parcelable.Creator<ConversationInvite>() {
		public ConversationInvite createFromParcel(Parcel in) {
			return new ConversationInvite(in);
		}

		public ConversationInvite[] newArray(int size) {
			return new ConversationInvite[size];
		}
	};

	public String inviteId;
	public String senderId;
	public String conversation_id;
	public boolean seen;

	public ConversationInvite() {}

	private ConversationInvite(Parcel in) {
		super(in);

		inviteId = in.readString();
		conversation_id = in.readString();
		senderId = in.readString();
		seen = in.readInt() == 1;
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(inviteId);
		// conversation_id comes before senderId both here and in the parcel constructor. Changing
		// one order without the other swaps the two values.
		dest.writeString(conversation_id);
		dest.writeString(senderId);
		dest.writeInt(seen ? 1 : 0);
	}

	@Override
	public String getID() {
		return inviteId;
	}

	@Override
	public boolean isPageEmpty() {
		return false;
	}

	@Override
	public boolean hasUnseenMessages() {
		// An invite counts as unseen until seen is set.
		return !seen;
	}

	public static final String LINK_CONVERSATION = "conversation";
	public static final String LINK_INVITE = "invite";

}
