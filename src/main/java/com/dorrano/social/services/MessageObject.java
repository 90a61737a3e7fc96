/*
 * Carries one message: an id, a text and three ten-slot arrays for title, title-link and
 * description parameters. Array setters copy element by element into the owned arrays, while
 * getters return those same arrays, so edits through a returned array reach the object.
 */
package com.dorrano.social.services;

/**
 * Title, title link and description params hold at most 10 entries each. Longer arrays throw
 * ArrayIndexOutOfBoundsException, and shorter ones leave the higher slots unchanged.
 */
public class MessageObject {
	String _message;
	String[] _description_params = new String[10];
	String[] _title_params = new String[10];
	String[] _title_links_params = new String[10];
	String _message_id;
	
	public MessageObject() {
		
	}
	
	/**
	 * Every setter ignores null, so a null argument keeps that field's default: null for the id
	 * and text, and ten null slots for an array.
	 */
	public MessageObject(String message_id,
			String[] title_params, 
			String[] title_links_params,
			String[]  description_params,
			String message) {
		setDescriptionParams(description_params);
		setMessage(message);
		setTitleParams(title_params);
		setTitleLinkParams(title_links_params);
		setMessageId(message_id);
	}

	public void setTitleLinkParams(String[] title_link_params) {
		if(title_link_params == null) return;
		for(int i = 0; i < title_link_params.length; i++) {
			this._title_links_params[i] = title_link_params[i];
		}
	}

	public String[] getTitleLinkParams() {
		return this._title_links_params;
	}
	
	public void setTitleParams(String[] title_params) {
		if(title_params == null) return;
		for(int i = 0; i < title_params.length; i++) {
			this._title_params[i] = title_params[i];
		}
	}
	
	public String[] getTitleParams() {
		return this._title_params;
	}
	
	public void setMessage(String message) {
		// Unlike the arrays, a non-null message replaces the text outright, and null keeps
		// whatever was set before.
		if(message == null)return;
		this._message = message;
	}
	
	public String getMessage() {
		return this._message;
	}
	
	public void setDescriptionParams(String[] description_params) {
		if(description_params == null) return;
		for(int i = 0; i < description_params.length; i++) {
			this._description_params[i] = description_params[i];
		}
	}
	
	public String[] getDescriptionParams() {
		return this._description_params;
	}
	

	public void setMessageId(String messageId) {
		if(messageId == null)return;
		this._message_id = messageId;
	}
	
	public String getMessageId() {
		return this._message_id;
	}
}
