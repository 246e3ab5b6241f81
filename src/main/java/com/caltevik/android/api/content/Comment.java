/*
 * Models a user comment with its author, text, vote totals, moderation flags, display state and
 * language, read from JSON and passed between components as a Parcelable. Two static helpers
 * return matching arrays of labels and flag values for a deletion-reason picker. The vote
 * timestamp is parsed on first request and cached. equals and hashCode cover every field that is
 * parcelled.
 */
package com.caltevik.android.api.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.caltevik.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import unnamed.StringExtKt;

public class Comment implements Parcelable {
    /**
     * Flag codes used as deletion reasons; getDeletionReasonValues maps picker positions onto
     * them.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_PRIVACY = 1;
    public static final int FLAG_SPAM = 2;
    public static final int FLAG_UNPROFESSIONAL = 3;
    public static final int FLAG_USER_COMMENT = 4;
    public static final int FLAG_DISRESPECTFUL_PATIENT = 5;
    public static final int FLAG_UNSUPPORTED = 6;
    public static final int FLAG_PERSONAL = 7;
    public static final int FLAG_DISRESPECTFUL_USER = 8;
    public static final int FLAG_PART_OF_THREAD = 9;
    public static final int FLAG_TREATMENT_REFERENCE = 10;

    /**
     * Values for displayState.
     */
    public static final int DISPLAY_STATE_DEFAULT = 0;
    public static final int DISPLAY_STATE_NOT_ENABLED = 1;
    public static final int DISPLAY_STATE_NOT_SUPPORTED = 2;

    public String _id;
    public String username;
    public String text;
    public boolean flagged;
    public Author author;
    public int currentUserVoteWeight;
    public int voteSum;
    public String voteSumDisplayed;
    public boolean deleted;
    public int displayState;
    public String langDisplayName;
    public String lang;
    public Map<String, String> linkOverrides;

    public boolean canEdit;

    /**
     * Transient, so neither Gson nor the parcel carries it.
     */
    public transient boolean isVoting;

    public boolean edited;

    /**
     * Epoch milliseconds parsed from voteSumDisplayed, with 0 meaning not parsed yet; it is
     * transient and not parcelled, so it is parsed again after a round trip.
     */
    private transient long voteSumDisplayedTime;

    public static String[] getDeletionReasonStrings(Context context) {
        // Entry i here labels the flag at index i of getDeletionReasonValues, so both arrays must
        // keep the same length and order.
        String[] deletionReasonStrings = new String[10];
        deletionReasonStrings[0] = context.getString(R.string.comment_delete_privacy);
        deletionReasonStrings[1] = context.getString(R.string.comment_not_helpful);
        deletionReasonStrings[2] = context.getString(R.string.comment_unprofessional);
        deletionReasonStrings[3] = context.getString(R.string.comment_off_topic);
        deletionReasonStrings[4] = context.getString(R.string.comment_disrespectful_image);
        deletionReasonStrings[5] = context.getString(R.string.comment_spam);
        deletionReasonStrings[6] = context.getString(R.string.comment_disrespectful_other_customer);
        deletionReasonStrings[7] = context.getString(R.string.comment_disrespectful_other_contributor);
        deletionReasonStrings[8] = context.getString(R.string.comment_reference_treatment);
        deletionReasonStrings[9] = context.getString(R.string.comment_other);
        return deletionReasonStrings;
    }

    public static int[] getDeletionReasonValues() {
        int[] deletionReasonValues = new int[10];
        // Positions do not follow the flag numbers: position 1 (not helpful) maps to
        // FLAG_UNSUPPORTED (6), and the last position (other) maps to FLAG_NONE (0).
        deletionReasonValues[0] = FLAG_PRIVACY;
        deletionReasonValues[1] = FLAG_UNSUPPORTED;
        deletionReasonValues[2] = FLAG_UNPROFESSIONAL;
        deletionReasonValues[3] = FLAG_PERSONAL;
        deletionReasonValues[4] = FLAG_DISRESPECTFUL_PATIENT;
        deletionReasonValues[5] = FLAG_SPAM;
        deletionReasonValues[6] = FLAG_PART_OF_THREAD;
        deletionReasonValues[7] = FLAG_DISRESPECTFUL_USER;
        deletionReasonValues[8] = FLAG_TREATMENT_REFERENCE;
        deletionReasonValues[9] = FLAG_NONE;
        return deletionReasonValues;
    }

