/*
 * Wraps the single SocialContainer behind one lazily created adapter and turns its listener
 * callbacks into Response objects for the adapter's own XDialogListener and XRequestListener. Each
 * operation method forwards its arguments, mostly with an sns_type from PlatformTypes, to the
 * matching container call along with an anonymous container listener. That listener maps an
 * exception to an EXCEPTION Response carrying the exception message, maps a completion to a
 * SUCCESS Response, and passes a cancel straight through. The container field is the only state,
 * shared by every call through the one instance.
 */
package com.dorrano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrano.social.data.FeedParams;
import com.dorrano.social.data.MessageParams;
import com.dorrano.social.data.PhotoParams;
import com.dorrano.social.data.Response;
import com.dorrano.social.data.ResponseCode;

import java.util.List;

import org.json.JSONObject;

/**
 * Turns SocialContainer callbacks, which carry raw Exceptions and Objects, into Response objects
 * for this class's own listener types. Success uses ResponseCode.SUCCESS and errors
 * ResponseCode.EXCEPTION.
 */
public class SocialContainerAdapter implements GdpInteface {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static SocialContainerAdapter instance = null;
    /**
     * Every operation below delegates to this container, obtained from SocialContainer.instance()
     * in the constructor.
     */
    private SocialContainer container = null;

    private SocialContainerAdapter(){
        container = SocialContainer.instance();
    }

    /**
     * Lazily creates the adapter on first use, so all callers share one object and one container
     * reference.
     */
    public static SocialContainerAdapter getInstance() {

        if (instance == null) {
            instance = new SocialContainerAdapter();
        }
        return instance;
    }

    /**
     * Re-fetches the container if the field is null, then hands it the activity and the local_test
     * flag through initContainer.
     */
    public void initGdpAdapter(Activity ctx, boolean local_test){
        if(container == null) {
            container = SocialContainer.instance();
        }
        container.initContainer(ctx, local_test);
    }

    public void to_home(){
    }

