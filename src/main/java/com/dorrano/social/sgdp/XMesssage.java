/*
 * Holds one message template loaded by getMessageTemps and fills its numbered placeholders. The
 * constructor sets every field to "", so the getters work before loading. Each getter replaces
 * {0}, {1}, ... in turn with array entries until a placeholder is missing or i reaches 100, and
 * stores the result back in the field.
 */
package com.dorrano.social.sgdp;

import android.app.Activity;

import java.util.HashMap;

/***
 * 
 *Message template whose {0}, {1}, ... placeholders are filled from parameter arrays.
 */
public class XMesssage {
	public XMesssage(){
		message_id="";
		message_title="";
		message_body="";
		message_title_link="";
	}
	String message_id;
	String message_title;
	String message_body;
	String message_title_link;
	
	/**
	 * Keys absent from the map leave the "" defaults; id is read unconditionally.
	 */
	public void getMessageTemps(Activity context,String id,int sns_type){
		HashMap<String, Object> messageTemp=SGDPConnect.instance(context).getMesgTemp(id,sns_type);
		message_id=(String) messageTemp.get("id");
		if(messageTemp.containsKey("title")){
			message_title=(String) messageTemp.get("title");
		}
		if(messageTemp.containsKey("title_link")){
			message_title_link=(String) messageTemp.get("title_link");
		}
		if(messageTemp.containsKey("body")){
			message_body=(String) messageTemp.get("body");
		}
	}
	/**
	 * Entries are not null-checked here: a null entry for a present placeholder makes
	 * String.replace throw NullPointerException, and an array shorter than the run of placeholders
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String compositeDefaultMessage(String[] body_params){
		if(body_params==null){
			return "";
		}
		String reg= "";
		for(int i=0;;i++){
			if(i==100){
				break;
			}
			reg="{"+i+"}";
			if(message_body.contains(reg)){
				message_body=message_body.replace(reg, body_params[i]);
			}else{
				break;
			}
		}
		return message_body;
	}
	public String getTitle(String[] title_param){
		if(title_param==null){
			return "";
		}
		String reg= "";
		for(int i=0;;i++){
			if(i==100){
				break;
			}
			reg="{"+i+"}";
			if(message_title.contains(reg)){
				message_title=message_title.replace(reg, title_param[i]);
			}else{
				break;
			}
		}
		return message_title;
	}
	public String getTitleLink(String[] title_link_param){
		if(title_link_param==null){
			return "";
		}
		String reg= "";
		for(int i=0;;i++){
			if(i==100){
				break;
			}
			reg="{"+i+"}";
			if(message_title_link.contains(reg)){
				message_title_link=message_title_link.replace(reg, title_link_param[i]);
			}else{
				break;
			}
		}
		return message_title_link;
	}
	public String getBody(String[] body_params){
		return compositeDefaultMessage(body_params);
	}
}
