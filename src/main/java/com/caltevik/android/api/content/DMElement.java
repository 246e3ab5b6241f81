/*
 * Common accessors for items in a message thread: remote id, send time and sender.
 */
package com.caltevik.android.api.content;

public interface DMElement {
	String getRemoteID();
	long getTimeSent();
	String getSenderId();
}
