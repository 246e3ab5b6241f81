/*
 * Parcelable set of direct-message activity counts. Its fields are filled from the JSON keys named
 * in the SerializedName annotations, for example badge_total into totalCount.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class DMActivity extends HALObject {

	public static final Creator<DMActivity> CREATOR = new Creator<DMActivity>() {
		public DMActivity createFromParcel(Parcel in) {
			return new DMActivity(in);
		}

		public DMActivity[] newArray(int size) {
			return new DMActivity[size];
		}
	};

	@SerializedName("badge_total")
	public int totalCount;

	@SerializedName("conversations")
	public int conversationCount;

	@SerializedName("pending_message_requests")
	public int msgRequestCount;

	@SerializedName("unseen_message_requests")
	public int unseenMsgRequestCount;

	public DMActivity() {}

	/**
	 * Reads four ints after the superclass fields, in the order writeToParcel writes them.
	 */
	private DMActivity(Parcel in) {
		super(in);
		conversationCount = in.readInt();
		msgRequestCount = in.readInt();
		unseenMsgRequestCount = in.readInt();
		totalCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// totalCount is written last although it is declared first. The parcel constructor reads
		// in this same order, so the two must change together.
		dest.writeInt(conversationCount);
		dest.writeInt(msgRequestCount);
		dest.writeInt(unseenMsgRequestCount);
		dest.writeInt(totalCount);
	}
}
