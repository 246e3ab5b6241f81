/*
 * Concrete ChannelContent type that adds no fields or behavior to the base.
 */
package com.caltevik.android.api.content;

public class TextChannelContent extends ChannelContent {
}
