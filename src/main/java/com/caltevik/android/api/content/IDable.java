/*
 * Shared by content types that expose a single string identifier through getID.
 */
package com.caltevik.android.api.content;

public interface IDable
{
    String getID();
}
