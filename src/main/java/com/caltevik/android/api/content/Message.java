/*
 * Holds one direct message and parcels it after its HALObject part. writeToParcel and the private
 * Parcel constructor handle id, sender, text and send time in the same order. SuperConversation
 * uses CREATOR to read its message list back.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One direct message: who sent it, when (ms) and its text.
 */
public class Message extends HALObject implements DMElement {
	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		public Message createFromParcel(Parcel in) {
			return new Message(in);
		}

		public Message[] newArray(int size) {
			return new Message[size];
		}
	};

	public String id;
	public String sender_id;
	public String text;
	public long time_sent;

	public Message() {
	}

	private Message(Parcel in) {
		super(in);
		id = in.readString();
		sender_id = in.readString();
		text = in.readString();
		time_sent = in.readLong();
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeString(sender_id);
		dest.writeString(text);
		dest.writeLong(time_sent);
	}

	@Override
	public String getID() {
		return id;
	}

	/**
	 * The remote id and the local id are the same field here.
	 */
	@Override
	public String getRemoteID() {
		return id;
	}

	@Override
	public long getTimeSent() {
		return time_sent;
	}

	@Override
	public String getSenderId() {
		return sender_id;
	}
}
