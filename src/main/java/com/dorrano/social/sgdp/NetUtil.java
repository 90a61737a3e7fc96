/*
 * Builds request-center URLs for four gift actions (send, send list, receive, receive list) from
 * Bundle values, and posts each one on its own background thread with Apache DefaultHttpClient.
 * The response body, as a string, goes to the listener's onComplete, while protocol and I/O errors
 * go to onException. Both callbacks run on the worker thread, not the caller's. Values are
 * appended as given, without URL encoding, and a missing Bundle key appears as the text "null".
 */
package com.dorrano.social.sgdp;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.dorrano.social.SocialContainer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetUtil {
    /**
     * Callers append "a=..." straight after this, so a gift.url override must end with "?" or "&".
     */
    private static final String GIFT_BASE_URL = System.getProperty("gift.url",
            "http://p.requestcenter.example/site/requestCenter/index.php?");

    public enum RemotingMethod {
        GET, POST, SFS
    }

    /**
     * These strings are sent as they stand as the "a" query parameter.
     */
    private static final String ACTION_SEND = "send"; // 发送礼物 参数 gKey sendUid
                                                      // auth_key itemId
                                                      // itemCount
    private static final String ACTION_SEND_LIST = "sendList"; // 发送礼物列表 参数
                                                               // gKey sig_user
                                                               // auth_key
    private static final String ACTION_RECEIVE = "recevie"; // 接收礼物 参数 gKey sig_user
                                                      // auth_key requestId
    private static final String ACTION_RECEIVE_LIST = "recevieList"; // 接收礼物列表
                                                        //参数 gKey
                                                              // sig_user
                                                              // auth_key

    SocialContainer.XRequestListener mListener;

    /**
     * One thread per request. Looper.prepare gives the thread a Looper, so listener code that
     * needs one, such as creating a Handler, does not fail. run does not call Looper.loop, so no
     * queued messages are processed.
     */
    class NetThread extends Thread {
        private HttpRequestBase httpRequest;
        // 各请求的监听在创建线程时取下，后来的请求不会改变它
        private SocialContainer.XRequestListener listener = mListener;

        public NetThread(HttpRequestBase request) {
            httpRequest = request;
        }

        public void run() {
            Looper.prepare();
            try {
                // A new client is created for each request.
                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse httpResponse = client.execute(httpRequest);

                // Reading the body can throw IOException, which is caught below and reported
                // through onException.
                processResponse(httpResponse, listener);
            } catch (ClientProtocolException e) {
                Log.e("util-msg", String.valueOf(e.getMessage()));
                if (listener != null) {
                    listener.onException(e);
                }
            } catch (IOException e) {
                Log.e("util-msg", String.valueOf(e.getMessage()));
                if (listener != null) {
                    listener.onException(e);
                }
            }
        }
    }

    /**
     * A null response is only logged, and the listener is not called. EntityUtils.toString reads
     * the whole entity and decodes it with the entity's charset, or ISO-8859-1 when none is given.
     */
    private void processResponse(HttpResponse resp, SocialContainer.XRequestListener listener) throws IOException {
        if (resp == null) {
            Log.e("", "processResponse : There is no result");
            return;
        }
        String response = EntityUtils.toString(resp.getEntity());
        if (listener != null) {
            listener.onComplete(response);
        }
    }

    /**
     * Returns as soon as the thread starts, so the result only arrives through the listener. The
     * parameters travel in the query string, and the POST has no body.
     */
    private void sendPost(final String urlString) throws IOException {
        HttpPost httpPost = new HttpPost(urlString);
        NetThread thread = new NetThread(httpPost);
        thread.start();
    }

    private void sendGet(String urlString) throws IOException {
        HttpGet httpGet = new HttpGet(urlString);
        NetThread thread = new NetThread(httpGet);
        thread.start();
    }

    public void sendList(Bundle params, SocialContainer.XRequestListener listener) {
        // The listener must be set before the thread is built, because NetThread copies mListener
        // in its field initializer. That way each request keeps its own listener even if another
        // call follows.
        mListener = listener;
        StringBuilder builder = new StringBuilder();
        // Example: gKey "g1", sig_user "u1" and auth_key "k1" produce the base URL followed by
        // "a=sendList&gKey=g1&sig_user=u1&auth_key=k1".
        builder.append(GIFT_BASE_URL);
        builder.append("a=" + ACTION_SEND_LIST);
        builder.append("&");
        builder.append("gKey=" + params.getString("gKey"));
        builder.append("&");
        builder.append("sig_user=" + params.getString("sig_user"));
        builder.append("&");
        builder.append("auth_key=" + params.getString("auth_key"));
        try {
            sendPost(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query as sendList, with the action "recevieList".
     */
    public void receiveList(Bundle params, SocialContainer.XRequestListener listener) {
        mListener = listener;
        StringBuilder builder = new StringBuilder();
        builder.append(GIFT_BASE_URL);
        builder.append("a=" + ACTION_RECEIVE_LIST);
        builder.append("&");
        builder.append("gKey=" + params.getString("gKey"));
        builder.append("&");
        builder.append("sig_user=" + params.getString("sig_user"));
        builder.append("&");
        builder.append("auth_key=" + params.getString("auth_key"));
        try {
            sendPost(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Bundle's "sig_user" is sent as sendUid. Every value is read with getString, so a count
     * stored with putInt reads as null and is sent as "null".
     */
    public void doSendGift(Bundle params,SocialContainer.XRequestListener listener) {
        mListener = listener;
        StringBuilder builder = new StringBuilder();
        builder.append(GIFT_BASE_URL);
        builder.append("a=" + ACTION_SEND);
        builder.append("&");
        builder.append("gKey=" + params.getString("gKey"));
        builder.append("&");
        builder.append("sendUid=" + params.getString("sig_user"));
        builder.append("&");
        builder.append("auth_key=" + params.getString("auth_key"));
        builder.append("&");
        builder.append("recevieUid=" + params.getString("recevieUid"));
        builder.append("&");
        builder.append("itemId=" + params.getString("itemId"));
        builder.append("&");
        builder.append("itemCount=" + params.getString("itemCount"));

        try {
            sendPost(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取礼物
     * 
     * @param params
     * @param listener
     */
    public void doRecevieGift(Bundle params ,SocialContainer.XRequestListener listener) {
        // Adds requestId to the same three identity parameters used by receiveList.
        mListener= listener;
        StringBuilder builder = new StringBuilder();
        builder.append(GIFT_BASE_URL);
        builder.append("a=" + ACTION_RECEIVE);
        builder.append("&");
        builder.append("gKey=" + params.getString("gKey"));
        builder.append("&");
        builder.append("sig_user=" + params.getString("sig_user"));
        builder.append("&");
        builder.append("auth_key=" + params.getString("auth_key"));
        builder.append("&");
        builder.append("requestId=" + params.getString("requestId"));
        try {
            sendPost(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
