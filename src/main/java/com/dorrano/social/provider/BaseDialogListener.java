/*
 * Callback for Facebook SDK dialog failures, split into Facebook errors and dialog errors.
 */
package com.dorrano.social.provider;

import com.facebook.social.android.DialogError;
import com.facebook.social.android.FacebookError;

public interface BaseDialogListener {
	
	public void onFacebookError(FacebookError e);
	
	public void onError(DialogError e);

}
