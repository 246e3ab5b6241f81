/*
 * Parcelable user entry in a conversation, with an id, a username and a full name. Equality and
 * hashing use only the id, so two entries with the same id count as one in sets and maps.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationUser extends HALObject {

	public static final Parcelable.Creator<ConversationUser> CREATOR
			= new Parcelable.Creator<ConversationUser>() {
		public ConversationUser createFromParcel(Parcel in) {
			return new ConversationUser(in);
		}

		public ConversationUser[] newArray(int size) {
			return new ConversationUser[size];
		}
	};

	private String userId;
	public String username;
	public String fullname;

	public ConversationUser() {
	}

	public ConversationUser(Parcel in) {
		super(in);
		userId = in.readString();
		username = in.readString();
		fullname = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(userId);
		dest.writeString(username);
		dest.writeString(fullname);
	}

	@Override
	public String getID() {
		return userId;
	}

	@Override
	public int hashCode() {
		// Needs a non-null id, since both this method and equals call methods on getID().
		return getID().hashCode();
	}

	@Override
	public boolean equals(Object other) {
		// Compares ids only, so any difference in username or fullname is ignored.
		return other instanceof ConversationUser
				&& ((ConversationUser) other).getID().equals(getID());
	}

	public static final String LINK_USER_AVATAR = "avatar";
}
