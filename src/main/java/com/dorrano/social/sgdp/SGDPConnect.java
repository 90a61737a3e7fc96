/*
 * A singleton that, for each configured key, sets GdpGlue's key and OAuth key, initialises
 * GameConfig for the platform derived from the key text, and then builds a MessageFeedTemp from
 * what GdpGlue returns. Each MessageFeedTemp is stored in Temps by platform type. Later config and
 * template lookups read Temps by that type, while the consumer key, consumer secret and app id
 * calls pass straight through to GameConfig. When SocialContainer reports no network, template
 * loading stops and config lookups return "".
 */
package com.dorrano.social.sgdp;

import android.app.Activity;
import android.os.Looper;

import com.dorrano.social.PlatformTypes;
import com.dorrano.social.SocialContainer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 与sgdp连接的总类，与sgdp各类之间的连接。
 * 
 */
public class SGDPConnect  {
	private static SGDPConnect _instance;
	/**
	 * Activity
	 */
	private Activity context;
	/**
	 * 各sns的模板对象，每个sns一个对象.<sns_type, temps>
	 */
	HashMap<Integer, MessageFeedTemp> Temps;
	
	/**
	 * 保存activity
	 * 
	 * @param ctx activity
	 */
	private SGDPConnect(Activity ctx) {
		context = ctx;
	}
	
	/**
	 * 单例 
	 * @param ctx Activity
	 * @return SGDPConnect
	 */
	public static SGDPConnect instance(Activity ctx) {
		// Only the first call's Activity is kept, and later ctx arguments are ignored. Temps is
		// created only here.
		if (_instance == null) {
			_instance = new SGDPConnect(ctx);
			_instance.Temps = new HashMap<Integer, MessageFeedTemp>();
		}
		return _instance;
	}

	/**
	 * 初始化SGDP
	 */
	public void initSGDP() {
		String keys = Utils.getGkeys(context);
		String secrets = Utils.getGsecrets(context);
		String[] keyArray = null;
		String[] secretArray = null;
		// Keys and secrets are comma lists paired by position, so secrets needs at least as many
		// entries as keys. Example: "a_facebook,b_sina" with "s1,s2" gives the pairs (a_facebook,
		// s1) and (b_sina, s2).
		if (keys.contains(",")) {
			keyArray = keys.split(",");
			secretArray = secrets.split(",");
			
			for (int i = 0; i < keyArray.length; i++) {
				GdpGlue.setGkey(keyArray[i]);
				GdpGlue.setOauthKey(Utils.createOauthkey(keyArray[i],
						secretArray[i]));
				// GdpGlue's key is set before setTemps reads templates from GdpGlue, so each
				// platform loads while its own key is current.
				GameConfig.instance().InitGameConfig(getSnsTypeFromMetadata(keyArray[i]));// 建立初始化
																							// game
																							// 配置
				if (!SocialContainer.instance().netStatus()) {
					// Going offline here returns at once and leaves the remaining keys
					// unprocessed.
					return;
				}
				setTemps(getSnsTypeFromMetadata(keyArray[i]));
				
			}
		} else {
			GdpGlue.setGkey(keys);
			GdpGlue.setOauthKey(Utils.createOauthkey(keys, secrets));
			GameConfig.instance().InitGameConfig(getSnsTypeFromMetadata(keys));// 建立初始化
																				// game
																				// 配置
			if (!SocialContainer.instance().netStatus()) {
				return;
			}
			setTemps(getSnsTypeFromMetadata(keys));
		}
	}

	/**
	 * 获取sns 类型
	 * @param data
	 * @return
	 */
	private int getSnsTypeFromMetadata(String data) {
		// The checks are case-insensitive and the first match wins, so "app_sina_1" gives
		// DORRANO_SINA. A key matching none of them gives 0, and its templates are stored under 0.
		if (data.toLowerCase().contains("facebook"))
			return PlatformTypes.DORRANO_FACEBOOK;
		if (data.toLowerCase().contains("twitter"))
			return PlatformTypes.DORRANO_TWITTER;
		if (data.toLowerCase().contains("renren"))
			return PlatformTypes.DORRANO_RENREN;
		if (data.toLowerCase().contains("qqweibo"))
			return PlatformTypes.DORRANO_TECENT;
		if (data.toLowerCase().contains("sina"))
			return PlatformTypes.DORRANO_SINA;
		return 0;
	}
	
	/**
	 * 获取指定sns的模板配置
	 * @param sns_type
	 */
	public void getSnsGDPConfig(int sns_type) {
		// Reloads using whichever key GdpGlue currently holds.
		setTemps(sns_type);
	}

	/**
	 * 将获取的sfs值转换成json对象
	 * 
	 */
	public void setTemps(int sns_type) {
		// When offline, Temps is left unchanged.
		if (!SocialContainer.instance().netStatus()) {
			return;
		}
		MessageFeedTemp temp = new MessageFeedTemp();
		// The OAuth info passes through setConfig, so a reply containing "error connection" is
		// stored as "".
		temp.setGlobalGameConfig(GdpGlue
				.getOauthInfo());
		
		String msgTemps = GdpGlue.getMesgTemps();
		String feedTemps = GdpGlue.getFeedTemps();
		JSONObject jMsgTemps;
		// Both strings are parsed before either is applied, so a bad feed string also leaves the
		// messages unset. The object is still stored below, even if parsing fails.
		try {
			jMsgTemps = new JSONObject(msgTemps);
			JSONObject jFeedTemps = new JSONObject(feedTemps);
			temp.setMessageTemp(jMsgTemps);
			temp.setFeedTemp(jFeedTemps);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replaces any earlier templates for this type.
		Temps.put(sns_type, temp);
	}

	public String getGlobalConfig(int sns_type) {
		if (Temps == null || !Temps.containsKey(sns_type)) {
			return "";
		}
		if (!SocialContainer.instance().netStatus()) {
			return "";
		}
		return Temps.get(sns_type).getGlobalGameConfig();
	}

	public String getSNSAppId(int sns_type) {
		return GameConfig.instance().getSNSAppId(sns_type);
	}

	public String getConsumerKey(int sns_type) {
		return GameConfig.instance().getConsumerKey(sns_type);
	}

	public String getConsumerSecret(int sns_type) {
		return GameConfig.instance().getConsumerSecret(sns_type);
	}

	public void setDecodeConsumerSecret(int sns_type, String secret) {
		GameConfig.instance().setConsumerSecret(sns_type, secret);
	}

	/**
	 * 未保存模板的sns返回空模板
	 */
	public HashMap<String, Object> getMesgTemp(String id, int sns_type) {
		// An unknown type gives an empty map, but a known type with an unknown id gives null, so
		// callers must handle both.
		if (!Temps.containsKey(sns_type)) {
			return new HashMap<String, Object>();
		}
		return Temps.get(sns_type).getMessageTempById(id);
	}

	public HashMap<String, Object> getFeedTemp(String id, int sns_type) {
		if (!Temps.containsKey(sns_type)) {
			return new HashMap<String, Object>();
		}
		return Temps.get(sns_type).getFeedTempById(id);
	}

	class ConfigThread extends Thread {

		String key;
		String secret;

		public ConfigThread(String gkey, String gSecret) {
			key = gkey;
			secret = gSecret;
		}

		public void run() {
			Looper.prepare();
			GdpGlue.setGkey(key);
			GdpGlue.setOauthKey(Utils
					.createOauthkey(key, secret));
			GameConfig.instance().InitGameConfig(getSnsTypeFromMetadata(key));// 建立初始化
		}
	}

}
