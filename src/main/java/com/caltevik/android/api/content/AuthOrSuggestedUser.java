package com.caltevik.android.api.content;

import android.text.TextUtils;

/**
 * Response of login or register requests. It holds either authorization data or a suggested user profile,
 * which can be taken out as one of the separate entities.
 *
 */
public class AuthOrSuggestedUser {

    public String access_token;
    public String token_type;

    public String doximityAccessToken;
    public String specialty;
    public String specialtyCategory;
    public String email;
    public String suggested_username;
    public long doximityID;
    public long doximityAccountID;


    /**
     * Copies only the token fields and does not check them, so call isAuthorization first to know
     * they are set.
     */
    public Authorization getAsAuthorization() {

        return new Authorization(token_type, access_token);
    }

    /**
     * Copies the Doximity profile fields; the token fields are left out.
     */
    public SuggestedUser getAsSuggestedUser() {
        SuggestedUser suggestedUser = new SuggestedUser();

        suggestedUser.doximityAccessToken = doximityAccessToken;
        suggestedUser.specialty = specialty;
        suggestedUser.specialtyCategory = specialtyCategory;
        suggestedUser.email = email;
        suggestedUser.suggested_username = suggested_username;
        suggestedUser.doximityID = doximityID;
        suggestedUser.doximityAccountID = doximityAccountID;

        return suggestedUser;
    }

    /**
     * Null and empty tokens both count as no authorization, so the response is then read as a
     * suggested user.
     */
    public boolean isAuthorization() {
        return !TextUtils.isEmpty( access_token );
    }
}
