/*
 * Holds the direct-message onboarding status, with each step stored as a string compared against
 * COMPLETE, INCOMPLETE or SKIPPED. Static helpers test a step value against those strings. A
 * factory builds preset states, and a copy constructor duplicates the step fields. The object is
 * parceled after its superclass fields and printed as JSON through the shared Gson instance.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.text.TextUtils;

import unnamed.GsonProvider;

public class DMOnboardingState extends HALObject {

	public static final Creator<DMOnboardingState> CREATOR = new Creator<DMOnboardingState>() {
		public DMOnboardingState createFromParcel(Parcel in) {
			return new DMOnboardingState(in);
		}

		public DMOnboardingState[] newArray(int size) {
			return new DMOnboardingState[size];
		}
	};

	public static final String COMPLETE = "complete";
	public static final String INCOMPLETE = "incomplete";
	public static final String SKIPPED = "skipped";

	public String status;
	public String email_confirmation;
	public String discoverable;
	public String contacts;
	public String phone_confirmation;
	public String external_invite;

	public static boolean isIncomplete(String requirement) {
		// TextUtils.equals is null-safe, so a null step is not incomplete, complete or skipped.
		return TextUtils.equals(requirement, INCOMPLETE);
	}

	public static boolean isComplete(String requirement) {
		return TextUtils.equals(requirement, COMPLETE);
	}

	public static boolean isSkipped(String requirement) {
		return TextUtils.equals(requirement, SKIPPED);
	}

	public static DMOnboardingState getTestInstance(boolean onboardingComplete,
											 boolean discoverable, boolean contacts,
											 boolean confirmedPhone, boolean inviteContacts) {
		DMOnboardingState state = new DMOnboardingState();
		// Each flag maps true to COMPLETE and false to INCOMPLETE, and email_confirmation is left
		// null. For example, passing true then false sets status to complete and discoverable to
		// incomplete.
		state.status = onboardingComplete ? COMPLETE : INCOMPLETE;
		state.discoverable = discoverable ? COMPLETE : INCOMPLETE;
		state.contacts = contacts ? COMPLETE : INCOMPLETE;
		state.phone_confirmation = confirmedPhone ? COMPLETE : INCOMPLETE;
		state.external_invite = inviteContacts ? COMPLETE : INCOMPLETE;
		return state;
	}

	public DMOnboardingState() {}

	/**
	 * Copies only the six step fields declared here, and other must be non-null.
	 */
	public DMOnboardingState(DMOnboardingState other) {
		status = other.status;
		email_confirmation = other.email_confirmation;
		discoverable = other.discoverable;
		contacts = other.contacts;
		phone_confirmation = other.phone_confirmation;
		external_invite = other.external_invite;
	}

	@Override
	public String toString() {
		// The output depends on the Gson setup held by GsonProvider.
		return GsonProvider.getGson().toJson(this);
	}

	private DMOnboardingState(Parcel in) {
		super(in);
		// Six strings are read in the same order writeToParcel writes them.
		status = in.readString();
		email_confirmation = in.readString();
		discoverable = in.readString();
		contacts = in.readString();
		phone_confirmation = in.readString();
		external_invite = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(status);
		dest.writeString(email_confirmation);
		dest.writeString(discoverable);
		dest.writeString(contacts);
		dest.writeString(phone_confirmation);
		dest.writeString(external_invite);
	}

	public static final String LINK_DISCOVERABLE = "discoverable";
	public static final String LINK_CONTACTS = "contacts";
	public static final String LINK_MATCHED_CONTACTS = "matched_contacts";
	public static final String LINK_PHONE_CONFIRMATION = "phone_confirmation";
	public static final String LINK_UNMATCHED_CONTACTS = "unmatched_contacts";
}
