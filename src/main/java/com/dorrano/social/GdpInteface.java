/*
 * Per-platform queries and activity-result forwarding, each keyed by an sns_type integer such as a
 * PlatformTypes constant.
 */
package com.dorrano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface GdpInteface {

	public boolean isLogin(int sns_type);

	public String getSnsAppId(int sns_type);

	public String getGlobalConfig(int sns_type);

	public void setResult(Activity ctx, Bundle params, Intent result, int sns_type);
}
