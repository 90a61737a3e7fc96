/*
 * Keeps message and feed templates, each a map from field name to value, stored by template id in
 * two separate maps. Templates come either from an XML stream (initTestTemps, which replaces both
 * maps) or from JSON objects (setMessageTemp and setFeedTemp, which add to the maps the
 * constructor creates). A separate path turns the game elements of an XML string into a flat JSON
 * object string and keeps it as the global game config. Lookups by id hand back the stored map, or
 * null when no template has that id.
 */
package com.dorrano.social.sgdp;

import java.io.ByteArrayInputStream;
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

public class MessageFeedTemp {
	public static final String SNS_MESSAGE = "message";
	public static final String SNS_FEED = "feed";
	/**
	 * 消息模板
	 */
	private HashMap<String, HashMap<String, Object>> messages;
	/**
	 * feed流模板
	 */
	private HashMap<String, HashMap<String, Object>> feeds;
	/**
	 * 游戏的全局配置
	 */
	private String game_config;
	/**
	 * sns类型 
	 */
	private String type;
	/**
	 * 单例
	 */
	private static MessageFeedTemp _instance;
	
	/**
	 * Creating both maps here lets setMessageTemp and setFeedTemp add templates without a prior
	 * XML load.
	 */
	public MessageFeedTemp() {
		initAttr();
	}

	private void initAttr() {
		messages = new HashMap<String, HashMap<String, Object>>();
		feeds = new HashMap<String, HashMap<String, Object>>();
	}

	/**
	 * Parses the stream with a default DOM builder. Each "messages" element found anywhere under
	 * the root becomes one template with id, title, title_link and body. Each "feeds" element
	 * becomes one with id, title, title_link, img, img_link and body. Each of those child tags
	 * must be present, and item(0) takes the first match in document order, including nested
	 * descendants. Keys are the tag names themselves, so a template holds keys such as "title" and
	 * "body".
	 */
	public void initTestTemps(InputStream is) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		Document doc = null;
		try {
			doc = db.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Element root = doc.getDocumentElement();
		// 消息模板
		messages = new HashMap<String, HashMap<String, Object>>();
		NodeList config = root.getElementsByTagName("messages");
		for (int m = 0; m < config.getLength(); m++) {
			// 将节点数据包装成HashMap
			HashMap<String, Object> template = new HashMap<String, Object>();
			Element message = (Element) config.item(m);
			// id
			template.put(
					message.getElementsByTagName("id").item(0).getNodeName(),
					message.getElementsByTagName("id").item(0).getTextContent());
			// title
			String key = message.getElementsByTagName("title").item(0)
					.getNodeName();
			// An element with no children keeps this single space, so <title/> is stored as " ".
			String value = " ";
			if (message.getElementsByTagName("title").item(0).hasChildNodes())
				value = message.getElementsByTagName("title").item(0)
						.getFirstChild().getNodeValue();
			// A null node value, as when the first child is an element rather than text, is also
			// stored as " ".
			if (value == null || value == "")
				value = " ";
			template.put(key, value);
			// title_link
			key = message.getElementsByTagName("title_link").item(0)
					.getNodeName();
			if (message.getElementsByTagName("title_link").item(0).hasChildNodes())
				value = message.getElementsByTagName("title_link").item(0)
						.getFirstChild().getNodeValue();
			else
				value = " ";

			if (value == null || value == "")
				value = " ";
			template.put(key, value);
			// body
			key = message.getElementsByTagName("body").item(0).getNodeName();
			if (message.getElementsByTagName("body").item(0).hasChildNodes())
				value = message.getElementsByTagName("body").item(0)
						.getFirstChild().getNodeValue();
			else
				value = " ";
			if (value == null || value == "")
				value = " ";
			template.put(key, value);
			// Templates are stored under their id text, so a later element with the same id
			// replaces the earlier one.
			messages.put((String) template.get("id"), template);
		}
		// feed流模板
		feeds = new HashMap<String, HashMap<String, Object>>();
		// Replaced just like the message map, dropping feeds added earlier through setFeedTemp.
		NodeList feed = root.getElementsByTagName("feeds");
		for (int m = 0; m < feed.getLength(); m++) {
			HashMap<String, Object> template = new HashMap<String, Object>();
			Element message = (Element) feed.item(m);
			// id
			template.put(
					message.getElementsByTagName("id").item(0).getNodeName(),
					message.getElementsByTagName("id").item(0).getTextContent());
			// title
			String key = message.getElementsByTagName("title").item(0)
					.getNodeName();
			String value = " ";
			if (message.getElementsByTagName("title").item(0).hasChildNodes())
				value = message.getElementsByTagName("title").item(0)
						.getFirstChild().getNodeValue();
			if (value == null || value == "")
				value = " ";
			template.put(key, value);
			// title_link
			key = message.getElementsByTagName("title_link").item(0)
					.getNodeName();
			if (message.getElementsByTagName("title_link").item(0).hasChildNodes())
				value = message.getElementsByTagName("title_link").item(0)
						.getFirstChild().getNodeValue();
			else
				value = " ";
			if (value == null || value == "")
				value = " ";
			template.put(key, value);
			// img
			key = message.getElementsByTagName("img").item(0).getNodeName();
			if (message.getElementsByTagName("img").item(0).hasChildNodes())
				value = message.getElementsByTagName("img").item(0)
						.getFirstChild().getNodeValue();
			else
				value = " ";
			if (value == null || value == "")
				value = " ";
			template.put(key, value);
			// img_link
			key = message.getElementsByTagName("img_link").item(0).getNodeName();
			if (message.getElementsByTagName("img_link").item(0).hasChildNodes())
				value = message.getElementsByTagName("img_link").item(0)
						.getFirstChild().getNodeValue();
			else
				value = " ";
			if (value == null || value == "")
				value = " ";
			template.put(key, value);
			// body
			key = message.getElementsByTagName("body").item(0).getNodeName();
			if (message.getElementsByTagName("body").item(0).hasChildNodes())
				value = message.getElementsByTagName("body").item(0)
						.getFirstChild().getNodeValue();
			else
				value = " ";
			if (value == null || value == "")
				value = " ";
			template.put(key, value);
			feeds.put((String) template.get("id"), template);
		}
	}

