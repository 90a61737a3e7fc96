/*
 * Holds one queued dialog task: its dialog action name and the listener told of the outcome.
 */
package com.dorrano.social.provider;

import com.dorrano.social.SocialContainer;

public class NativeTask extends Task{
	SocialContainer.XDialogListener listener;
	String action;
	

	public NativeTask(String ac, 
			SocialContainer.XDialogListener listener) {
		super();	
		this.listener = listener;
		action = ac;
	}
}
