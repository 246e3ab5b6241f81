/*
 * Turns a deep-link Uri into named navigation fields: the host becomes the base page, path
 * segments become a list of relative pages, and known query parameters fill the matching fields.
 * Callers walk the pages with getNextPage and consumePage, which share the consumedPages counter.
 * getNextPage only reads the current page and does not move. The whole state, cursor included,
 * round-trips through a parcel in a fixed field order. Any failure while parsing is reported and
 * leaves only the fields filled so far.
 */
package com.caltevik.android.api.content;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorReporter;

public class SchemaAction implements Parcelable {

    public static final String PATH_IMAGES = "images";

    public static final String HOST_ACCOUNT = "account";
    public static final String HOST_CME_TRACKER = "cme";
    public static final String HOST_LEADERBOARD = "leaderboard";
    public static final String HOST_COLLECTION = "collections";
    public static final String HOST_DM = "messages";
    public static final String HOST_RESET_PASSWORD = "resetpassword";
    public static final String HOST_CATEGORIES_TAB = "tab-categories";
    public static final String HOST_PROFILE_TAB = "tab-profile";
    public static final String HOST_HOME_TAB = "tab-home";
    public static final String HOST_CONTENT = "content";
    public static final String HOST_EVENT = "live";
    public static final String HOST_DETAIL = "detail";



    /**
     * Action to perform
     */
    public static final String PARAM_ACTION = "action";

    /**
     * User name
     */
    public static final String PARAM_USER_NAME = "userName";

    /**
     * Image to navigate to
     */
    public static final String PARAM_IMAGE_ID = "imageId";

    /**
     * Collection Id to navigate to
     */
    public static final String PARAM_COLLECTION_ID = "collectionId";

    /**
     * Type of entity the params are navicagating to
     */
    public static final String PARAM_TYPE = "type";

    /**
     * comment Ids to navigate to
     */
    public static final String PARAM_COMMENT_IDS = "commentIds";


    /**
     * Conversation id
     */
    public static final String PARAM_CONVERSATION_ID = "conversationID";

    /**
     * Message request id
     */
    public static final String PARAM_MESSAGE_REQUEST_ID = "messageRequestID";

    /**
     * Specialty id
     */
    public static final String PARAM_SPECIALTY_ID = "specialtyID";

    /**
     * This is the Uri after any trailing slash is stripped, not the one passed in.
     */
    public Uri uri;
    public String basePage;

    public List<String> relativePages;
    public String anchorName;
    public String userName;
    public String imageId;
    public String categoryId;
    public String searchTerm;
    public String message;
    public String eventId;

    public String emailToken;
    public String conversationID;
    public String messageRequestID;
    public String inviteTracker;
    public SchemaAction.SchemaActionType actionType;
    public String collectionID;
    public String specialtyID;
    public String commentIds;
    public String type;

    /**
     * Cursor into the pages: 0 means basePage, and n means relativePages at index n - 1.
     */
    private int consumedPages;

    public SchemaAction(Uri originalUri) {
        try {
            String uriAsString = originalUri.toString();
            if (uriAsString.endsWith("/")) {
                uriAsString = uriAsString.substring(0, uriAsString.length() - 1);
            }
            Uri uri = Uri.parse(uriAsString);

            this.uri = uri;
            basePage = uri.getHost();
            // copied so the list can be modified later
            relativePages = new ArrayList<>(uri.getPathSegments());
            anchorName = uri.getFragment();
            userName = uri.getQueryParameter(PARAM_USER_NAME);
            imageId = uri.getQueryParameter(PARAM_IMAGE_ID);
            commentIds = uri.getQueryParameter(PARAM_COMMENT_IDS);
            categoryId = uri.getQueryParameter("categoryId");
            searchTerm = uri.getQueryParameter("searchTerm");
            message = uri.getQueryParameter("msg");
            eventId = uri.getQueryParameter("eventId");
            emailToken = uri.getQueryParameter("emailtoken");
            conversationID = uri.getQueryParameter(PARAM_CONVERSATION_ID);
            messageRequestID = uri.getQueryParameter(PARAM_MESSAGE_REQUEST_ID);
            inviteTracker = uri.getQueryParameter("invite_tracker");
            // The action is matched case-insensitively against the enum texts, and a missing or
            // unknown action leaves actionType null.
            actionType = SchemaActionType.fromString(uri.getQueryParameter(PARAM_ACTION));
            collectionID = uri.getQueryParameter(PARAM_COLLECTION_ID);
            specialtyID = uri.getQueryParameter(PARAM_SPECIALTY_ID);
            type = uri.getQueryParameter(PARAM_TYPE);
            // This runs last, so it can overwrite basePage and the imageId read from the query.
            convertAlternativePathsIfNecessary();
        }
        catch(Exception e) {
            // Any exception is wrapped with the URI text and sent to ErrorReporter instead of
            // propagating, so the object may be only partly filled, with later fields left null.
            ErrorReporter.getInstance().report(new SchemaActionException(originalUri.toString(), e));
        }

    }

