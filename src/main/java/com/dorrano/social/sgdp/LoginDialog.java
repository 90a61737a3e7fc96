/*
 * Runs a web authorization flow in a dialog: a WebView loads the given address, and its client
 * watches every navigation. A load error reports onException, cancelling the dialog reports
 * onCancel, and reaching CALLBACK ends the flow with onComplete.
 */
package com.dorrano.social.sgdp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrano.social.SocialContainer;

/**
 * Shows a network's authorization page. When the page goes to the callback address, the dialog
 * closes and the listener gets that address's query parameters (oauth_token, oauth_verifier).
 */
public class LoginDialog extends Dialog {

	static final String CALLBACK = "myapp://oauth";

	private final String url;
	private final SocialContainer.XDialogListener listener;

	public LoginDialog(Context context, String url, SocialContainer.XDialogListener listener) {
		super(context);
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String address) {
				if (!address.startsWith(CALLBACK)) {
					// Any other address is loaded by the WebView as usual.
					return false;
				}
				Uri uri = Uri.parse(address);
				Bundle values = new Bundle();
				// For a repeated name only the first value is kept, since getQueryParameter
				// returns the first.
				for (String name : uri.getQueryParameterNames()) {
					values.putString(name, uri.getQueryParameter(name));
				}
				// The dialog is dismissed before the listener runs, and returning true keeps the
				// WebView from loading the callback scheme itself.
				dismiss();
				listener.onComplete(values);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				dismiss();
				listener.onException(new Exception(description));
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		webView.loadUrl(url);
		setContentView(webView);
	}
}
