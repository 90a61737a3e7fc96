/*
 * Its values are set only by the constructor and read through the getters, with no setters; the
 * adapter's postPhoto takes one for an upload.
 */
package com.dorrano.social.data;

/**
 * A photo's file path and its description.
 */
public class PhotoParams {

	private String photoPath;
	private String photoDescription;

	public PhotoParams(String photoPath, String photoDescription) {
		this.photoPath = photoPath;
		this.photoDescription = photoDescription;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public String getPhotoDescription() {
		return photoDescription;
	}
}
