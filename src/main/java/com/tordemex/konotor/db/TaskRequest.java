package com.tordemex.konotor.db;

import java.util.Map;

// Work kept in the BacklogQueue to be tried again: its type (1 message, 3 activity, 5 user update,
// 7 read status, 8 version, 9 CSAT, 10 events), the entity it is about and what it needs.
public class TaskRequest {

	private final int type;
	private final String entityId;
	private Map<String, String> params;

	public TaskRequest(int type) {
		this(type, "");
	}

	public TaskRequest(int type, String entityId) {
		this.type = type;
		this.entityId = entityId;
	}

	public TaskRequest withParams(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public int getType() {
		return type;
	}

	public String getEntityId() {
		return entityId;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
