/*
 * Reads one news entry from JSON into title, url, date, author and an image list, returning itself
 * for chaining.
 */
package com.tm.treasure.mining.modle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsItem {
	public String title;
	public String url;
	public String date;
	public String author;
	public ArrayList<String> images = new ArrayList<>();

	public final NewsItem parse(JSONObject value) {
		title = value.optString("title");
		author = value.optString("author_name");
		url = value.optString("url");
		date = value.optString("date");
		author = value.optString("author");
		// optJSONArray gives null when "images" is missing or is not an array, which leaves images
		// empty.
		JSONArray imgs = value.optJSONArray("images");
		if (imgs != null && imgs.length() > 0) {
			// Appends to images without clearing, so calling parse twice on one item also keeps
			// the first call's images.
			for (int index = 0; index < imgs.length(); index++) {
				String img = imgs.optString(index);
				images.add(img);
			}
		}
		return this;
	}
}