    public Comment() {
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    /**
     * Reads the fields in the exact order writeToParcel writes them; booleans travel as 1 or 0.
     */
    public Comment(Parcel in) {
        _id = in.readString();
        username = in.readString();
        text = in.readString();
        flagged = in.readInt() == 1;
        author = in.readParcelable(Author.class.getClassLoader());
        currentUserVoteWeight = in.readInt();
        voteSum = in.readInt();
        voteSumDisplayed = in.readString();
        deleted = in.readInt() == 1;
        displayState = in.readInt();
        langDisplayName = in.readString();
        lang = in.readString();
        // readHashMap returns the map written by writeMap, using this class's loader for its
        // values.
        linkOverrides = in.readHashMap(getClass().getClassLoader());
        canEdit = in.readInt() == 1;
        edited = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.username);
        dest.writeString(this.text);
        dest.writeInt(this.flagged ? 1 : 0);
        dest.writeParcelable(this.author, 0);
        dest.writeInt(this.currentUserVoteWeight);
        dest.writeInt(this.voteSum);
        dest.writeString(this.voteSumDisplayed);
        dest.writeInt(this.deleted ? 1 : 0);
        dest.writeInt(displayState);
        dest.writeString(langDisplayName);
        dest.writeString(lang);
        dest.writeMap(linkOverrides);
        dest.writeInt(canEdit ? 1 : 0);
        dest.writeInt(edited ? 1 : 0);
    }

    public boolean isAuthorVerified() {
        // Returns false when author is absent; the other author accessors below require author to
        // be set.
        return author != null && author.getVerified();
    }

    public boolean isAuthorModerator() {
        // Requires author to be non-null; hasAuthorInfo reports whether it is.
        return author.getModerator();
    }

    public String getAuthorID() {
        return author.get_id();
    }

    public boolean hasAuthorInfo() {
        return author != null;
    }

    public String getAuthorSpecialtyName() {
        return author.getSpecialtyName();
    }

    @SuppressLint("SimpleDateFormat")
    public long getVoteSumDisplayedTime() {
        // Parses only while the cache is 0 and a string is present, so after a failed parse the
        // cache stays 0 and the next call parses again.
        if (voteSumDisplayedTime == 0 && voteSumDisplayed != null) {
            // Expects UTC time with milliseconds and a literal Z; a new formatter is made for each
            // parse, so no SimpleDateFormat instance is shared between threads.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The pattern treats Z as literal text, so without this the time would be read in the
            // device's default zone and shifted by its offset.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                voteSumDisplayedTime = formatter.parse(voteSumDisplayed).getTime();
            } catch (Exception e) {
                // Any parse failure is only printed, and the method then returns 0.
                e.printStackTrace();
            }
        }
        return voteSumDisplayedTime;
    }

    public int getWordCount(){
        return StringExtKt.countWords(text);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Comment comment = (Comment) o;
        // The non-short-circuit & runs every comparison; Objects.equals boxes the primitive
        // fields. All fifteen parcelled fields must match, and transient fields are ignored.
        return Objects.equals(_id, comment._id) &
                Objects.equals(username, comment.username) &
                Objects.equals(text, comment.text) &
                Objects.equals(flagged, comment.flagged) &
                Objects.equals(author, comment.author) &
                Objects.equals(currentUserVoteWeight, comment.currentUserVoteWeight) &
                Objects.equals(voteSum, comment.voteSum) &
                Objects.equals(voteSumDisplayed, comment.voteSumDisplayed) &
                Objects.equals(deleted, comment.deleted) &
                Objects.equals(displayState, comment.displayState) &
                Objects.equals(langDisplayName, comment.langDisplayName) &
                Objects.equals(lang, comment.lang) &
                Objects.equals(linkOverrides, comment.linkOverrides) &
                Objects.equals(canEdit, comment.canEdit) &
                Objects.equals(edited, comment.edited);
    }

    @Override
    public int hashCode() {
        // Folds the same fifteen fields that equals compares, as result = 41 * result + fieldHash,
        // counting booleans as 1 or 0 and null references as 0.
        int result = _id != null ? _id.hashCode() : 0;
        result = 41 * result + (username != null ? username.hashCode() : 0);
        result = 41 * result + (text != null ? text.hashCode() : 0);
        result = 41 * result + (flagged ? 1 : 0);
        result = 41 * result + (author != null ? author.hashCode() : 0);
        result = 41 * result + currentUserVoteWeight;
        result = 41 * result + voteSum;
        result = 41 * result + (voteSumDisplayed != null ? voteSumDisplayed.hashCode() : 0);
        result = 41 * result + (deleted ? 1 : 0);
        result = 41 * result + displayState;
        result = 41 * result + (langDisplayName != null ? langDisplayName.hashCode() : 0);
        result = 41 * result + (lang != null ? lang.hashCode() : 0);
        result = 41 * result + (linkOverrides != null ? linkOverrides.hashCode() : 0);
        result = 41 * result + (canEdit ? 1 : 0);
        result = 41 * result + (edited ? 1 : 0);
        return result;
    }
}
