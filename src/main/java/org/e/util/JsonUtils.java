/*
 * Parses JSON into the given class with Gson, returning null if parsing throws.
 */
package org.e.util;

import com.google.gson.Gson;

public class JsonUtils {
	public <T> T fromJson(String json, Class<T> classOfT) {
		T result = null;
		try {
			result = new Gson().fromJson(json, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
