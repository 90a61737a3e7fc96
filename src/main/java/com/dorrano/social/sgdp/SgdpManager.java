/*
 * A singleton that initialises SGDP either from bundled asset files for local testing or over the
 * network, then decrypts each platform's consumer secret in place in GameConfig.
 */
package com.dorrano.social.sgdp;

import android.app.Activity;
import android.util.Log;

import com.dorrano.social.SocialContainer;

import java.io.IOException;
import java.util.HashMap;

/**
 * SGDP的管理类，此类功能主要是sgdp的初始化。
 * 
 */
public class SgdpManager {

	Activity context;

	private static SgdpManager _instance;
	/**
	 * 模板解析类
	 */
	MessageFeedTemp mTemp;
	/**
	 * 授权配置
	 */
	public HashMap<Integer, OauthConfig> oauthInfos;

	private SgdpManager(Activity context) {
		this.context = context;
		mTemp = new MessageFeedTemp();
	}
	
	/**
	 * Only the first call's Activity is kept.
	 */
	public static SgdpManager instance(Activity ctx) {
		if (_instance == null) {
			_instance = new SgdpManager(ctx);	
		}
		return _instance;
	}
	
	/**
	 * 初始化操作, gkey，gdp， 模板
	 * @param local_test 本地测试的标志
	 */
	public void initGdp(boolean local_test) {
		// One MessageFeedTemp, loaded from flash.xml, is shared by every platform type. Its global
		// game config is never set on this path, so it stays null.
		if (local_test) {
			try {
				GameConfig.instance().InitTestGameConfig(
						context.getAssets().open("gameconfig.xml"));
				mTemp.initTestTemps(context.getAssets().open("flash.xml"));
				for (Integer type : GameConfig.instance().getSnsTypes()) {
					SGDPConnect.instance(context).Temps.put(type, mTemp);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// The consumer secrets are decrypted only if the network is still up.
			SGDPConnect.instance(context).initSGDP();
			if(!SocialContainer.instance().netStatus()) {
				return;
			}
			setOauthInfo();
		}
	}

	/**
	 * 初始化各个sns平台的授权信息，包括此sns平台的初始化信息
	 */
	private void setOauthInfo() {
		// Both branches decrypt the first n platform types and write each secret back. getSnsTypes
		// must therefore return at least n entries. An exception stops the loop, and types already
		// handled stay decrypted.
		try {
			int n = GameConfig.instance().getPlatformCount();
			if (n <= 0) {
				return;
			}
			if (n != 1) {
				Integer[] snsTypes = GameConfig.instance().getSnsTypes();
				int i = 0;
				int type = 0;
				for (; i < n; i++) {
					type = snsTypes[i];
					Log.d("value", ":" + type);
					String temp = GdpGlue.decrypt(SGDPConnect.instance(context)
							.getConsumerSecret(type), 16);
					GameConfig.instance().setConsumerSecret(type, temp);
				}
			} else {
				Integer[] snsTypes = GameConfig.instance().getSnsTypes();
				String temp = GdpGlue.decrypt(SGDPConnect.instance(context)
						.getConsumerSecret(snsTypes[0]), 16);
				GameConfig.instance().setConsumerSecret(snsTypes[0], temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
