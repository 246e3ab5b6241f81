/*
 * Vote directions with their weights: up 1, down -1, neutral 0.
 */
package com.caltevik.android.api.content;

public enum VoteType {
    UP(1), DOWN(-1), NEUTRAL(0);

    private final int weight;
    VoteType(int weight ) {
        this.weight = weight;
    }

    public int getWeight() {
        return this.weight;
    }

    /**
     * Scans the constants in order, and any weight without a match, such as 5, falls back to
     * NEUTRAL.
     */
    public static VoteType getVoteType(int weight) {
        for (VoteType vt : values()) {
            if (vt.getWeight() == weight) {
                return vt;
            }
        }
        return NEUTRAL;
    }

}
