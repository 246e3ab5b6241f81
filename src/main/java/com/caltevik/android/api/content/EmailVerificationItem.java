/*
 * Drives a feed item about verifying the user's email. state picks one entry of displayStates,
 * whose caption and description are localized for the device language and filled with parameters.
 * setEmail updates the signed-in user through ProfileManager and rewrites the email parameter in
 * both states' texts, so later captions show the new address.
 */
package com.caltevik.android.api.content;

import java.util.HashMap;
import java.util.Locale;

import unnamed.ContentTextFormatter;
import unnamed.ProfileManager;

public class EmailVerificationItem extends FeedObjectBase implements IDable
{
    private static final String UNVERIFIED = "unverified";
    private static final String VERIFYING = "verifying";

    public String state;
    public HashMap<String, EmailVerificationText> displayStates;

    /**
     * Picks the text for the current state, takes its format for the default locale's language
     * code, such as "en", and fills in the parameters.
     */
    public String getCaption()
    {
        EmailVerificationText text = displayStates.get(state);
        Locale l = Locale.getDefault();
        String fmt = text.caption.getFormat(l.getLanguage());
        return ContentTextFormatter.replaceFormatParams(fmt, text.caption.getParams()).toString();
    }

    public String getDescription()
    {
        EmailVerificationText text = displayStates.get(state);
        Locale l = Locale.getDefault();
        String fmt = text.description.getFormat(l.getLanguage());
        return ContentTextFormatter.replaceFormatParams(fmt, text.description.getParams()).toString();
    }

    /**
     * Any state other than "unverified" counts as confirmed, including "verifying", which is the
     * state setEmailConfirmed(true) sets.
     */
    public boolean hasEmailConfirmed()
    {
        return !state.equals(UNVERIFIED);
    }

    public void setEmailConfirmed(boolean confirmedEmail)
    {
        if (confirmedEmail)
        {
            state = VERIFYING;
        } else
        {
            state = UNVERIFIED;
        }
    }

    public String getEmail()
    {
        CurrentUser cu = ProfileManager.getInstance().getUser();
        return cu != null ? cu.getEmail() : null;
    }

    public void setEmail(String email)
    {
        CurrentUser cu = ProfileManager.getInstance().getUser();
        if (cu != null)
        {
            cu.setEmail(email);
        }

        replaceEmailValueInText(displayStates.get(UNVERIFIED), email);
        replaceEmailValueInText(displayStates.get(VERIFYING), email);
    }

    /**
     * Skips a missing state text. Within one, only a parameter keyed "email" changes, in the
     * caption and in the description separately.
     */
    private void replaceEmailValueInText(EmailVerificationText text, String email)
    {
        if (text == null)
        {
            return;
        }
        java.util.Map<String, DisplayName.FormatParam> params = text.caption.getParams();
        DisplayName.FormatParam param = params.get("email");
        if (param != null)
        {
            param.setValue(email);
        }

        params = text.description.getParams();
        param = params.get("email");
        if (param != null)
        {
            param.setValue(email);
        }
    }

    /**
     * A fixed id shared by every instance.
     */
    @Override
    public String getID()
    {
        return "emailVerificationItem";
    }

    public class EmailVerificationText
    {
        public DisplayName caption;
        public DisplayName description;
    }
}
