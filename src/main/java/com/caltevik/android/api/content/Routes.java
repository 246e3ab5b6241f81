/*
 * Declares one lookup returning an href for a relation name and format arguments.
 */
package com.caltevik.android.api.content;

public interface Routes {

    String getHref(String figure1Rel, Object... formatArgs);
}
