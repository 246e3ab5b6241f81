/*
 * Feed page holding a list of conversation invites, nested in an Embedded object kept as
 * _embedded. Parceling writes the superclass fields and then the Embedded object. Embedded writes
 * the invites as a typed list, which createTypedArrayList reads back through
 * ConversationInvite.CREATOR.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConversationInviteList extends HALObject implements FeedPage {

	public static final Parcelable.Creator<ConversationInviteList> CREATOR
			= new Parcelable.Creator<ConversationInviteList>() {
		public ConversationInviteList createFromParcel(Parcel in) {
			return new ConversationInviteList(in);
		}

		public ConversationInviteList[] newArray(int size) {
			return new ConversationInviteList[size];
		}
	};

	private final Embedded _embedded;

	public ConversationInviteList(Parcel in) {
		super(in);

		// Passes Embedded's class loader so the nested parcelable class can be resolved when
		// unparceling.
		_embedded = in.readParcelable(Embedded.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(_embedded, 0);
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

		public final List<ConversationInvite> invites;

		private Embedded(Parcel in) {
			invites = in.createTypedArrayList(ConversationInvite.CREATOR);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedList(invites);
		}
	}

	public List<ConversationInvite> getInvites() {
		return _embedded.invites;
	}

	@Override
	public boolean isPageEmpty() {
		// The page is empty when the embedded invite list has no entries. Both _embedded and its
		// list must be non-null here.
		return getInvites().isEmpty();
	}
}
