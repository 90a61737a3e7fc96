package com.dorrano.social.data;

import com.dorrano.social.services.MessageObject;

import java.util.List;

/**
 * A message template's id and parameters, and the ids it is sent to.
 */
public class MessageParams extends MessageObject {

	private List<String> toIDs;

	public List<String> getToIDList() {
		return toIDs;
	}

	public void setToIDList(List<String> toIDs) {
		this.toIDs = toIDs;
	}
}
