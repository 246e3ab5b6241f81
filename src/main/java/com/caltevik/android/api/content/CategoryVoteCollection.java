/*
 * Gathers the votes cast on one category: a score, the category as either a bare ID or a full
 * object, the current user's vote and the list of all user votes. The user's vote is created on
 * first request and bound to the category ID. getCategory builds a placeholder category when only
 * the ID is known. When parceled, a flag is written first to say which form of the category
 * follows.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

public class CategoryVoteCollection implements Parcelable {
    public int score;
    /**
     * Holds either an ID string or a Category; isID tells which one is present.
     */
    private OrID<Category> category;
    private CategoryVote userVote;

    public List<CategoryUserVote> votes;
    public CategoryVoteCollection() {}

    /**
     * False both when no vote exists and when the vote's type is SCORE_NONE.
     */
    public synchronized boolean hasUserVote() {
        return userVote != null && userVote.getType() != CategoryVote.SCORE_NONE;
    }

    public boolean hasUpVotedByUser(String username) {
        // Scans every vote; because TextUtils.equals accepts null, a null username matches only
        // votes whose author is null.
        for (CategoryUserVote vote : votes) {
            if (TextUtils.equals(username, vote.getAuthor()) && vote.getType() == CategoryVote.SCORE_UP) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized with hasUserVote, so concurrent callers share one lazily created vote instead
     * of each making its own.
     */
    public synchronized CategoryVote getUserVote() {
        if (userVote == null) {
            userVote = new CategoryVote();
            userVote.setCategory(getCategoryID());
        }
        return userVote;
    }

    public String getCategoryID() {
        // Takes the ID straight from the holder, or from the full Category's getID.
        return category.isID() ? category.getId() : category.getValue().getID();
    }

    public Category getCategory() {
        if (category.getValue() != null) {
            return category.getValue();
        }

        // The placeholder carries only the ID and, when there are votes, the name from the first
        // vote; it is built anew on each call and never stored.
        Category category = new Category(this.category.getId());
        // in case we do not have category object, let's get name from user votes
        if (votes.size() > 0) {
            category.name = votes.get(0).getCategoryName();
        }
        return category;
    }

    public void setCategory(Category category) {
        this.category = new OrID<>(category);
    }

    public static final Creator<CategoryVoteCollection> CREATOR = new Creator<CategoryVoteCollection>() {
        public CategoryVoteCollection createFromParcel(Parcel in) {
            return new CategoryVoteCollection(in);
        }

        public CategoryVoteCollection[] newArray(int size) {
            return new CategoryVoteCollection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.score);
        // A 1 tells the reader that an ID string follows and a 0 that a parcelled Category
        // follows; the constructor reads this flag first.
        dest.writeInt(this.category.isID() ? 1 : 0);
        if (this.category.isID()) {
            dest.writeString(this.category.getId());
        } else {
            dest.writeParcelable(this.category.getValue(), 0);
        }
        dest.writeParcelable(this.userVote, 0);
        dest.writeTypedList(this.votes);
    }

    private CategoryVoteCollection(Parcel in) {
        this.score = in.readInt();
        boolean isId = in.readInt() == 1;
        if (isId) {
            this.category = new OrID<>(in.readString());
        } else {
            this.category = new OrID<>((Category) in.readParcelable(Category.class.getClassLoader()));
        }
        this.userVote = in.readParcelable(CategoryVote.class.getClassLoader());
        this.votes = in.createTypedArrayList(CategoryUserVote.CREATOR);
    }

    public void setUserVote(CategoryVote userVote) {
        this.userVote = userVote;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CategoryVoteCollection that = (CategoryVoteCollection) o;
        // Objects.equals boxes score; all four fields must match, and hashCode combines the same
        // four.
        return Objects.equals(score, that.score) &&
                Objects.equals(category, that.category) &&
                Objects.equals(userVote, that.userVote) &&
                Objects.equals(votes, that.votes);
    }

    @Override
    public int hashCode() {
        int result = score;
        result = 43 * result + (this.category != null ? this.category.hashCode() : 0);
        result = 43 * result + (userVote != null ? userVote.hashCode() : 0);
        result = 43 * result + (votes != null ? votes.hashCode() : 0);
        return result;
    }
}
