/*
 * Carries the text shown across a consent flow for one country, from button labels and prompts to
 * the consent body and an email template, and passes it between Android components as a
 * Parcelable. getID returns the country, so forms are identified by country.
 * getConsentBodyWithInput merges a ConsentInput into the consent body by swapping the physician
 * placeholders for the entered name and address.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ConsentForm implements Parcelable, IDable
{

    public static final String PARAM_CONSENT_FORM = "PARAM_CONSENT_FORM";
    /**
     * Placeholder tokens searched for in consentBody; each occurrence is replaced by
     * getConsentBodyWithInput.
     */
    public static final String REPLACE_PHYCISIAN_NAME = "[PhysicianName]";
    public static final String REPLACE_PHYCISIAN_ADDRESS = "[PhysicianAddress]";

    public String country;
    public String cancelBtnText;
    public String backBtnText;
    public String nextBtnText;
    public String consentTitle;
    public String infoViewTitle;
    public String physicianInfoPrompt;
    public String physicianNameHint;
    public String physicianAddressHint;
    public String patientNamePrompt;
    public String identityPrompt;
    public String identityPatient;
    public String identityRepresentative;
    public String relationshipPrompt;
    public String consentBody;
    public String patientSignMsg;
    public String representativeSignMsg;
    public String missingInputErrorMsg;
    public String declineBtnText;
    public String agreeBtnText;
    public String clearBtnText;
    public String emailTemplate;

    public ConsentForm()
    {
    }

    /**
     * Returns the body untouched, placeholders included, when no physician name was entered.
     * Otherwise a null address is first set to an empty string on the passed input itself, so that
     * placeholder is replaced by nothing. For example, name "Dr. A" with no address turns
     * "[PhysicianName], [PhysicianAddress]" into "Dr. A, ".
     */
    public CharSequence getConsentBodyWithInput(ConsentInput input)
    {
        String consentText = consentBody;

        if (TextUtils.isEmpty(input.physicianName))
        {
            return consentText;
        }

        if (input.physicianAddress == null)
        {
            input.physicianAddress = "";
        }

        return TextUtils.replace(consentText, new String[] {REPLACE_PHYCISIAN_NAME, REPLACE_PHYCISIAN_ADDRESS}, new CharSequence[] {input.physicianName, input.physicianAddress});
    }

    @Override
    public int describeContents()
    {
        return 0;
    }



    /**
     * The country doubles as the form's id.
     */
    @Override
    public String getID()
    {
        return country;
    }

    public static final Parcelable.Creator<ConsentForm> CREATOR = new Parcelable.Creator<ConsentForm>()
    {
        public ConsentForm createFromParcel(Parcel source)
        {
            return new ConsentForm(source);
        }

        public ConsentForm[] newArray(int size)
        {
            return new ConsentForm[size];
        }
    };

    /**
     * Writes all 22 strings in field order. The Parcel constructor reads them back in exactly this
     * order, so adding, removing or reordering a field means changing both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.country);
        dest.writeString(this.cancelBtnText);
        dest.writeString(this.backBtnText);
        dest.writeString(this.nextBtnText);
        dest.writeString(this.consentTitle);
        dest.writeString(this.infoViewTitle);
        dest.writeString(this.physicianInfoPrompt);
        dest.writeString(this.physicianNameHint);
        dest.writeString(this.physicianAddressHint);
        dest.writeString(this.patientNamePrompt);
        dest.writeString(this.identityPrompt);
        dest.writeString(this.identityPatient);
        dest.writeString(this.identityRepresentative);
        dest.writeString(this.relationshipPrompt);
        dest.writeString(this.consentBody);
        dest.writeString(this.patientSignMsg);
        dest.writeString(this.representativeSignMsg);
        dest.writeString(this.missingInputErrorMsg);
        dest.writeString(this.declineBtnText);
        dest.writeString(this.agreeBtnText);
        dest.writeString(this.clearBtnText);
        dest.writeString(this.emailTemplate);
    }

    /**
     * Mirrors writeToParcel read for read; one read out of place would shift every later string
     * into the wrong field.
     */
    private ConsentForm(Parcel source)
    {
        this.country = source.readString();
        this.cancelBtnText = source.readString();
        this.backBtnText = source.readString();
        this.nextBtnText = source.readString();
        this.consentTitle = source.readString();
        this.infoViewTitle = source.readString();
        this.physicianInfoPrompt = source.readString();
        this.physicianNameHint = source.readString();
        this.physicianAddressHint = source.readString();
        this.patientNamePrompt = source.readString();
        this.identityPrompt = source.readString();
        this.identityPatient = source.readString();
        this.identityRepresentative = source.readString();
        this.relationshipPrompt = source.readString();
        this.consentBody = source.readString();
        this.patientSignMsg = source.readString();
        this.representativeSignMsg = source.readString();
        this.missingInputErrorMsg = source.readString();
        this.declineBtnText = source.readString();
        this.agreeBtnText = source.readString();
        this.clearBtnText = source.readString();
        this.emailTemplate = source.readString();
    }
}
