/*
 * Wraps a DMOnboardingState inside an Embedded object held as _embedded. Parceling writes the
 * superclass fields and then the Embedded object, which in turn writes the state as a parcelable.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class DMOnboardingStateHolder extends HALObject {

	public static final Creator<DMOnboardingStateHolder> CREATOR = new Creator<DMOnboardingStateHolder>() {
		public DMOnboardingStateHolder createFromParcel(Parcel in) {
			return new DMOnboardingStateHolder(in);
		}

		public DMOnboardingStateHolder[] newArray(int size) {
			return new DMOnboardingStateHolder[size];
		}
	};

	static class Embedded implements Parcelable {

		public static final Creator<Embedded> CREATOR = new Creator<Embedded>() {
			public Embedded createFromParcel(Parcel in) {
				return new Embedded(in);
			}

			public Embedded[] newArray(int size) {
				return new Embedded[size];
			}
		};

		private final DMOnboardingState onboarding;

		protected Embedded(Parcel in) {
			onboarding = in.readParcelable(DMOnboardingState.class.getClassLoader());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(onboarding, flags);
		}
	}

	private Embedded _embedded;

	public DMOnboardingState getOnboardingState() {
		// _embedded is null for an instance built with the no-argument constructor, so the result
		// can be null.
		return _embedded == null ? null : _embedded.onboarding;
	}

	public DMOnboardingStateHolder() {}

	protected DMOnboardingStateHolder(Parcel in) {
		super(in);
		// Reads back what writeToParcel wrote after the superclass fields. A null written there
		// reads back as null.
		_embedded = in.readParcelable(Embedded.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(_embedded, flags);
	}
}
