/*
 * Base class for the per-platform social handlers, and the place where tasks are queued. Almost
 * every method here is an empty hook or returns null or false, and the platform subclasses
 * override the ones they support. The class also keeps a bounded task queue. Tasks are added with
 * enqueueTask and taken out by position with dequeueTask. countOfTasks is static, so the cap
 * counts tasks across all instances, while taskQueue belongs to one instance. getHandler is the
 * factory that builds the subclass matching the configured platform.
 */
package com.dorrano.social.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrano.social.PlatformTypes;
import com.dorrano.social.SocialConfig;
import com.dorrano.social.SocialContainer.XDialogListener;
import com.dorrano.social.SocialContainer.XRequestListener;
import com.dorrano.social.event.DorraNoEvent;
import com.dorrano.social.services.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 这个类就是每个sns的handler的父类，该类内实现了针对每个sns需要用到的能力，如果抽象到了handler基类里面，但是没有实现就是没有使用。
 * 将任务入队等行为通过该类来实现。
 *
 */
public class TaskHandler implements XTaskFace {
  /**
   * Null until enqueueTask first accepts a task. The index that dequeueTask takes is a position in
   * this list.
   */
  ArrayList<Task> taskQueue;

  /**
   * <p><b>
   * 任务数量
   * </b></p>
   */
  public static int countOfTasks = 0;

  /**
   * <p><b>
   * 任务的最大数量
   * </b></p>
   */
  public static int MAX_TASKS = 8;

  /**
   * <p><b>
   * 配置类的实例
   * </b></p>
   */
  public SocialConfig scf;
  /**
   * Shared instance returned by instance(scf). Once it exists, the scf passed on later calls is
   * ignored.
   */
  static TaskHandler _instance = null;
  /**
   * Subclasses keep the login listener here so that their dialog callbacks and result handling can
   * report back to it later. The base class never sets it.
   */
  XDialogListener mAuthDialogListener;
    /**
     * Created once per handler with type GLUE_TO_SDK and no data. Subclasses fill in its data and
     * dispatch it; TwitterHandler does so after getting an access token.
     */
    DorraNoEvent evt;

  /**
   * SNS 任务处理器
   *
   * @param scf 配置类的实例
   */
  public TaskHandler(SocialConfig scf) {
    this.scf = scf;
      evt =new DorraNoEvent<String>(DorraNoEvent.GLUE_TO_SDK,null);
  }


  public void commit(Context ct) {

  }

  public void doExecuteSingleCustomTask(Task task) {

  }

  public void doExecuteSingleNativeTask(Task task, Context ctx) {

  }

  /**
   * <p><b>
   * 初始化TaskHandler
   * </b></p>
   *
   * @param scf 配置类的实例
   * @return the TaskHandler
   */
  public static TaskHandler instance(SocialConfig scf) {
    // Lazy creation: the first caller's scf is the one kept for the rest of the process.
    if (_instance == null) {
      _instance = new TaskHandler(scf);
    }
    return _instance;
  }

  /**
   * <p><b>
   * 该SNS平台的认证方法
   * </b></p>
   *
   * @param activity 调用者
   * @param mAuthDialogListener 监听登录状态
   */
  public void authorize(final Activity activity, String[] permissions, XDialogListener mAuthDialogListener) {
  }

  public void authorize(final Activity activity, String[] permissions, XDialogListener mAuthDialogListener, int activityCode) {
  }

  /**
   * <p><b>
   * 该SNS平台的认证回调
   * </b></p>
   *
   * @param requestCode 请求的类型
   * @param resultCode 返回结果的结果集合
   * @param data 返回结果的数据
   */
  public void authorizeCallback(int requestCode, int resultCode, Intent data) {
  }

  public void oauthConnect(Activity activity) {
  }

  public void setResult(Activity parent, Bundle params, Intent data) {
  }

  public void setResult(Activity parent, Bundle params) {
  }

  /**
   * <p><b>
   * 是否是某游戏的粉丝
   * </b></p>
   *
   * @param listener
   */
  public void isFan(XRequestListener listener) {
  }


  public void makeFriendsWith(String appid, XRequestListener listener) {
  }


  /**
   * <p><b>
   * 获得玩某个游戏的用户列表
   * </b></p>
   *
   * @param listener
   */
  public void getAppUsers(XRequestListener listener) {
  }

