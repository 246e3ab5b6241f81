/*
 * Stores view state by key so it can cross a Parcel: writeToParcel writes the entry count followed
 * by key and value pairs, and the private constructor reads them back in that same order, using
 * the count as the map's initial capacity.
 */
package com.caltevik.android.views;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import unnamed.ViewStateCacheCreator;

/**
 * Holds view state values by key so that they can be written to and read from a Parcel.
 */
public class ViewStateCache implements Parcelable {
  public static Parcelable.Creator<ViewStateCache> CREATOR = new ViewStateCacheCreator();

  private final Map<String, Object> values;

  public ViewStateCache() {
    values = new HashMap<>();
  }

  private ViewStateCache(Parcel in) {
    int count = in.readInt();
    values = new HashMap<>(count);
    for (int i = 0; i < count; ++i) {
      values.put(in.readString(), in.readValue(null));
    }
  }

  public ViewStateCache(Parcel in, ViewStateCacheCreator creator) {
    this(in);
  }

  /**
   * Returns null for a missing key; the cast is unchecked, so a wrong type surfaces as a
   * ClassCastException where the caller assigns the result.
   */
  @SuppressWarnings("unchecked") public <T> T getValue(String key) {
    return (T) values.get(key);
  }

  public void putValue(String key, Object value) {
    values.put(key, value);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(values.size());
    for (String key : values.keySet()) {
      dest.writeString(key);
      dest.writeValue(values.get(key));
    }
  }
}