    public String getNextPage() {
        // This does not advance; call consumePage to move on. Example: for host content and path
        // a/b, successive reads with a consume between each give content, a, b, then null.
        if(consumedPages == 0) {
            return basePage;
        }

        // Past the last segment, or with no list, it returns null.
        if(relativePages != null && (consumedPages-1) < relativePages.size()) {
            return relativePages.get(consumedPages - 1);
        }

        return null;
    }

    /**
     * Turns a path of images/<id> into a detail link: basePage becomes detail, imageId takes the
     * second segment and the pages are cleared, so getNextPage yields detail and then null. A lone
     * images segment is left as it is.
     */
    private void convertAlternativePathsIfNecessary() {
        // convert image paths to detail links if necessary
        if(relativePages.size() > 1 && relativePages.get(0).equals(PATH_IMAGES)) {
            basePage = HOST_DETAIL;
            imageId = relativePages.get(1);
            relativePages.clear();
        }

    }

    public void consumePage() {
        consumedPages++;
    }

    //
// Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because the parcel
        // stores no names.
        dest.writeParcelable(uri, 0);
        dest.writeString(basePage);
        dest.writeStringList(relativePages);
        dest.writeString(anchorName);
        dest.writeString(userName);
        dest.writeString(imageId);
        dest.writeString(categoryId);
        dest.writeString(searchTerm);
        dest.writeString(message);
        dest.writeString(eventId);
        dest.writeString(emailToken);
        dest.writeString(conversationID);
        dest.writeString(messageRequestID);
        dest.writeString(inviteTracker);
        dest.writeString(collectionID);
        dest.writeString(specialtyID);
        dest.writeString(commentIds);
        dest.writeString(type);

        // The action type is written as a presence flag, followed by its text only when present,
        // so a null type reads back as null.
        boolean hasActionType = (actionType != null);
        dest.writeInt(hasActionType ? 1 : 0);
        if(hasActionType) {
            dest.writeString(actionType.textValue());
        }

        // The cursor is parceled too, so a restored action resumes at the same page.
        dest.writeInt(consumedPages);
    }

    private SchemaAction(Parcel in) {
        uri = (Uri)in.readParcelable(Uri.class.getClassLoader());
        basePage = in.readString();
        // A new list is created and filled in place because readStringList needs an existing list.
        relativePages = new ArrayList<>();
        in.readStringList(relativePages);
        anchorName = in.readString();
        userName = in.readString();
        imageId = in.readString();
        categoryId = in.readString();
        searchTerm = in.readString();
        message = in.readString();
        eventId = in.readString();
        emailToken = in.readString();
        conversationID = in.readString();
        messageRequestID = in.readString();
        inviteTracker = in.readString();
        collectionID = in.readString();
        specialtyID = in.readString();
        commentIds = in.readString();
        type = in.readString();

        boolean hasActionType = (in.readInt() == 1);
        if(hasActionType) {
            actionType = SchemaActionType.fromString(in.readString());
        }

        consumedPages = in.readInt();
    }

    public int describeContents() { return 0; }

    public static final Parcelable.Creator<SchemaAction> CREATOR = new Parcelable.Creator<SchemaAction>() {
        public SchemaAction createFromParcel(Parcel in) {
            return new SchemaAction(in);
        }

        public SchemaAction[] newArray(int size) {
            return new SchemaAction[size];
        }
    };

    //
    // exception capture class
    static class SchemaActionException extends Exception {
        SchemaActionException(String uriString, Throwable t) {
            // The message carries the failing URI string, and the cause is kept.
            super("Tried to parse invalid url: " + uriString, t);
        }
    }

    /**
     * Maps query action texts to types; None is a real value for the text none, distinct from a
     * null result.
     */
    public enum SchemaActionType {

        None("none"),
        Verify("verify"),
        AddExpertise("add-expertise"),
        InviteColleague("invite-colleague"),
        AddComment("add-comment"),
        Highlight("highlight"),
        Refresh("refresh"),
        Upload("upload"),
        Search("search"),
        ShareText("share-text"),
        ChangeLowerSpecialty("change-lower-specialty");

        private final String text;

        SchemaActionType(String text)
        {
            this.text = text;
        }

        public String textValue()
        {
            return text;
        }

        /**
         * Scans every value with a case-insensitive match and returns null for null input or no
         * match; for example, ADD-COMMENT maps to AddComment.
         */
        public static SchemaActionType fromString(String value) {
            if(value != null) {
                for(SchemaActionType type : SchemaActionType.values()){
                    if(value.equalsIgnoreCase(type.text)) {
                        return type;
                    }
                }
            }

            return null;
        }

    }
}
