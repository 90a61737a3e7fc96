/*
 * Carries one feed post: an id, a message and five string arrays for description, title,
 * title-link, image and image-link parameters, each fixed at ten slots. Setters copy a given array
 * element by element into the owned array, and getters hand back that same array, so a caller's
 * edits to a returned array change the object.
 */
package com.dorrano.social.services;

public class FeedObject {
	String _feed_id;
	String _message;
	/**
	 * Every array starts with ten null slots. A setter given more than ten elements throws
	 * ArrayIndexOutOfBoundsException, and one given three overwrites slots 0 to 2 and leaves slots
	 * 3 to 9 as they were.
	 */
	String[] _description_params = new String[10];
	String[] _title_params = new String[10];
	String[] _title_links_params = new String[10];
	String[] _imgs = new String[10];
	String[] _img_links = new String[10];
	
	public FeedObject() {
		
	}
	
	/**
	 * Every setter except setMessage skips a null argument, so a null array here keeps its ten
	 * null slots and a null fId keeps the id null.
	 */
	public FeedObject(String fId, String[] description_params, 
			String[] title_params, String[] title_links_params,
			String[] imgs, String[] img_links, String message) {
		setFeedId(fId);
		setImgParams(imgs);
		setImgLinkParams(img_links);
		setTitleLinkParams(title_links_params);
		setTitleParams(title_params);
		setMessage(message);
		setDescriptionParams(description_params);
		
	}
	
	public void setImgParams(String[] img_params) {
		if(img_params == null) return;
		for(int i = 0; i < img_params.length; i++) {
			this._imgs[i] = img_params[i];
		}
	}
	
	public String[] getImgParams() {
		return this._imgs;
	}
	
	public void setImgLinkParams(String[] img_link_params) {
		if(img_link_params == null) return;
		for(int i = 0; i < img_link_params.length; i++) {
			this._img_links[i] = img_link_params[i];
		}
	}
	
	public String[] getImgLinkParams() {
		return this._img_links;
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
	

	public void setFeedId(String feedId) {
		if(feedId == null) return;
		this._feed_id = feedId;
	}
	
	public String getFeedId() {
		return this._feed_id;
	}
}
