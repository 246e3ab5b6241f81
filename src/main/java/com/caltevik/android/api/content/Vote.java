/*
 * A vote held as an integer weight, read as a like only when the weight is 1.
 */
package com.caltevik.android.api.content;

@SuppressWarnings("CanBeFinal")
public class Vote {

    public int weight;

    public boolean isLike() {
       return weight == 1;
    }

    public VoteType getVoteType() {
        return VoteType.getVoteType(weight);
    }

}
