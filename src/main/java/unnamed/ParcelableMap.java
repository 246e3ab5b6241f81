/*
 * Keeps values under keys built from a group and a name, and can be written to and read from a
 * Parcel. get casts to whatever type the caller expects, so a wrong type fails only where the
 * result is used.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ParcelableMap implements Parcelable {
    public static Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
        @Override
        public ParcelableMap createFromParcel(Parcel in) {
            return new ParcelableMap(in);
        }

        @Override
        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }
    };

    private final Map<String, Object> values;

    public ParcelableMap() {
        values = new HashMap<>();
    }

    public void put(String group, String name, Object value) {
        String key = makeKey(group, name);
        values.put(key, value);
    }

    public <T> T get(String group, String name) {
        String key = makeKey(group, name);
        return (T) values.get(key);
    }

    private static String makeKey(String group, String name) {
        // Joins with a hyphen, so group a-b with name c and group a with name b-c share the key
        // a-b-c.
        return group + '-' + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the entry count first, then each key and value, which the Parcel constructor
        // reads back in the same order.
        out.writeInt(values.size());
        for (String key: values.keySet()) {
            out.writeString(key);
            // Each value must be a type Parcel.writeValue supports, or writing throws.
            out.writeValue(values.get(key));
        }
    }

    private ParcelableMap(Parcel in) {
        int valueCount = in.readInt();
        values = new HashMap<>(valueCount);

        for (int i = 0; i < valueCount; i++) {
            String key = in.readString();
            Object value = in.readValue(null);
            values.put(key, value);
        }
    }
}
