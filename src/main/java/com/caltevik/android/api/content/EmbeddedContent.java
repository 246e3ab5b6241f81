/*
 * Describes embedded content with a type, size, title, url and a free-form metadata map,
 * optionally tied to the Message that carries it. The DMElement accessors forward to that message
 * and fall back to null or 0 when none is set. getID combines the message id with the url.
 */
package com.caltevik.android.api.content;

import android.text.TextUtils;

import java.util.Map;

public class EmbeddedContent implements DMElement, IDable {

	public static final String TYPE_FIGURE1_CASE = "figure1.case";
	public static final String TYPE_FIGURE1_COLLECTION = "figure1.collection";

	public static final String KEY_CASE_COUNT = "size";
	public static final String KEY_CONTENT_TYPE = "contentType";
	public static final String KEY_SRC = "src";
	public static final String KEY_TITLE = "title";
	public static final String KEY_IMAGE_ID = "imageid";

	public String version;
	public String type;
	public int width;
	public int height;
	public String title;
	public String url;
	public String author_name;

	private Map<String, Object> metadata;

	private Message message;

	public EmbeddedContent() {}

	public EmbeddedContent(EmbeddedContent content) {
		this.version = content.version;
		this.type = content.type;
		this.width = content.width;
		this.height = content.height;
		this.title = content.title;
		this.url = content.url;
		this.author_name = content.author_name;
		// The metadata map and message are shared with the source, not copied.
		this.metadata = content.metadata;
		this.message = content.message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	@Override
	public String getID() {
		// For message id m1 and url u this gives m1_u. Without a message it gives _u, and a null
		// url becomes the text null.
		return (message != null ? message.getID() : "") + "_" + url;
	}

	@Override
	public String getRemoteID() {
		return message != null ? message.getRemoteID() : null;
	}

	@Override
	public long getTimeSent() {
		return message != null ? message.getTimeSent() : 0;
	}

	@Override
	public String getSenderId() {
		return message != null ? message.getSenderId() : null;
	}

	public boolean hasType(String input) {
		return TextUtils.equals(type, input);
	}

	public <T> T getMetadata(String key) {
		// Unchecked cast: a mismatched T fails with ClassCastException where the caller uses the
		// value, not here. Null metadata or a missing key gives null.
		return metadata != null ? (T)metadata.get(key) : null;
	}

	public Message getMessage() {
		return message;
	}
}
