/*
 * Base of the conversation types. It holds participant references and messages, parcels both after
 * the HALObject part, and leaves it to subclasses to say whether any message is unseen. The list
 * getters create an empty list when none was set, so callers and writeToParcel never see null.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of a conversation and an invite to one: its participants and its messages.
 */
public abstract class SuperConversation extends HALObject {
	private List<HALRef> participants;
	private List<Message> messages;

	public SuperConversation() {
	}

	public SuperConversation(List<HALRef> participants, List<Message> messages) {
		this.participants = participants;
		this.messages = messages;
	}

	protected SuperConversation(Parcel in) {
		super(in);
		participants = in.createTypedArrayList(HALRef.CREATOR);
		messages = in.createTypedArrayList(Message.CREATOR);
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(getParticipants());
		dest.writeTypedList(getMessages());
	}

	/**
	 * Returns the live list, so a caller's changes stay in the conversation.
	 */
	public List<HALRef> getParticipants() {
		if (participants == null) participants = new ArrayList<>();
		return participants;
	}

	public List<Message> getMessages() {
		if (messages == null) messages = new ArrayList<>();
		return messages;
	}

	public abstract boolean hasUnseenMessages();
}
