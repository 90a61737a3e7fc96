/*
 * Holds one user's profile as strings, tagged with an int platform value, and is read or filled
 * field by field. The ten-argument constructor sets the uid, name, sex, url, photo URL, timezone,
 * language, city, birth date and country. Every other field stays null, and the platform stays 0,
 * until its setter runs.
 */
package com.dorrano.social.services;

public class UserInfo { 
	private String _uid;
	private String _user_name;
	private String _sex;
	private String _url;
	private String _tiny_url;
	private String _head_url;
	private String _main_url;
	private String _city;
	private String _country;
	private String _birthday;
	private String _photoUrl;
	private String _timezone;
	private String _language;
	private String _status;
	/**
	 * The three count fields are set from ints but stored as decimal strings, so
	 * setFriendsCount(42) makes getFriendsCount return "42", and a count that was never set
	 * returns null, not "0".
	 */
	private String _favourites_count;
	private String _friends_count;
	private String _followers_count; 
	private String _location;
	private String _province;
	private String _age;
	
	/**
	 * Stays 0 unless setPlatform is called, since neither constructor sets it.
	 */
	private int _platform;
	
	public int getPlatform() {
		return _platform;
	}
	
	public void setPlatform(int platform) {
		_platform = platform;
	}
	
	public UserInfo(){
	
	}
	
	public String getFollowersCount() {
		return _followers_count;
	}
	
	/**
	 * String.valueOf turns a negative count into text too, so -1 is stored as "-1".
	 */
	public void setFollowersCount(int followers_count) {
		this._followers_count = String.valueOf(followers_count);
	}
	
	public String getFriendsCount() {
		return _friends_count;
	}
	
	public void setFriendsCount(int friends_count) {
		_friends_count = String.valueOf(friends_count);
	}
	
	public String getFavouritsCount() {
		return this._favourites_count;
	}
	
	public void setFavouritsCount(int favourits_count) {
		this._favourites_count = String.valueOf(favourits_count);
	}
	
	public String getStatus() {
		return this._status;
	}
	
	public void setStatus(String status) {
		this._status = status;
	}
	
	public String getLocation() {
		return this._location;
	}
	
	public void setLocation(String location) {
		this._location = location;
	}
	
	/**
	 * The parameter order is not the field order: photoUrl comes fifth and country last, and
	 * birthDate fills the _birthday field that getBirthDate reads.
	 */
	public UserInfo(String uid, String name, String sex, String url, 
			String photoUrl, String timezone, String language, 
			String city, String birthDate, String country) {
		this._uid = uid;
		this._user_name = name;
		this._sex = sex;
		this._url = url;
		this._photoUrl = photoUrl;
		this._timezone = timezone;
		this._language = language;
		this._city = city;
		this._birthday = birthDate;
		this._country = country;
	}

	public String getUid() {
		return this._uid;
	}
	/**
	 * No setter checks for null, so passing null clears a field.
	 */
	public void setUid(String id) {
		this._uid = id;
	}
	public String getName() {
		return this._user_name;
	}
	public void setName(String name) {
		this._user_name = name;
	}
	public String getSex() {
		return this._sex;
	}
	public void setSex(String sex) {
		this._sex = sex;
	}
	public String getCity() {
		return this._city;
	}
	public void setCity(String city) {
		this._city = city;
	}
	public String getCountry() {
		return this._country;
	}
	public void setCountry(String country) {
		this._country = country;
	}
	public String getBirthDate() {
		return this._birthday;
	}
	public void setBirthDate(String birthDate) {
		this._birthday = birthDate;
	}
	public String getUrl() {
		return this._url;
	}
	public void setUrl(String url) {
		this._url = url;
	}
	public String getPhotoUrl() {
		return _photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this._photoUrl = photoUrl;
	}
	public String getLanguage() {
		return this._language;
	}
	public void setLanguage(String lang) {
		this._language = lang;
	}
	public String getTimezone() {
		return this._timezone;
	}
	public void setTimezone(String timezone) {
		this._timezone = timezone;
	}
	public String getProvince() {
		return this._province;
	}
	public void setProvince(String province) {
		this._province = province;
	}
	public String getAge() {
		return this._age;
	}
	public void setAge(String age) {
		this._age = age;
	}
	
	/**
	 * The tiny, head and main URL fields are separate from url and photoUrl and are set only
	 * through their own setters.
	 */
	public void setTinyUrl(String url) {
		_tiny_url = url;
	}
	
	public String getTinyUrl() {
		return _tiny_url;
	}
	
	public void setHeadUrl(String url) {
		_head_url = url;
	}
	
	public String getHeadUrl() {
		return _head_url;
	}
	
	public void setMainUrl(String url) {
		_main_url = url;
	}
	
	public String getMainUrl() {
		return _main_url;
	}
	
	
}