	/**
	 * Stores the converted string; getGlobalGameConfig returns null until this has been called.
	 */
	public void setGlobalGameConfig(String flash) {
		game_config = setConfig(flash);
	}

	public String getGlobalGameConfig() {
		return game_config;
	}

	// 将xml中game节点下的配置转换成json字符串
	private String setConfig(String flash) {
		// Any input containing "error connection" anywhere yields "" without parsing, and "" then
		// becomes the stored config.
		if (flash.contains("error connection")) {
			return "";
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 不处理DOCTYPE，避免解析外部实体
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		Document doc = null;
		try {
			// getBytes encodes with the platform default charset before the parser sees the bytes.
			InputStream is = new ByteArrayInputStream(flash.getBytes());
			doc = db.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 无法解析的配置与连接错误一样返回空串
		if (doc == null) {
			return "";
		}
		Element root = doc.getDocumentElement();
		// Matches game elements at any depth under the root, in document order, and merges all of
		// them into one object.
		NodeList config = root.getElementsByTagName("game");
		int num = config.getLength();
		// The JSON text is built by hand. m counts the pairs written across every game element, so
		// commas also fall between pairs that come from different game elements.
		String result = "{";
		int m = 0;
		for (int i = 0; i < num; i++) {
			Node langNode = config.item(i);
			if (langNode == null)
				continue;
			NamedNodeMap langNodeNames = langNode.getAttributes();
			if (langNodeNames == null)
				continue;

			NodeList childs = langNode.getChildNodes();
			int k = childs.getLength();
			for (int y = 0; y < k; y++) {

				Node child = childs.item(y);
				// Only direct element children count. Whitespace text and comments are ignored,
				// and grandchildren are not flattened.
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (m != 0)
						result += ",";
					String value = null;
					// Example: <game><lang>en</lang><ver/></game> gives {"lang":"en","ver":" "}. A
					// child whose first node is an element also gives " ". Repeated child names
					// are written twice, not merged.
					if (child.getFirstChild() != null
							&& child.getFirstChild().getNodeValue() != null) {
						value = child.getFirstChild().getNodeValue();
					} else {
						value = " ";
					}
					// JSONObject.quote wraps each name and value in double quotes and escapes
					// quotes, backslashes and control characters.
					result += JSONObject.quote(child.getNodeName()) + ":"
							+ JSONObject.quote(value);
					m++;
				}
			}
		}
		// With no game elements the result is "{}".
		result += "}";
		return result;
	}
	
	/**
	 * 填充feed流模板
	 * @param jFeedTemps
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setFeedTemp(JSONObject jFeedTemps) {
		// Each top-level value that is a JSON object is copied key by key into a HashMap. Nested
		// JSONObject or JSONArray values are kept as they are. The copy is stored in feeds under
		// its "id" value, replacing any template with the same id. Without an "id", the template
		// goes under the null key.
		Iterator outer = jFeedTemps.keys();
		
		// One try covers the whole loop, so a JSONException stops the remaining entries but keeps
		// those already stored.
		try {
			while (outer.hasNext()) {
				String outKey = (String) outer.next();
				// 不是JSON对象的条目被跳过
				JSONObject temp = jFeedTemps.optJSONObject(outKey);
				if (temp == null)
					continue;
				Iterator inner = temp.keys();
				HashMap<String, Object> feed = new HashMap<String, Object>();
				while(inner.hasNext()) {
					String key = (String) inner.next();
					Object value = temp.get(key);
					feed.put(key, value);
				}
				// The cast requires "id" to be a string if present.
				feeds.put((String) feed.get("id"), feed);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 填充消息模板
	 * @param jMsgTemps
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setMessageTemp(JSONObject jMsgTemps) {
		// Works exactly like setFeedTemp, but writes into the message map.
		Iterator outer = jMsgTemps.keys();
		
		try {
			while (outer.hasNext()) {
				String outKey = (String) outer.next();
				// 不是JSON对象的条目被跳过
				JSONObject temp = jMsgTemps.optJSONObject(outKey);
				if (temp == null)
					continue;
				Iterator inner = temp.keys();
				HashMap<String, Object> msg = new HashMap<String, Object>();
				while(inner.hasNext()) {
					String key = (String) inner.next();
					Object value = temp.get(key);
					msg.put(key, value);
				}
				messages.put((String) msg.get("id"), msg);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the stored map itself, so changes made by a caller change the template. An unknown
	 * id gives null.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getFeedTempById(String id) {
		Set<String> feed_keys = feeds.keySet();
		if (feed_keys.contains(id)) {
			return feeds.get(id);
		}
		return null;
	}
	
	/**
	 * Same lookup as getFeedTempById, over the message templates.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getMessageTempById(String id) {
		Set<String> msg_keys = messages.keySet();
		if (msg_keys.contains(id)) {
			return messages.get(id);
		}
		return null;
	}
}
