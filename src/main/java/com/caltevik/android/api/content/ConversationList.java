/*
 * Feed page that wraps a list of conversations in an Embedded object, mirroring the invite list.
 * The superclass fields are parceled first, then the Embedded object. Embedded parcels its
 * conversations as a typed list that is read back through Conversation.CREATOR.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConversationList extends HALObject implements FeedPage {

	public static final Parcelable.Creator<ConversationList> CREATOR
			= new Parcelable.Creator<ConversationList>() {
		public ConversationList createFromParcel(Parcel in) {
			return new ConversationList(in);
		}

		public ConversationList[] newArray(int size) {
			return new ConversationList[size];
		}
	};

	private final Embedded _embedded;

	public ConversationList(Parcel in) {
		super(in);

		_embedded = in.readParcelable(Embedded.class.getClassLoader());
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(_embedded, 0);
	}

	@Override
	public String getID() {
		return super.getID();
	}

	@Override
	public boolean isPageEmpty() {
		// Reports the page as non-empty whatever number of conversations it holds.
		return false;
	}

	static class Embedded implements Parcelable {
		public static final Parcelable.Creator<Embedded> CREATOR
				= new Parcelable.Creator<Embedded>() {
			public Embedded createFromParcel(Parcel in) {
				return new Embedded(in);
			}

			public Embedded[] newArray(int size) {
				return new Embedded[size];
			}
		};

		public final List<Conversation> conversations_list;

		private Embedded(Parcel in) {
			conversations_list = in.createTypedArrayList(Conversation.CREATOR);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedList(conversations_list);
		}
	}

	public List<Conversation> getConversations() {
		// Returns the embedded list itself, so changes to it change this page. _embedded must be
		// non-null.
		return _embedded.conversations_list;
	}
}
