package com.zentarel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads what the login saved about the user (preferences file "User": UserName, HubCode, ...).
 */
public class UserSpUtils {

	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Returns the stored object in whatever type it was saved as; defaultValue only when the
		// key is absent.
		Object value = sp.getAll().get(key);
		return value == null ? defaultValue : value;
	}
}
