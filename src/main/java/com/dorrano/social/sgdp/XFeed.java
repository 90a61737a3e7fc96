/*
 * Holds one feed template loaded by getFeedTemps from SGDPConnect's map and fills its numbered
 * placeholders on request. The body, title, title link, image and image link getters replace {0},
 * {1}, ... in order with the matching array entry. Each stops at the first absent placeholder, the
 * first null entry, or index 100, and writes the result back into the field. A second call
 * therefore sees already filled text, and before getFeedTemps runs those getters return "".
 */
package com.dorrano.social.sgdp;

import android.app.Activity;

import java.util.HashMap;

/***
 * 
 *Feed template whose {0}, {1}, ... placeholders are filled from parameter arrays.
 */
public class XFeed {
	public String feed_id;
	String feed_title;
	String title_link;
	String body;
	String img_url;
	String img_link;
	String permission;
	/**
	 * A field whose key is absent keeps its previous value, which is null on a new object; id and
	 * title are read unconditionally and become null when missing.
	 */
	public void getFeedTemps(Activity context,String id,int sns_type){
		HashMap<String, Object> feedTemp=SGDPConnect.instance(context).getFeedTemp(id,sns_type);
		this.feed_id=(String) feedTemp.get("id");
		feed_title=(String) feedTemp.get("title");
		if(feedTemp.containsKey("title_link")){
			title_link=(String) feedTemp.get("title_link");
		}
		if(feedTemp.containsKey("body")){
			body=(String) feedTemp.get("body");
		}
		if(feedTemp.containsKey("img")){
			img_url=(String) feedTemp.get("img");
		}
		if(feedTemp.containsKey("img_link")){
			img_link=(String) feedTemp.get("img_link");
		}
		if(feedTemp.containsKey("permission")){
			permission=(String) feedTemp.get("permission");
		}
	}
	/**
	 * With body "Hi {0}, you scored {1}" and {"Ann","7"}, the result is "Hi Ann, you scored 7",
	 * and the loop stops at i=2 because "{2}" is absent. For "{0} {2}" the loop stops at {1},
	 * leaving {2} unchanged. The array needs an entry for each consecutive placeholder, since
	 * index i is read once {i} is found.
	 */
	public String compositeDefaultFeed(String[] body_params){
		if(body_params==null||body==null){
			return "";
		}
		String reg= "";
		for(int i=0;;i++){
			if(i==100){
				break;
			}
			reg="{"+i+"}";
			if(body.contains(reg)){
				if(body_params[i]!=null){
					body=body.replace(reg, body_params[i]);
				}else{
					break;
				}
			}else{
				break;
			}
		}
		return body;
	}
	public String getBody(String[] body_params){
		return compositeDefaultFeed(body_params);
	}
	public String getTitle(String[] title_param){
		if(title_param==null||feed_title==null){
			return "";
		}
		String reg= "";
		for(int i=0;;i++){
			if(i==100){
				break;
			}
			reg="{"+i+"}";
			if(feed_title.contains(reg)){
				if(title_param[i]!=null){
					feed_title=feed_title.replace(reg, title_param[i]);
				}else{
					break;
				}
			}else{
				break;
			}
		}
		return feed_title;
	}
	public String getTitleLink(String[] title_link_param){
		if(title_link_param==null||title_link==null){
			return "";
		}
		String reg= "";
		for(int i=0;;i++){
			if(i==100){
				break;
			}
			reg="{"+i+"}";
			if(title_link.contains(reg)){
				if(title_link_param[i]!=null){
					title_link=title_link.replace(reg, title_link_param[i]);
				}else{
					break;
				}
			}else{
				break;
			}
		}
		return title_link;
	}
	public String getImgUrl(String[] img_url_param){
		if(img_url==null||img_url_param==null){
			return "";
		}
		String reg= "";
		for(int i=0;;i++){
			if(i==100){
				break;
			}
			reg="{"+i+"}";
			if(img_url.contains(reg)){
				if(img_url_param[i]!=null){
					img_url=img_url.replace(reg, img_url_param[i]);
				}else{
					break;
				}
			}else{
				break;
			}
		}
		return img_url;
	}
	public String getImgUrlLink(String[] img_url_param){
		if(img_link==null||img_url_param==null){
			return "";
		}
		String reg= "";
		for(int i=0;;i++){
			if(i==100){
				break;
			}
			reg="{"+i+"}";
			if(img_link.contains(reg)){
				if(img_url_param[i]!=null){
					img_link=img_link.replace(reg, img_url_param[i]);
				}else{
					break;
				}
			}else{
				break;
			}
		}
		return img_link;
	}
	/**
	 * Returns the stored permission; the argument is not read.
	 */
	public String getPermission(String permission_param){
		return permission;
	}
}
