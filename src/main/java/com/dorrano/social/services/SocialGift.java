/*
 * Wraps four gift requests for the sending user: listing sent gifts, listing received gifts,
 * sending a gift and receiving one. Each call builds a fresh Bundle with the sig_user, auth_key
 * and gKey values from the three fields, adds its own keys, and passes it with the listener to the
 * NetUtil created at construction. Set all three fields first, through the three-argument
 * constructor or the setters, because any unset field goes into the Bundle as null.
 */
package com.dorrano.social.services;

import android.os.Bundle;

import com.dorrano.social.SocialContainer;
import com.dorrano.social.sgdp.NetUtil;

public class SocialGift {
	private String gKey;
	private String auth_key;
	
	private String sig_user;
	
	NetUtil util;
	public SocialGift() {
		util = new NetUtil();

	}
	public void setSendUid(String uid){
		this.sig_user = uid;
	}
	public void setxCloudAppId(String xCloudAppId) {
		this.gKey = xCloudAppId;
	}
	public void setxCloudAppSecretKey(String xCloudAppSecretKey){
		this.auth_key = xCloudAppSecretKey;
	}

	public  SocialGift(String uid, String xCloudAppId, String xCloudSecretKey) {
		this.sig_user = uid;
		this.auth_key = xCloudSecretKey;
		this.gKey = xCloudAppId;
		util = new NetUtil();
	}

	
	public void getSendGiftList(final SocialContainer.XRequestListener listener) {
		Bundle extraParams = new Bundle();
		extraParams.putString("sig_user", sig_user );
		extraParams.putString("auth_key", auth_key );
		extraParams.putString("gKey", gKey );
		util.sendList(extraParams,listener);
	}
	public void getReceivedGiftList( final SocialContainer.XRequestListener listener) {
		Bundle extraParams = new Bundle();
		extraParams.putString("sig_user", sig_user );
		extraParams.putString("auth_key", auth_key );
		extraParams.putString("gKey", gKey );
		util.receiveList(extraParams, listener );
	}
	/**
	 * sends_uid is sent under recevieUid, and gift_count is sent as its decimal text, so 3 becomes
	 * "3".
	 */
	public void doSendGift(String sends_uid, String gift_id, int gift_count, 
			final SocialContainer.XRequestListener listener) {
		Bundle extraParams = new Bundle();
		extraParams.putString("sig_user", sig_user );
		extraParams.putString("auth_key", auth_key );
		extraParams.putString("gKey", gKey );
		extraParams.putString("recevieUid", sends_uid );
		extraParams.putString("itemId", gift_id );
		extraParams.putString("itemCount", String.valueOf(gift_count));
		util.doSendGift(extraParams, listener);
	}

	/**
	 * gift_id is sent under requestId, not itemId.
	 */
	public void doRecevieGift(String gift_id, final SocialContainer.XRequestListener listener) {
		Bundle extraParams = new Bundle();
		extraParams.putString("sig_user", sig_user );
		extraParams.putString("auth_key", auth_key );
		extraParams.putString("gKey", gKey );
		extraParams.putString("requestId", gift_id);
		util.doRecevieGift( extraParams, listener);		
	}
}
