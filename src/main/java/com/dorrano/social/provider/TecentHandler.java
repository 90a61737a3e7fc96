/*
 * Tencent Weibo handler that signs in with OAuth 1 and calls the Weibo API through static state
 * shared by every instance. authorize either takes up a token saved in TokenStore or gets a
 * request token and shows LoginDialog. The dialog result then goes to setResult, which exchanges
 * the verifier for an access token and stores it. The API methods all read the static oauth, so
 * authorize or login must run first. Each API call builds a fresh API object. Results reach the
 * listener as raw JSON text, except in getFriendsList, which parses them into UserInfo objects.
 */
package com.dorrano.social.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.weibo.api.Friends_API;
import com.tencent.weibo.api.Statuses_API;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.api.User_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.dorrano.social.PlatformTypes;
import com.dorrano.social.SocialConfig;
import com.dorrano.social.SocialContainer.XDialogListener;
import com.dorrano.social.SocialContainer.XRequestListener;
import com.dorrano.social.services.UserInfo;
import com.dorrano.social.sgdp.LoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TecentHandler extends TaskHandler {

  /**
   * Used only as the log tag in authorize.
   */
  public static final String appName = "QWeibo4Android";
  /**
   * Replaced at the start of each authorize and again after the token exchange. Every API method
   * reads it, so it is null until authorize has run.
   */
  public static OAuth oauth;
  /**
   * Set only on the dialog path of authorize. setResult calls it, so setResult needs that path to
   * have run first.
   */
  public static OAuthClient auth;
  /**
   * Set to true when an access token is got or a stored token is taken up, and reset by logout.
   * It is held in memory only.
   */
  static Boolean isLogin = false;

    public TecentHandler(SocialConfig scf) {
    super(scf);
  }

  public void setResult(Activity parent, Bundle params, Intent data) {
    // A null bundle, for example a dialog that returned nothing, leaves the token and isLogin
    // unchanged.
    if (params == null) {
      return;

    }
    // The dialog's result bundle must carry the verifier and the request token under these keys.
    String oauth_verifier = params.getString("oauth_verifier");
    String oauth_token = params.getString("oauth_token");
    oauth.setOauth_verifier(oauth_verifier);
    oauth.setOauth_token(oauth_token);
    try {
      // If the exchange throws, nothing is stored and isLogin stays as it was.
      oauth = auth.accessToken(oauth);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    // A status of 2 from the exchange is treated as failure. Any other status marks the handler
    // signed in and saves the token with parent as the context.
    if (oauth.getStatus() == 2) {
      System.out.println("Get Access Token failed!");
    } else {
      isLogin = true;
      TokenStore.store(parent, oauth);
    }

  }

  /**
   * Only the flag is cleared. The token in TokenStore and the static oauth stay, so the next
   * authorize signs in again without showing the dialog.
   */
  public void logout(Activity parent, XRequestListener listener) {
    isLogin = false;

  }

  /**
   * Reads the in-memory flag only. After a restart this is false until authorize has run.
   */
  public Boolean isConnected(Activity parent) {
    return isLogin;
  }




  public void getCurrentUserInfo(XRequestListener listener) {
    if (listener == null) {
      return;
    }
    User_API userAPI = new User_API();
    try {

      String ret = userAPI.info(oauth, "json");
      // A null or empty reply gives no callback at all.
      if (ret != null && ret.length() > 0) {
        listener.onComplete(ret);
      }
    } catch (Exception e) {
      listener.onException(e);
      e.printStackTrace();
    }
  }

  /**
   * appid from the base class appears here as a screen name. A null name with a listener is
   * reported as cancel.
   */
  public void makeFriendsWith(String screenName, XRequestListener listener) {
    Friends_API friendsAPI = new Friends_API();
    if (screenName == null) {
      if (listener != null) {
        listener.onCancel();
        return;
      }
    }
    String ret = "";
    try {
      // Configuration.wifiIp is passed as the last argument of the add call.
      ret = friendsAPI.add(oauth, "json", screenName, Configuration.wifiIp);
    } catch (Exception e) {
      if (listener != null) {
        listener.onException(e);
      }
      e.printStackTrace();
      return;
    }
    if (listener != null) {
      listener.onComplete(ret);
    }
  }

  /**
   * Answers at once with an empty string; no request is made.
   */
  public void getAppUsers(XRequestListener listener) {
    if (listener != null) {
      listener.onComplete("");
    }
  }

  /**
   * A null activity or listener returns without any callback. The empty permission list has no
   * effect, since authorize does not read it.
   */
  public void login(final Activity activity, final XDialogListener listener) {
    if (activity == null || listener == null) {
      return;
    }
    String[] permissions = new String[0];
    authorize(activity, permissions, listener);
  }

  public void authorize(final Activity activity, String[] permissions, final XDialogListener listener) {
    // A fresh OAuth with the callback URL is made before the store is read, so the previous
    // in-memory token is dropped.
    oauth = new OAuth("myapp://oauth");

    // TokenStore.fetch gives the token at index 0 and the secret at index 1.
    String[] stored = TokenStore.fetch(activity);
    String token = stored[0];
    String tokenSecret = stored[1];
    // The dialog is shown only when no token is stored. If both parts exist, oauth takes them up
    // and the listener hears of the sign-in at once.
    if (token == null || tokenSecret == null) {
      try {
        auth = new OAuthClient();
        oauth = auth.requestToken(oauth);
        // A status of 1 is treated as failure.
        if (oauth.getStatus() == 1) {
          System.out.println("Get Request Token failed!");
          listener.onException(new Exception("Get Request Token failed!"));
          return;
        } else {
          String oauth_token = oauth.getOauth_token();
          // The authorize page is addressed by the request token just obtained.
          String loginUrl = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=" + oauth_token;
          Log.d(appName, "AndroidExample url = " + loginUrl);
          // The dialog's completion bundle goes to setResult. The caller's listener then hears
          // success or failure, depending on whether an access token was got.
          new LoginDialog(activity, loginUrl, new XDialogListener() {
            public void onComplete(Bundle values) {
              // setResult sets isLogin again only when it gets an access token.
              isLogin = false;
              setResult(activity, values, new Intent());
              if (isLogin) {
                listener.onComplete(values);
              } else {
                listener.onException(new Exception("Get Access Token failed!"));
              }
            }

            public void onCancel() {
              listener.onCancel();
            }

            public void onException(Exception e) {
              listener.onException(e);
            }
          }).show();
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
        listener.onException(e);
      }
      return;
    } else {
      // On the stored-token path, auth is not created, and the listener's bundle holds only
      // oauth_token.
      oauth.setOauth_token(token);
      oauth.setOauth_token_secret(tokenSecret);
      isLogin = true;
      Bundle values = new Bundle();
      values.putString("oauth_token", token);
      listener.onComplete(values);
      return;
    }

  }

  public void getUserInfo(XRequestListener listener, List<String> screenNames) {
    User_API userAPI = new User_API();
    String ids = "";
    String ret = "";
    // A null or empty list is reported as cancel.
    if (screenNames == null || screenNames.size() <= 0) {
      if (listener != null) {
        listener.onCancel();
      }
      return;
    }
    // The names are joined with commas, so ["a","b","c"] gives "a,b,c" for a single infos call.
    for (int k = 0; k < screenNames.size(); k++) {
      if (k != 0) {
        ids += ",";
      }
      ids += screenNames.get(k);
    }
    try {
      ret = userAPI.infos(oauth, "json", ids);
    } catch (Exception e) {
      if (listener != null) {
        listener.onException(e);
      }
      e.printStackTrace();
      return;
    }
    if (listener != null) {
      listener.onComplete(ret);
    }
  }

  /**
   * No lookup is done for a single name; the listener gets an empty string at once.
   */
  public void getUserInfo(XRequestListener listener, String screenName) {
    if (listener != null) {
      listener.onComplete("");
    }
  }

  public void getFriendsList(XRequestListener listener) {
    Friends_API friendsAPI = new Friends_API();
    try {
      // Each fan's name is the account (uid), nick the shown name and head the picture.
      JSONArray fans = new JSONObject(friendsAPI.fanslist(oauth, "json", "30", "0"))
          .getJSONObject("data").getJSONArray("info");
      List<UserInfo> friends = new ArrayList<UserInfo>();
      for (int i = 0; i < fans.length(); i++) {
        JSONObject fan = fans.getJSONObject(i);
        UserInfo info = new UserInfo();
        info.setPlatform(PlatformTypes.DORRANO_TECENT);
        info.setUid(fan.getString("name"));
        info.setName(fan.getString("nick"));
        info.setPhotoUrl(fan.getString("head"));
        friends.add(info);
      }

      if (listener != null) {
        listener.onComplete(friends);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (listener != null) {
        listener.onException(e);
      }
    }
  }

  public void postMessageToMyWall(Bundle params, Activity parent, XRequestListener listener) {
    // Missing input returns without any callback.
    if (params == null || parent == null || listener == null) {
      return;
    }
    T_API tapi = new T_API();

    // The bundle uses the keys "message" and "picture_path".
    String sendText = params.getString("message");

    String picpath = params.getString("picture_path");
    // A non-empty picture path sends the text with the image through add_pic; otherwise only the
    // text is sent. In both cases the listener gets "Sucess" whenever the call does not throw, and
    // the reply text is not checked.
    if (picpath != null && picpath.length() > 0) {

      try {
        tapi.add_pic(oauth, "json", sendText, "", picpath);
        listener.onComplete("Sucess");
      } catch (Exception e) {
        e.printStackTrace();
        listener.onException(e);
      }

    } else {

      try {
        tapi.add(oauth, "json", sendText, "", "", "");
        listener.onComplete("Sucess");
      } catch (Exception e) {
        e.printStackTrace();
        listener.onException(e);
      }
    }

  }

  public void postMessage(String userId, Activity activity, Bundle params, XRequestListener requestListener) {

  }

  /**
   * userId is ignored, so a feed post always goes to the signed-in user's own timeline.
   */
  public void postFeed(String userId, Activity activity, Bundle params, XRequestListener requestListener) {
    postMessageToMyWall(params, activity, requestListener);
  }

  public void getTimeLine(XRequestListener listener) {
    if (listener == null) {
      return;
    }
    Statuses_API sapi = new Statuses_API();
    try {
      // The home timeline is fetched with the arguments "0", "0" and "30", and the raw JSON reply
      // goes to the listener.
      listener.onComplete(sapi.home_timeline(oauth, "json", "0", "0", "30"));
    } catch (Exception e) {
      e.printStackTrace();
      listener.onException(e);
    }
  }
}
