package com.soltaza.android.gson;

/**
 * Stand-in for the SDK maker's repackaged Gson (not available here): it hands on to the served
 * com.google.code.gson:gson. Only the member the SDK calls.
 */
public class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
