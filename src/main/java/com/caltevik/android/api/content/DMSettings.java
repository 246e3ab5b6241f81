/*
 * Parcelable direct-message settings with three boolean flags, plus constants naming related
 * links. The flags travel after the superclass fields as ints, 1 for true and 0 for false, in the
 * order discoverable, contacts, phone_confirmation.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class DMSettings extends HALObject {

	public static final Parcelable.Creator<DMSettings> CREATOR
			= new Parcelable.Creator<DMSettings>() {
		public DMSettings createFromParcel(Parcel in) {
			return new DMSettings(in);
		}

		public DMSettings[] newArray(int size) {
			return new DMSettings[size];
		}
	};

	public boolean discoverable;
	public boolean contacts;
	public boolean phone_confirmation;

	public DMSettings() {}

	private DMSettings(Parcel in) {
		super(in);
		// Any value other than 1 reads as false, and the order must match writeToParcel.
		discoverable = in.readInt() == 1;
		contacts = in.readInt() == 1;
		phone_confirmation = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(discoverable ? 1 : 0);
		dest.writeInt(contacts ? 1 : 0);
		dest.writeInt(phone_confirmation ? 1 : 0);
	}

	public static final String LINK_CONTACT_SYNC_SETTING = "contact_sync_setting";
	public static final String LINK_DISCOVERABLE = "discoverable";
	public static final String LINK_CONTACTS = "contacts";
	public static final String LINK_MATCHED_CONTACTS = "matched_contacts";
	public static final String LINK_UNMATCHED_CONTACTS = "unmatched_contacts";
	public static final String LINK_PHONE_CONFIRMATION = "phone_confirmation";
}
