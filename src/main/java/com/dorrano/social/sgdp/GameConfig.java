/*
 * Keeps per-platform configuration maps in one shared instance, keyed by an int platform type. A
 * map is filled either by InitGameConfig, which parses the JSON text returned by
 * GdpGlue.getGameConfig, or by InitTestGameConfig, which reads the element children of an XML
 * stream. Both replace the gameConfiguration field and store the new map in gameConfigurations.
 * The getters then look up one key in a platform's map, so the platform must be initialized first
 * or they throw an Error, and a platform whose map lacks the key gives null.
 */
package com.dorrano.social.sgdp;

import android.util.Log;

import com.dorrano.social.SocialContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GameConfig {

	/**
	 * Points at the most recently built map. Each init replaces it with a new HashMap, so maps
	 * already stored in gameConfigurations are left as they are.
	 */
	HashMap<String, Object> gameConfiguration = null;
	public HashMap<Integer, HashMap<String, Object> > gameConfigurations = null;
	
	private  static GameConfig _instance = null;
	/**
	 * Creates the instance and its empty map on the first call; later calls return the same
	 * object.
	 */
	public static GameConfig instance() {
		if(_instance == null) {
			_instance = new GameConfig();
			_instance.gameConfigurations = new HashMap<Integer,
					HashMap<String, Object>>  ();
		}
		return _instance;
	}
	
	/**
	 * Reads an XML file into gameConfiguration and registers it in gameConfigurations under its own
	 * sns_type element.
	 */
	public void InitTestGameConfig(InputStream is) {

		// get XmlParserFactory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep DOCTYPE declarations and external entities out of the parse
		dbf.setExpandEntityReferences(false);
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
			
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}

		// XMLParser
		Document doc = null;
		try {
			// A parse error is only printed and leaves doc null, so the getDocumentElement call
			// that follows then throws NullPointerException.
			doc = db.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// get root Node
		Element root = doc.getDocumentElement();
		NodeList config = root.getChildNodes();
		int num = config.getLength();

		// collect the text value of every element child
		gameConfiguration = new HashMap<String, Object> ();
		int i = 0;
		while (i < num) {
			Node langNode = config.item(i);
			if(langNode == null) {
				i++;
				continue;
			}
			// Child nodes include the whitespace text between elements. getAttributes returns null
			// for any non-element node, and that is how this loop keeps only elements.
			NamedNodeMap langNodeNames = langNode.getAttributes();
			if(langNodeNames == null) {
				i++;
				continue;
			}
			// Maps the element name to its first child's text, so <sns_type>2</sns_type> maps
			// sns_type to "2". An empty element has no first child, so this line throws
			// NullPointerException, and a repeated element name keeps its last value.
			gameConfiguration.put(langNode.getNodeName(),
					langNode.getFirstChild().getNodeValue());
			i++;
		}
		// The map is keyed by its own sns_type text, so "2" registers it as platform 2. A missing
		// or non-numeric sns_type makes Integer.valueOf throw NumberFormatException, and nothing
		// is stored.
		gameConfigurations.put(Integer.valueOf((String) gameConfiguration.get("sns_type")), gameConfiguration);
	}
	
	/**
	 * Synchronized so that two threads cannot interleave the fetch and the map build on this
	 * instance.
	 */
	public synchronized void InitGameConfig(int sns_type) {
		if(this.gameConfigurations == null) 
			this.gameConfigurations = new HashMap<Integer,
			 HashMap<String, Object>>();
	    String gameConfig = GdpGlue.getGameConfig();
		// On the error connection marker, the net status is set to false and any earlier map for
		// sns_type is kept as it was.
		if(gameConfig.contains("error connection")) {
			SocialContainer.instance().setNetStatus(false);
			return;
		}
		else {
			SocialContainer.instance().setNetStatus(true);
		}
			
		try {
			JSONObject jConfig = new JSONObject(gameConfig);
			// A status other than the expected one is only logged, and the d.map parse below still
			// runs.
			if (jConfig.get("m").toString().compareTo("sucess") != 0) {
				Log.e("GDP init error", "GDP init error");
			}

			// The configuration sits at d.map. A missing d or map throws JSONException, which is
			// caught below, so nothing is stored for sns_type.
			JSONObject data = jConfig.getJSONObject("d");
			JSONObject map = data.getJSONObject("map");
			// only the keys are logged, the values hold secrets
			Log.d("configuration",String.valueOf(map.names()));
			
			Iterator keyIter =  map.keys();
			String key;
			Object value;
			gameConfiguration = new HashMap<String, Object> ();
			while(keyIter.hasNext()){
				key = (String)keyIter.next();
				// Values keep their JSON types, so a number stays numeric, and the String casts in
				// the getters would throw ClassCastException for it.
				value = map.get(key);
				gameConfiguration.put(key, value);
			}
			// Registration happens only after the whole map is built, so a JSONException partway
			// through leaves gameConfigurations unchanged.
			this.gameConfigurations.put(sns_type, gameConfiguration);
		} 
		catch(JSONException e) {
			e.printStackTrace();
		}

	}
	
	public String getAppId(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
			// Throws Error, not Exception, so an ordinary catch (Exception) block does not
			// intercept it.
			throw new Error("Platform " + sns_type + " has not been login");
		}
		if(this.gameConfigurations.get(sns_type).containsKey("app_id")) {
			return (String)this.gameConfigurations.get(sns_type).get("app_id");
		}
		else
			return null;
	}
	
	public String getSNSAppId(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
			throw new Error("Platform " + sns_type + " has not been login");
		}
		if(this.gameConfigurations.get(sns_type).containsKey("sns_app_id")) {
			return (String)this.gameConfigurations.get(sns_type).get("sns_app_id");
		}
		else
			return null;
	}
	
	public String getSNSApiKey(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
			throw new Error("Platform " + sns_type + " has not been login");
		}
		if(this.gameConfigurations.get(sns_type).containsKey("sns_api_key")) {
			return (String)this.gameConfigurations.get(sns_type).get("sns_api_key");
		}
		else
			return null;
	}
	
	public String getCompanyId(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
			throw new Error("Platform " + sns_type + " has not been login");
		}
		if(this.gameConfigurations.get(sns_type).containsKey("company_id")) {
			return (String)this.gameConfigurations.get(sns_type).get("company_id");
		}
		else {
			return null;
		}
	
	}
	
	public String getGameTitle(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
			throw new Error("Platform " + sns_type + " has not been login");
		}
		if(this.gameConfigurations.get(sns_type).containsKey("game_title")){
			return (String)this.gameConfigurations.get(sns_type).get("game_title");
		}
		else
			return null;
	}
	
	public String getGameLangType(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
			throw new Error("Platform " + sns_type + " has not been login");
		}
		if(this.gameConfigurations.get(sns_type).containsKey("lang")){
			return (String)this.gameConfigurations.get(sns_type).get("lang");
		}
		else
			return null;
		}
	
	public String getGameVersion(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
			throw new Error("Platform " + sns_type + " has not been login");
		}
		if(this.gameConfigurations.get(sns_type).containsKey("v")) {
			return (String)this.gameConfigurations.get(sns_type).get("v");
		}
		else
			return null;
	}
	
	public String getSnsType(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
			throw new Error("Platform " + sns_type + " has not been login");
		}
		if(this.gameConfigurations.get(sns_type).containsKey("sns_type")) {
			return (String)this.gameConfigurations.get(sns_type).get("sns_type");
		}
		else
			return null;
	}
	
	public String getSnsSecret(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
			throw new Error("Platform " + sns_type + " has not been login");
		}
		
		if(this.gameConfigurations.get(sns_type).containsKey("sns_secret")) {
			return (String)this.gameConfigurations.get(sns_type).get("sns_secret");
		}
		else
			return null;
	}
	
	public String getSnsKey(int sns_type) {
		if(this.gameConfigurations == null ||
				this.gameConfigurations.get(sns_type) == null) {
			throw new Error("Platform " + sns_type + " has not been login");
		}
		
		if(this.gameConfigurations.get(sns_type).containsKey("sns_key")) {
			return (String)this.gameConfigurations.get(sns_type).get("sns_key");
		}
		else
			return null;
	}
	
	/**
	 * Reads the same sns_api_key entry as getSNSApiKey.
	 */
	public String getConsumerKey(int sns_type) {
		if(this.gameConfigurations == null || 
				this.gameConfigurations.get(sns_type) == null) {
				throw new Error("Platform " + sns_type + " has not been login");
			}

		if(this.gameConfigurations.get(sns_type).containsKey("sns_api_key")) {
			return (String)this.gameConfigurations.get(sns_type).get("sns_api_key");
		}
		else
			return null;
	}
	
	/**
	 * Reads sns_secret_key, which is a different key from the sns_secret that getSnsSecret reads;
	 * setConsumerSecret writes this key.
	 */
	public String getConsumerSecret(int sns_type) {
		if(this.gameConfigurations == null ||
    		this.gameConfigurations.get(sns_type) == null) {
    		throw new Error("Platform " + sns_type + " has not been login");
    	}
		
		if(this.gameConfigurations.get(sns_type).containsKey("sns_secret_key")){
			return (String)this.gameConfigurations.get(sns_type).
			get("sns_secret_key");
		}
		else
			return null;
	}
	
	/**
	 * Only updates the map of a platform that is already registered; it cannot create one.
	 */
	public void setConsumerSecret(int type, String secret) {
		if(this.gameConfigurations == null ||
				this.gameConfigurations.get(type) == null) {
			throw new Error("Platform " + type + " has not been login");
		}
		
		this.gameConfigurations.get(type).put("sns_secret_key", secret);
	}
	
	public int getPlatformCount() {
		if(this.gameConfigurations == null)
			 return 0;
		return this.gameConfigurations.size();
	}
	
	/**
	 * Returns null when the map is absent, whereas getPlatformCount returns 0 in that case. The
	 * order follows HashMap key iteration and is not sorted.
	 */
	public Integer[] getSnsTypes() {
		if(this.gameConfigurations == null)
			return null;
		Integer[] types = new Integer[this.gameConfigurations.size()];
		Set<Integer> sns = this.gameConfigurations.keySet() ;
		sns.toArray(types);
		return types;
	}
}
