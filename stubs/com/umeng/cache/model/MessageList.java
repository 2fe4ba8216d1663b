// Stand-in for the Umeng analytics record list used by MessageCache: an in-memory list with no JSON form.
package com.umeng.cache.model;

import java.util.ArrayList;

import org.json.JSONObject;

public final class MessageList {
	private final ArrayList<Object> items = new ArrayList<Object>();

	public int size() {
		return items.size();
	}

	public void add(Object record) {
		items.add(record);
	}

	public void addAll(MessageList other) {
		items.addAll(other.items);
	}

	public void clear() {
		items.clear();
	}

	public boolean hasData() {
		return !items.isEmpty();
	}

	public void fromJson(JSONObject content) {
	}

	public void toJson(JSONObject content) {
	}
}
