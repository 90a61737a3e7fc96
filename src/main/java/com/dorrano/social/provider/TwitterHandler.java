/*
 * Twitter handler built on twitter4j. All of its state belongs to the instance. login makes a
 * client from the consumer key and secret held in GameConfig, gets a request token and shows
 * LoginDialog. The dialog's verifier then goes to setResult, which gets an access token, saves it
 * in SharedPreferences and dispatches evt through SocialContainer. isConnected reads the saved
 * flag and rebuilds the client from the saved token after a restart. The API methods use twitter
 * and accessToken. Most of them report a TwitterException as onComplete(null) rather than
 * onException.
 */
package com.dorrano.social.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorrano.social.PlatformTypes;
import com.dorrano.social.SocialConfig;
import com.dorrano.social.SocialContainer;
import com.dorrano.social.SocialContainer.XDialogListener;
import com.dorrano.social.SocialContainer.XRequestListener;
import com.dorrano.social.services.UserInfo;
import com.dorrano.social.sgdp.GameConfig;
import com.dorrano.social.sgdp.LoginDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import twitter4j.DirectMessage;
import twitter4j.IDs;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHandler extends TaskHandler {
  /**
   * SharedPreferences file that holds oauth_token, oauth_token_secret and the connected flag.
   */
  public static String PREFERENCE_NAME = "twitter_oauth";
  private static final String LOGIN = "oauth";
  /**
   * Set by startDialogAuth. setResult exchanges it for the access token, so setResult must follow
   * the dialog on the same instance.
   */
  private RequestToken requestToken = null;
  /**
   * The constructor makes an unconfigured client. startDialogAuth and isConnected replace it with
   * one that holds the consumer key, and logout resets it.
   */
  Twitter twitter;
  /**
   * Null means signed out in this instance. getFriendsList, getCurrentUserInfo and
   * getCurrentUserId check it.
   */
  AccessToken accessToken = null;

  public TwitterHandler(SocialConfig scf) {
    super(scf);
    twitter = new TwitterFactory().getInstance();

  }

  public void login(Activity parent, XDialogListener listener) {
    // Kept so that the dialog callbacks and setResult can report back; the permission list is
    // always empty here.
    this.mAuthDialogListener = listener;
    String[] permissions = new String[0];
    this.startDialogAuth(parent, permissions);
  }


  @Override
  public void setResult(Activity activity, Bundle params, Intent data) {
    try {
      // params must be non-null and hold oauth_verifier. A null params throws
      // NullPointerException, which the TwitterException catch below does not handle.
      accessToken = twitter.getOAuthAccessToken(requestToken, params.getString("oauth_verifier"));


      SharedPreferences pref = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      editor.putString("oauth_token", accessToken.getToken());
      editor.putString("oauth_token_secret", accessToken.getTokenSecret());
      // This flag is what isConnected reads on later runs.
      editor.putBoolean("connected", true);
      editor.commit();
      Toast.makeText(activity.getBaseContext(),
                     "authorized", Toast.LENGTH_SHORT).show();
      // With user id 42 and app id abc, this gives {twitterUserId:42,twitterAppId:abc}, with keys
      // and values unquoted.
      String authData = "{twitterUserId:" + accessToken.getUserId() +","+
                 "twitterAppId:" + GameConfig.instance().getSNSAppId(PlatformTypes.DORRANO_TWITTER)+"}";
      // On success mAuthDialogListener gets no call; success is reported only through this event.
      evt.setData(authData);
      SocialContainer.instance().dispatchEvent(evt);


    } catch (TwitterException e) {
      e.printStackTrace();
      if (mAuthDialogListener != null) {
        mAuthDialogListener.onException(e);
      }
    }


  }

  private void startDialogAuth(final Activity activity, String[] permissions) {

    Bundle params = new Bundle();
    // Permissions are joined with commas: {"read","write"} gives "read,write".
    if (permissions.length > 0) {
      params.putString("scope", TextUtils.join(",", permissions));
    }
    ConfigurationBuilder confbuilder = new ConfigurationBuilder();
    Configuration conf = confbuilder.setOAuthConsumerKey(GameConfig.instance().getConsumerKey(PlatformTypes.DORRANO_TWITTER))
        .setOAuthConsumerSecret(GameConfig.instance().
        getConsumerSecret(PlatformTypes.DORRANO_TWITTER))
        .build();
    twitter = new TwitterFactory(conf).getInstance();

    // Clears any access token so that the request-token call is made with the consumer credentials
    // alone.
    twitter.setOAuthAccessToken(null);
    try {
      // A failure is reported to mAuthDialogListener, which therefore must be set before this
      // runs, as login does.
      requestToken = twitter.getOAuthRequestToken("myapp://oauth");
    } catch (TwitterException e) {
      mAuthDialogListener.onException(e);
      return;
    }
    // The dialog opens the authorization URL and passes its completion bundle to setResult, with a
    // null intent.
    new LoginDialog(activity, requestToken.getAuthorizationURL(), new XDialogListener() {
      public void onCancel() {
        Log.d("twitter-authorize", "Login canceled");
        mAuthDialogListener.onCancel();
      }

      public void onComplete(Bundle values) {
        setResult(activity, values, null);

      }

      public void onException(Exception e) {
        mAuthDialogListener.onException(e);
      }
    }).show();


  }

  public void logout(Activity activity, XRequestListener listener) {
    // The saved values are removed, and the access token with them: the client is again the
    // unconfigured one that the constructor makes.
    accessToken = null;
    twitter = new TwitterFactory().getInstance();
    SharedPreferences pref = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.remove("oauth_token");
    editor.remove("oauth_token_secret");
    editor.remove("connected");
    editor.commit();
    if (listener != null) {
      listener.onComplete("");
    }
  }

  public Boolean isConnected(Activity activity) {
    SharedPreferences pref ;
    try {
      // A null activity throws here, which is reported as not connected.
      pref = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    } catch (Exception e) {
      return false;
    }
    Boolean bt = false;
    try {
      bt = pref.getBoolean("connected", false);
      // After a restart the saved token is taken up again, so that connected means signed in.
      if (bt && accessToken == null) {
        // Missing keys give null token parts, which are passed to AccessToken as they are.
        accessToken = new AccessToken(pref.getString("oauth_token", null), pref.getString("oauth_token_secret", null));
        twitter = new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(GameConfig.instance().getConsumerKey(PlatformTypes.DORRANO_TWITTER))
            .setOAuthConsumerSecret(GameConfig.instance().getConsumerSecret(PlatformTypes.DORRANO_TWITTER)).build()).getInstance(accessToken);
      }
                    return bt;
    } catch (Exception e) {
      return false;
    }


  }

  public void getFrindsTimeLine(XRequestListener listener) {
    List<String> texts = new ArrayList<String>();
    List<Status> statuses = null;

    try {


      // Each entry becomes "name:text", for example "Ann:hello". An empty timeline and an error
      // both reach the listener as onComplete(null).
      statuses = twitter.getFriendsTimeline();
      if (statuses.size() <= 0) {
        if (listener != null) {
          listener.onComplete(null);
        }
        return;
      }
      for (Status status : statuses) {
        String statusStr = status.getUser().getName() + ":" + status.getText();
        texts.add(statusStr);
      }
      if (listener != null) {
        listener.onComplete(texts);
      }
      return;
    } catch (TwitterException e) {
      if (listener != null) {
        listener.onComplete(null);
      }
      e.printStackTrace();
    }
  }

  public void getFriendsList(XRequestListener listener) {
    // Without a listener, signing out is signalled by throwing an Error rather than an exception.
    if (accessToken == null) {

      if (listener != null) {

        listener.onException(new Exception("you have not been login"));
        return;
      }
      throw new Error("you have not been login");
    }
    long uid = accessToken.getUserId();
    List<UserInfo> listInfo = new ArrayList<UserInfo>();
    UserInfo userInfo;
    try {
      // The first page (cursor -1) of the followers of uid.
      IDs followerIds = twitter.getFollowersIDs(uid, -1);
      long[] ids = followerIds.getIDs();
      for (int i = 0; i < ids.length; i++) {

        // Each follower is looked up by its own showUser call. A failed lookup adds a null entry
        // instead of stopping the loop.
        userInfo = getUserInfo(ids[i]);
        listInfo.add(userInfo);
      }
      if (listener != null) {
        listener.onComplete(listInfo);
      }
    } catch (Exception e) {
      if (listener != null) {
        listener.onComplete(null);
      }
      e.printStackTrace();
    }
    return;
  }

  public void getDirectMessage(XRequestListener listener) {
    if (twitter == null) {
      throw new Error("you have not been login");
    }
    List<String> dmList = new ArrayList<String>();
    List<DirectMessage> ret = null;
    try {
      // If this throws, the listener gets null and nothing is collected.
      ret = twitter.getDirectMessages();
    } catch (TwitterException e) {
      if (listener != null) {
        listener.onComplete(null);
      }
      e.printStackTrace();
      return;
    }
    for (DirectMessage message : ret) {
      // Text "hi" to "bob" gives "hi to @bob".
      String retStr = message.getText() + " to @" + message.getRecipientScreenName();
      dmList.add(retStr);
    }
    if (listener != null) {
      listener.onComplete(dmList);
    }
  }

  public void sendDirectMessage(String screenName, XRequestListener listener, String params) {
    if (twitter == null) {
      throw new Error("you have not been login");
    }
    DirectMessage message;
    try {
      // Sends the text params to screenName; the listener gets the text of the sent message.
      message = twitter.sendDirectMessage(screenName, params);
      if (listener != null) {
        listener.onComplete(message.getText());
      }
    } catch (TwitterException e) {
      if (listener != null) {
        listener.onComplete(null);
      }
      e.printStackTrace();
    }
  }

  public void updateStatus(String params, XRequestListener listener) {
    if (twitter == null) {
      throw new Error("you have not been login");
    }
    Status status = null;
    try {
      status = twitter.updateStatus(params);
      if (listener != null) {
        listener.onComplete(status.getText());
      }
    } catch (TwitterException e) {
      if (listener != null) {
        listener.onComplete(null);
      }
      e.printStackTrace();
    }
  }

  public void getUserInfo(XRequestListener listener, List<String> screenNames) {

    UserInfo userInfo;
    List<UserInfo> listInfo = new ArrayList<UserInfo>();
    try {
      // Each name is looked up separately, so a failed lookup leaves a null entry. A null list
      // throws NullPointerException, which the catch reports as onComplete(null).
      for (int n = 0; n < screenNames.size(); n++) {
        userInfo = getUserInfo(String.valueOf(screenNames.get(n)));
        listInfo.add(userInfo);
      }
      if (listener != null) {
        listener.onComplete(listInfo);
      }
    } catch (Exception e) {
      if (listener != null) {
        listener.onComplete(null);
      }
      e.printStackTrace();
    }
  }

  public String updateStatus(String status) {
    if (twitter == null) {
      throw new Error("you have not been login");
    }
    Status retStatus = null;
    try {
      retStatus = twitter.updateStatus(status);
    } catch (TwitterException e) {
      e.printStackTrace();
    }
    // Null when the update failed, because the exception is only printed.
    return retStatus == null ? null : retStatus.getText();

  }

  public void oauthConnect(Activity activity) {

  }

  @Override
  public void getCurrentUserInfo(XRequestListener listener) {
    if (accessToken == null) {

      if (listener != null) {

        listener.onException(new Exception("you have not been login"));
        return;
      }
      throw new Error("you have not been login");

    }
    long uid = accessToken.getUserId();

    try {
      UserInfo userInfo = getUserInfo(uid);
      if (listener != null) {
        listener.onComplete(userInfo);
      }
    } catch (Exception e) {
      if (listener != null) {
        listener.onComplete(null);
      }
      e.printStackTrace();
    }
  }

  @Override
  public String getCurrentUserId() {
    if (accessToken == null) {

      // Signed out gives an empty string, not null.
      return "";

    }
    long uid = accessToken.getUserId();

    return String.valueOf(uid);
  }

  @Override
  public void getUserInfo(XRequestListener listener, String screenName) {
    UserInfo userInfo;
    try {
      userInfo = getUserInfo(screenName);
      if (listener != null) {
        listener.onComplete(userInfo);
      }
    } catch (Exception e) {
      if (listener != null) {
        listener.onComplete(null);
      }
      e.printStackTrace();
    }

  }

  @Override
  public void postMessage(String userId, Activity activity, Bundle params, XRequestListener requestListener) {
    // params must be non-null; its "message" value is sent as a direct message to userId.
    sendDirectMessage(userId, requestListener, params.getString("message"));
  }

  @Override
  public void postFeed(String userId, Activity activity, Bundle params, XRequestListener requestListener) {
    // userId is ignored, so a feed post always goes to the signed-in user's own timeline.
    updateStatus(params.getString("message"), requestListener);
  }

  @Override
  public UserInfo getUserInfo(String screenName) {

    if (twitter == null) {
      throw new Error("you have not been login");
    }
    User user;
    UserInfo userInfo = null;
    try {

      // Only TwitterException is caught. A user with no status or URL gets null for them.
      user = twitter.showUser(screenName);
      userInfo = toUserInfo(user);


    } catch (TwitterException e) {

      e.printStackTrace();
    }
    return userInfo;
  }

  /**
   * Looks a user up by numeric id, as getUserInfo(String) does by screen name.
   */
  private UserInfo getUserInfo(long userId) {
    try {
      return toUserInfo(twitter.showUser(userId));
    } catch (TwitterException e) {
      e.printStackTrace();
      return null;
    }
  }

  private UserInfo toUserInfo(User user) {
    UserInfo userInfo = new UserInfo();
    userInfo.setPlatform(PlatformTypes.DORRANO_TWITTER);
    userInfo.setName(user.getName());
    userInfo.setUid(String.valueOf(user.getId()));
    userInfo.setLocation(user.getLocation());
    // A user without a profile image URL would throw NullPointerException here, which the callers'
    // TwitterException catches do not handle.
    userInfo.setPhotoUrl(user.getProfileImageURL().toString());
    userInfo.setLanguage(user.getLang());
    userInfo.setStatus(user.getStatus() == null ? null : user.getStatus().getText());
    userInfo.setUrl(user.getURL() == null ? null : user.getURL().toString());
    userInfo.setFollowersCount(user.getFollowersCount());
    userInfo.setFriendsCount(user.getFriendsCount());
    userInfo.setFavouritsCount(user.getFavouritesCount());
    userInfo.setTimezone(user.getTimeZone());
    return userInfo;
  }

  @Override
  public void postPhoto(Activity activity, String path, String comment, XRequestListener requestListener) {
    try {
      // The file at path is attached as media to a status whose text is comment. Any failure goes
      // to onException, so requestListener must be non-null.
      File file = new File(path);

      StatusUpdate statusUpdate = new StatusUpdate(comment);
      statusUpdate.media(file);
      String r = twitter.updateStatus(statusUpdate).getText();
      requestListener.onComplete(r);
    } catch (TwitterException e) {
      e.printStackTrace();
      requestListener.onException(e);
      return;
    } catch (Exception e) {
      e.printStackTrace();
      requestListener.onException(e);
      return;
    }


  }
}
