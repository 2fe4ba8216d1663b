/*
 * Buffers event, session and log records in memory and moves them to and from storage keyed by the
 * device identity. The add methods append under the object lock. persist merges the stored list
 * with the buffer, empties the buffer and writes the merged list back. restore appends the stored
 * records to the buffer. isOverLimit lets callers decide when to flush.
 */
package com.umeng.cache;

import android.content.Context;

import com.umeng.cache.model.EventRecord;
import com.umeng.cache.model.LogRecord;
import com.umeng.cache.model.MessageList;
import com.umeng.cache.model.SessionRecord;
import com.umeng.common.DeviceIdentity;
import com.umeng.common.ErrorLogger;

import java.util.HashMap;

import org.json.JSONObject;

public final class MessageCache {

	private MessageList messages;
	private HashMap pendingValues;
	private HashMap tagMap;
	private int maxSize;

	public MessageCache() {
		messages = new MessageList();
		pendingValues = new HashMap();
		tagMap = new HashMap();
		// isOverLimit is true only from 11 buffered records upward.
		maxSize = 10;
	}

	public final int getCount() {
		return messages.size();
	}

	/**
	 * Does nothing when the buffer is empty. Stored data is read outside the lock, and records
	 * added after the locked move stay buffered for the next call. If saving throws, the moved
	 * records are already gone from the buffer and the error is only logged.
	 */
	public final void persist(Context context) {
		if (messages.size() > 0) {
			String id = DeviceIdentity.getIdentity(context);

			JSONObject content = MessageStorage.load(context, id);
			MessageList derserializedObject = new MessageList();

			if (content != null) {
				derserializedObject.fromJson(content);
			}

			synchronized (this) {
				derserializedObject.addAll(messages);
				messages.clear();
			}

			try {
				JSONObject toSerialize = new JSONObject();
				derserializedObject.toJson(toSerialize);
				MessageStorage.save(context, toSerialize, id);
			} catch (Exception e) {
				ErrorLogger.logError("cache message error", e);
			}
		}
	}

	public final synchronized void addEvent(EventRecord event) {
		messages.add(event);
	}

	public final synchronized void addSession(SessionRecord session) {
		messages.add(session);
	}

	public final synchronized void addLog(LogRecord log) {
		messages.add(log);
	}

	/**
	 * Returns early when nothing or an empty object is stored; otherwise the restored records are
	 * appended to any records already buffered.
	 */
	public final void restore(Context context) {
		String id = DeviceIdentity.getIdentity(context);

		JSONObject content = MessageStorage.load(context, id);

		if ((content == null) || (content.length() == 0)) {
			return;
		}

		MessageList restored = new MessageList();
		restored.fromJson(content);

		synchronized (this) {
			messages.addAll(restored);
		}
	}

	public final boolean isOverLimit() {
		return messages.size() > maxSize;
	}

	public final boolean hasData() {
		return messages.hasData();
	}

	/**
	 * Returns null instead of throwing when serialization fails.
	 */
	public final synchronized JSONObject toJson() {
		JSONObject content = null;

		try {
			content = new JSONObject();
			messages.toJson(content);
			return content;
		} catch (Exception e) {
			content = null;
		}

		return content;
	}

	public final synchronized void clear() {
		messages.clear();
	}
}
