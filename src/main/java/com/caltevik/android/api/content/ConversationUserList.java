/*
 * Parcelable list of conversation users, written after the superclass fields as a typed list and
 * rebuilt through ConversationUser.CREATOR.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConversationUserList extends HALObject {

	public static final Parcelable.Creator<ConversationUserList> CREATOR
			= new Parcelable.Creator<ConversationUserList>() {
		public ConversationUserList createFromParcel(Parcel in) {
			return new ConversationUserList(in);
		}

		public ConversationUserList[] newArray(int size) {
			return new ConversationUserList[size];
		}
	};

	public List<ConversationUser> users;

	public ConversationUserList() {}

	public ConversationUserList(Parcel in) {
		super(in);

		// The read order must follow writeToParcel: superclass fields first, then the typed list.
		users = in.createTypedArrayList(ConversationUser.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(users);
	}
}
