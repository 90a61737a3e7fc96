/*
 * Derives an MD5 hex key from an app id and secret key, either read from the calling activity's
 * manifest meta-data or passed in directly, and offers readers for those two meta-data entries. It
 * also turns an XML stream of friend elements into UserInfo objects tagged with the
 * DORRANO_PASSPORT platform. Two network checks report whether the caller holds the INTERNET
 * permission and whether an available active network exists while SocialContainer reports a good
 * status.
 */
package com.dorrano.social.sgdp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;

import com.dorrano.social.PlatformTypes;
import com.dorrano.social.SocialContainer;
import com.dorrano.social.services.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Utils {
	
	private static final String NET_HOST = "p.social.example";
	/**
	 * Looks up the current activity's own meta-data, concatenates XCLOUD_APPID then
	 * XCLOUD_SECRET_KEY and hashes the result with md5s; returns null when the package manager
	 * cannot find the component.
	 */
	public static String createOauthkey(Activity ctx){
		String oauthkey=null;
		ActivityInfo ai=null;
		try {
			ai = ctx.getPackageManager().getActivityInfo(ctx.getComponentName(),
			        PackageManager.GET_META_DATA);
			String gkey=ai.metaData.get("XCLOUD_APPID").toString();
			String secret=ai.metaData.get("XCLOUD_SECRET_KEY").toString();
			String key=gkey+secret;
			oauthkey=md5s(key); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return oauthkey;
	}
	/**
	 * Builds the same key from supplied values; the order is app id then secret, so swapping the
	 * arguments gives a different hash. Any exception is printed and null is returned.
	 */
	public static String createOauthkey(String gkey,String secret){
		String oauthkey=null;
		try {
			String key=gkey+secret;
			oauthkey=md5s(key); 
		} catch (Exception e){
			e.printStackTrace();
		}
		return oauthkey;
	}
	public static String getGkey(Activity ctx){
		ActivityInfo ai=null;
		try {
			ai = ctx.getPackageManager().getActivityInfo(ctx.getComponentName(),
			        PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String gkey=ai.metaData.get("XCLOUD_APPID").toString();
		return gkey;
	}
	/**
	 * The read stays inside the try, so a failed component lookup returns the empty default.
	 */
	public static String getGkeys(Activity ctx){
		ActivityInfo ai=null;
		String gkey="";
		try {
			ai = ctx.getPackageManager().getActivityInfo(ctx.getComponentName(),
			        PackageManager.GET_META_DATA);
			gkey=ai.metaData.get("XCLOUD_APPID").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return gkey;
	}
	/**
	 * Returns the XCLOUD_SECRET_KEY meta-data, or "" when the component lookup fails; getGsecrets
	 * behaves the same way.
	 */
	public static String getGsecret(Activity ctx){
		ActivityInfo ai=null;
		String gsecret="";
		try {
			ai = ctx.getPackageManager().getActivityInfo(ctx.getComponentName(),
			        PackageManager.GET_META_DATA);
			gsecret=ai.metaData.get("XCLOUD_SECRET_KEY").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return gsecret;
	}
	public static String getGsecrets(Activity ctx){
		ActivityInfo ai=null;
		String gsecret="";
		try {
			ai = ctx.getPackageManager().getActivityInfo(ctx.getComponentName(),
			        PackageManager.GET_META_DATA);
			gsecret=ai.metaData.get("XCLOUD_SECRET_KEY").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return gsecret;
	}
	/**
	 * Hashes the string's bytes in the platform default charset and writes the 16 digest bytes as
	 * 32 lowercase hex digits; returns null only if MD5 is unavailable.
	 */
	public static String md5s(String str)   
	{   
		try{
			MessageDigest  md   = MessageDigest.getInstance("MD5"); 
			md.update(str.getBytes()); 
			byte[]   mdBytes           = md.digest();   
			String   hash   ="";   
			for  (int   i=0;i<mdBytes.length;i++) {   
				int   temp; 
				// Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example,
				// byte -16 becomes 240 and is written as "f0".
				if  (mdBytes[i]   <   0)   
					temp=256+mdBytes[i]; 
				else   
					temp=mdBytes[i]; 
				// A value below 16 gets a leading zero so each byte takes two digits: 10 becomes
				// "0a", not "a".
				if(temp   <   16)   
					hash+="0";   
				hash+=Integer.toString(temp,   16); 
			} 
			return hash; 
		} catch(NoSuchAlgorithmException ex){
			ex.printStackTrace();
		}
		return null;
	}   
	/**
	 * Parses the stream into a DOM and, for each element child of the root, reads the first name,
	 * uid, img and url descendants into a new UserInfo; whitespace text nodes between elements are
	 * skipped. Each element needs all four tags and a name with text, since item(0) and
	 * getFirstChild are used unchecked.
	 */
	public static List<UserInfo> initTestTemps(InputStream is){
		DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
		// refuse DOCTYPE declarations so external entities are never resolved
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder db=null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		Document doc=null;
		try {
			doc=db.parse(is);
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		Element root =  doc.getDocumentElement();
		HashMap<String,String> infoMap = new HashMap<String,String>();
		NodeList config = root.getChildNodes();
		List<UserInfo> userInfos=new ArrayList<UserInfo>();
		String friends="[";
		int friendCount=0;
		for(int index = 0; index < config.getLength(); index++){
				UserInfo userInfo = new UserInfo();
				userInfo.setPlatform(PlatformTypes.DORRANO_PASSPORT);
				Node n = config.item(index);
				if(n.getNodeType() == Node.ELEMENT_NODE){
					if(friendCount!=0){
						friends=friends+",";
					}
					friendCount+=1;
					friends=friends+"friend"+index+":{";
					Element e = (Element) n;
					//name
					friends=friends+"\""+e.getElementsByTagName("name").item(0).getNodeName()+"\"";
					friends=friends+":";
					friends=friends+"\""+e.getElementsByTagName("name").item(0).getFirstChild().getNodeValue()+"\"";
					friends=friends+",";
					userInfo.setName(e.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
					//uid
					String key=e.getElementsByTagName("uid").item(0).getNodeName();
					// A uid with no child nodes, or whose first child has a null node value, ends
					// up as a single space, so setUid never receives null.
					String value=" ";
					if(e.getElementsByTagName("uid").item(0).hasChildNodes()){
						value=e.getElementsByTagName("uid").item(0).getFirstChild().getNodeValue();
					}
					if(value==null||value==""){
						value=" ";
					}
					friends=friends+"\""+key+"\""+":"+"\""+value+"\"";
					friends=friends+",";
					userInfo.setUid(value);
					//img
					key=e.getElementsByTagName("img").item(0).getNodeName();
					if(e.getElementsByTagName("img").item(0).hasChildNodes()){
						value=e.getElementsByTagName("img").item(0).getFirstChild().getNodeValue();
					}else{
						value=" ";
					}
					if(value==null||value==""){
						value=" ";
					}
					friends=friends+"\""+key+"\""+":"+"\""+value+"\"";
					friends=friends+",";
					userInfo.setPhotoUrl(value);
					//url
					key=e.getElementsByTagName("url").item(0).getNodeName();
					if(e.getElementsByTagName("url").item(0).hasChildNodes()){
						value=e.getElementsByTagName("url").item(0).getFirstChild().getNodeValue();
					}else{
						value=" ";
					}
					if(value==null||value==""){
						value=" ";
					}
					friends=friends+"\""+key+"\""+":"+"\""+value+"\"";
					friends=friends+"}";
					userInfo.setUrl(value);
					userInfos.add(userInfo);
				}
		}
		friends=friends+"]";
		return userInfos;
	}
	/**
	 * Checks INTERNET for the Binder caller's pid and uid; outside an incoming IPC call these are
	 * the process's own ids, so the check applies to this app.
	 */
	public static Boolean isAppNetworkPermit(Context context){
		int check = context.checkPermission("android.permission.INTERNET", Binder.getCallingPid(), Binder.getCallingUid());
		if(check == PackageManager.PERMISSION_GRANTED){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Returns true only when an active network exists, reports itself available, and
	 * SocialContainer's netStatus() is true; with no active network it returns false before the
	 * container is consulted.
	 */
	public static Boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
	    .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		if(SocialContainer.instance().netStatus()){
			return true;
		}
		return false;
	}
	@SuppressWarnings("unused")
	private static boolean checkNetStatus(){
		Process process = null;
	    try {
	    	process = Runtime.getRuntime().exec("ping -c "+NET_HOST);
			int status = process.waitFor();
			if (status != 0) {
				return false;
			}else{
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return false;
	}	
}
