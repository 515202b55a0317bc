/*
 * Wraps one private SharedPreferences file. The getter picks the typed read from the runtime type
 * of the default, and put picks the typed write from the value's type. Any other type falls back
 * to a string in both directions, and every write is committed synchronously.
 */
package com.calrono.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the SDK's settings in one SharedPreferences file. */
public class SharedPreferencesHelper {

    private final SharedPreferences preferences;

    public SharedPreferencesHelper(Context context, String name) {
        // MODE_PRIVATE limits the file to this app's user id.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Reads the value with the type of the default: Integer, Long, Boolean, Float or String. */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        }
        // A null default reads a string with a null fallback. Any type not listed is read as a
        // string, with the default turned into its toString form; for example, a Double 1.5
        // becomes "1.5".
        return preferences.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public void put(String key, Object object) {
        SharedPreferences.Editor editor = preferences.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // String.valueOf stores a null value as the text "null" rather than removing the key.
            editor.putString(key, String.valueOf(object));
        }
        // commit writes to disk before it returns, so put blocks the calling thread. The success
        // flag it returns is ignored.
        editor.commit();
    }
}