    /**
     * Starts the container's login for sns_type. On success the Bundle from the container is
     * dropped, and the caller gets a SUCCESS Response with a fixed message. A failure also arrives
     * at the caller's onComplete, so callers must check the code to tell the two apart.
     */
    public void loginToSns(final Activity activity, final XDialogListener listener, final int sns_type) {
        container.loginToSns(activity, new SocialContainer.XDialogListener(){

            @Override
            public void onException(Exception e) {
                // failures are reported through onComplete with an exception code
                Response result = new Response();
                result.setCode(ResponseCode.EXCEPTION);
                result.setMessage(e.getMessage());
                listener.onComplete(result);
            }
            @Override
            public void onComplete(final Bundle values) {
                Response result = new Response();
                result.setCode(ResponseCode.SUCCESS);
                result.setMessage("Login Success!");
                listener.onComplete(result);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        },sns_type);
    }


    /**
     * Logout completion ignores the container's response object and reports SUCCESS with a fixed
     * message in every case; failures go to onException as an EXCEPTION Response.
     */
    public void logoutSns(Activity activity, final XRequestListener listener, int sns_type){
        container.logoutSns(activity, new SocialContainer.XRequestListener(){

            @Override
            public void onException(Exception e) {
                // Only the exception's message is carried into the Response, so the caller does
                // not see the exception's type or stack trace.
                listener.onException(new Response().generateErrorResponse(ResponseCode.EXCEPTION, e.getMessage()));
            }

            @Override
            public void onComplete(Object response) {
                listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, "Logout success"));
            }

            @Override
            public void onCancel() {
                listener.onCancel();
                
            }
            
            
        }, sns_type);
    }

    /**
     * Fetches the current user's profile for sns_type and passes the container's result object
     * through as the SUCCESS payload.
     */
    public void get_current_user_info(final XRequestListener listener,final int sns_type){
        container.getCurrentUserProfile( new SocialContainer.XRequestListener(){

            @Override
            public void onException(Exception e) {
                listener.onException(new Response().generateErrorResponse(ResponseCode.EXCEPTION, e.getMessage()));
            }
            @Override
            public void onComplete(final Object response) {
                // A null result still completes with code SUCCESS, carrying a message string instead of
                // data. Callers must tell the two apart by type.
                if(response == null) {
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, "no data from server"));
                } else{
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, response));
                }
            }
            @Override
            public void onCancel() {
                listener.onCancel();
            }
            
            
        },sns_type);
    }

    /**
     * Lists friends for sns_type. The completion object is cast to List, so the container must
     * deliver a List or null. For example, a list of three friends is forwarded as the payload,
     * while a list of zero or null becomes the string "no data from server".
     */
    public void get_friends(final XRequestListener listener,int sns_type){
        container.getFriendsListInfo(new SocialContainer.XRequestListener(){

            @Override
            public void onException(Exception e) {
                listener.onException(new Response().generateErrorResponse(ResponseCode.EXCEPTION, e.getMessage()));
            }

            @Override
            public void onComplete(final Object response) {
                // The null check comes first, so the short-circuit never applies the cast and
                // size() to null; size() <= 0 then catches an empty list.
                if(response == null || ((List<?>)response).size() <= 0){
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, "no data from server"));
                } else{
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, response));
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
            
            
        },sns_type);
    }

    /**
     * Same mapping as get_friends, for the container's app-user list: null or empty yields the
     * message string, otherwise the list itself.
     */
    public void get_app_users( final XRequestListener listener,int sns_type) {
        container.getAppUsers(new SocialContainer.XRequestListener(){

            @Override
            public void onException(Exception e) {
                listener.onException(new Response().generateErrorResponse(ResponseCode.EXCEPTION, e.getMessage()));
            }

            @Override
            public void onComplete(final Object response) {
                if(response == null || ((List<?>)response).size() <= 0){
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, "no data from server"));
                } else{
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, response));
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

        }, sns_type);
    }

    /**
     * Posts a feed for sns_type, passing an empty string as the container's first argument. A null
     * completion becomes the message string, and any other object is forwarded as the SUCCESS
     * payload.
     */
    public void post_feed(FeedParams feed,final XRequestListener listener,int sns_type){
        container.postFeed("", feed, new SocialContainer.XRequestListener(){

            @Override
            public void onException(Exception e) {
                listener.onException(new Response().generateErrorResponse(ResponseCode.EXCEPTION, e.getMessage()));
            }

            @Override
            public void onComplete(Object response) {
                if(response == null){
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, "no data from server"));
                } else {
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, response));
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        }, sns_type);
    }

    /**
     * Takes the recipient list from the MessageParams itself through getToIDList, so message must
     * be non-null before the call. Completion follows the same null-to-message rule as post_feed.
     */
    public void post_message(MessageParams message,final XRequestListener listener,int sns_type){
        container.sendMessage(message.getToIDList(),message, new SocialContainer.XRequestListener(){

            @Override
            public void onException(Exception e) {
                listener.onException(new Response().generateErrorResponse(ResponseCode.EXCEPTION, e.getMessage()));
            }

            @Override
            public void onComplete(Object response) {
                if(response == null){
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, "no data from server"));
                } else {
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, response));
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        },sns_type);
    }

    /**
     * Only DORRANO_RENREN is handled. For any other sns_type the method returns without calling
     * the container or any listener method, so the caller gets no callback at all.
     */
    public void isFan(final XRequestListener listener,int sns_type){
        if(sns_type == PlatformTypes.DORRANO_RENREN){
            SocialContainer.XRequestListener listener2 = new SocialContainer.XRequestListener(){

            @Override
            public void onException(Exception e) {
                listener.onException(new Response().generateErrorResponse(ResponseCode.EXCEPTION, e.getMessage()));
            }

            @Override
            public void onComplete(Object response) {
                if(response == null){
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, "no data from server"));
                } else {
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, response));
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
        container.isFan(sns_type, listener2);
        }
    }

    /**
     * These four GdpInteface methods forward straight to the container and return its result
     * without any conversion.
     */
    @Override
    public boolean isLogin(int sns_type) {
      return container.isLogin(sns_type);
    }

    @Override
    public String getSnsAppId(int sns_type) {
        return container.getSnsAppId(sns_type);
    }

    @Override
    public String getGlobalConfig(int sns_type) {
        return container.getGlobalConfig(sns_type);
    }

    @Override
    public void setResult(Activity ctx, Bundle params, Intent result, int sns_type) {
        container.setResult(ctx, params, result, sns_type);

    }

    /**
     * Asks the container to befriend uid. Unlike most other requests here, completion forwards the
     * response even when it is null, with no substitute message. Both outcomes are also logged
     * under the DorraNo tag before the listener is called.
     */
    public void makeFriendWith(String uid, final XRequestListener listener, int sns_type) {
        container.makeFriendsWith(uid, new SocialContainer.XRequestListener(){

            @Override
            public void onException(Exception e) {
                Log.d("DorraNo", "result");
                listener.onException(new Response().generateErrorResponse(ResponseCode.EXCEPTION, e.getMessage()));
            }

            @Override
            public void onComplete(Object response) {
                Log.d("DorraNo", "result");
                listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, response));
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
            
            
        }, sns_type);
        
    }
    /**
     * Callback for loginToSns. On that path onComplete receives both success and failure
     * Responses, which differ by code, and onCancel mirrors the container's cancel.
     */
    public interface XDialogListener {

        /**
         * Called when a dialog completes.
         */
        public void onComplete(Response values);

        public void onException(Response e);

        public void onCancel();
    }

    /**
     * onException receives an error Response with code EXCEPTION, and onComplete receives a Response
     * with code SUCCESS.
     */
    public interface XRequestListener{

        public void onException(Response response);

        public void onComplete(Response response);

        public void onCancel();
        
    }
    public void show_pay(){

    }

    public void show_invite(){

    }

    public void put_app_data(String appName, JSONObject json){

    }

    public void add_event_listener() {

    }

    public void remove_event_listener(){

    }

    /**
     * Posts the photo path and description taken from params. The platform comes from type and
     * goes in as the container's fourth argument, not as a trailing sns_type as in the other
     * calls. A null completion becomes the message string.
     */
    public void postPhoto(Activity activity, PhotoParams params, int type, final XRequestListener listener){
        container.postPhoto(activity, params.getPhotoPath(), params.getPhotoDescription(), type, new SocialContainer.XRequestListener(){

            @Override
            public void onException(Exception e) {
                listener.onException(new Response().generateErrorResponse(ResponseCode.EXCEPTION, e.getMessage()));
            }

            @Override
            public void onComplete(Object response) {
                if(response == null){
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, "no data from server"));
                } else {
                    listener.onComplete(new Response().generateNormalResponse(ResponseCode.SUCCESS, response));
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
}