  /**
   * <p><b>
   * 将任务加入队列
   * </b></p>
   *
   * @param task 加入的任务
   */
  public synchronized void enqueueTask(Task task) {
    // Any exception while adding is printed and swallowed. The count is raised only after add
    // returns, so a failed add does not use up a slot.
    try {
      // At most MAX_TASKS tasks are queued. Past that, the task is dropped and only a message is
      // printed; the caller is not told.
      if (countOfTasks < MAX_TASKS) {
        // The list is created only when there is room, so a handler that never accepts a task
        // keeps a null queue.
        if (taskQueue == null) {
          taskQueue = new ArrayList<Task>();
        }
        taskQueue.add(task);
        countOfTasks++;
      } else {
        System.out.print("please execute the previous task, then add new task");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p><b>
   * 取出并去除一个任务
   * </b></p>
   *
   * @param taskId 指定需要去除的任务在队列中的位置
   */
  public synchronized Task dequeueTask(int taskId) {
    Task ret = null;
    // taskId must be a valid position. With 3 queued tasks, ids 0 to 2 are taken; 3 or -1 fall
    // through to the message and a null result.
    if (taskQueue != null && taskQueue.size() > 0 && taskId >= 0 && taskId < taskQueue.size()) {
      // Lowered together with the removal, so the shared count stays in step with what has been
      // queued.
      countOfTasks--;
      ret = taskQueue.get(taskId);
      // taskId is an int, so this removes by position. Later tasks shift down: after taking 0, the
      // old task 1 becomes 0.
      taskQueue.remove(taskId);
      return ret;
    }
    System.err.print("no task to executed!");
    return null;
  }

  /**
   * 登录
   */
  public void login(Activity parent, XDialogListener listener) {
  }

  public void login(Activity activity, Activity parent) {
  }

  public void login(final Activity activity, final XDialogListener listener, int loadingImageId) {
  }

  /**
   * 退出
   */
  public void logout(Activity activity, XRequestListener listener) {
  }

  public void logout(Activity activity, String[] permissions, XDialogListener listener, int loadingImageId) {
  }

  /**
   * 是否登录，返回true|flase
   */
  public Boolean isConnected(Activity activity) {
    // Default for platforms that do not override it: never connected.
    return false;
  }

  public void getCurrentUserInfo(XRequestListener listener) {
  }

  public String getCurrentUserId() {
    return null;
  }

  public void getCurrentUserInfo() {
  }

  public void getUserInfo(XRequestListener listener, List<String> userId) {
  }

  public void getUserInfo(XRequestListener listener, String userId) {
  }

  public UserInfo getUserInfo(String userId) {
    return null;

  }

  public void getFriendsList(XRequestListener listener) {
  }

  public String getFriendsList() {
    return null;
  }

  public void getFrindsTimeLine(XRequestListener listener) {
  }

  public void getTimeLine(XRequestListener listener) {
  }

  public String updateStatus(String params) {
    return null;
  }

  public void getDirectMessage(XRequestListener listener) {

  }

  public void sendDirectMessage(String user, XRequestListener listener, String params) {
  }

  public void postMessageToMyWall(Bundle params, Activity parent, XRequestListener listener) {
  }

  public void postMessageToFriendWall(String userId, Activity activity, Bundle parameters, XRequestListener requestListener) {
  }

  public void postFeed(Context parent, XDialogListener listener) {
  }

  public void updateStatus(String msg, XRequestListener listener) {
  }

  /**
   * Builds a new handler of the subclass for scf.snsType on every call, so state held in one
   * returned handler is not seen by the next. An unknown type gives null, which callers must
   * check.
   */
  public TaskHandler getHandler() {

    // scf must have been set by the constructor; a null scf throws NullPointerException here.
    switch (scf.snsType) {
      case PlatformTypes.DORRANO_FACEBOOK:
        return new FacebookHandler(scf);

      case PlatformTypes.DORRANO_RENREN:
        return new RenrenHandler(scf);

      case PlatformTypes.DORRANO_TWITTER:
        return new TwitterHandler(scf);

      case PlatformTypes.DORRANO_SINA:
        return new SinaHandler(scf);

      case PlatformTypes.DORRANO_TECENT:
        return new TecentHandler(scf);

      default:
        return null;
    }
  }

  public void postFeed(String userId, Activity activity, Bundle parameters, XRequestListener requestListener) {
  }

  public void postPhoto(int albumId, byte[] pictureContent, String fileName, String desc, String location, XRequestListener requestListener) {
  }

  public void postMessage(String userId, Activity context, Bundle params, XRequestListener listener) {
  }

  public void postPhoto(Activity activity, String path, String comment, XRequestListener requestListener) {
  }
}
