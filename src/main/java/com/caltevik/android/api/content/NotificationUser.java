/*
 * A user entry in a notification list, holding an id, display name, acknowledged flag and a
 * private author that supplies the username.
 */
package com.caltevik.android.api.content;

public class NotificationUser implements IDable {
    private String _id;
    private Author author;
    public DisplayName displayName;
    public boolean acknowledged;

    @Override
    public String getID() {
        return _id;
    }

    public String getUsername() {
        return this.author.getUsername();
    }
}
