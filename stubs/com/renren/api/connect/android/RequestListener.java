/* Stand-in for the Renren Android SDK's RequestListener. */
package com.renren.api.connect.android;

import com.renren.api.connect.android.exception.RenrenError;

public interface RequestListener {
	public void onComplete(String response);

	public void onRenrenError(RenrenError renrenError);

	public void onFault(Throwable fault);
}
