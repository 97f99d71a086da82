/*
 * Holds account endpoint URLs, each built as BASE_URL plus a path, and static wrappers that hand a
 * URL, a RequestParams and the caller's handler to the inherited post helpers. The wrappers return
 * nothing, so results reach only that handler. Most forward the caller's params untouched, while
 * UsersDetail sends an empty RequestParams.
 */
package com.teldavik.teldavik.api;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;

public class UsercenterRequest extends AsyncHttpClientHelper {
    public final static String USER_REGISTER=ApiConstants.BASE_URL+"user/registerUser";
    /**
     * Uses the users/ prefix, as USERS_DETAIL does, while the other paths here use user/; keep
     * each exactly as written.
     */
    public final static String USER_LOGIN=ApiConstants.BASE_URL+"users/login";
    public final static String USER_MODIFY=ApiConstants.BASE_URL+"user/modifyUserOther";
    public final static String USER_MODIFYICON=ApiConstants.BASE_URL+"user/modifyUser";
    public final static String USER_QUERYUSER=ApiConstants.BASE_URL+"user/queryUser";
    public final static String USER_MYFEEDBACK=ApiConstants.BASE_URL+"user/myFeedback";
    public final static String USER_SENDMESSAGE=ApiConstants.BASE_URL+"user/sendMessage";
    public final static String FORGETPSW=ApiConstants.BASE_URL+"user/forgetPassword";
    public final static String RESETPASSWORD=ApiConstants.BASE_URL+"user/resetPassword";
    public final static String USERS_DETAIL=ApiConstants.BASE_URL+"users/detail";
    /**
     * Posts the caller's params unchanged to user/resetPassword; forgetPassword below posts to a
     * separate user/forgetPassword path.
     */
    public static void resetPassword(RequestParams requestParams,ResponseHandlerInterface httpHandler){

            post(RESETPASSWORD, requestParams, httpHandler);
        }
    /**
     * Uses postWithoutCommonParams, unlike every other request in this class.
     */
    public static void login(RequestParams requestParams,ResponseHandlerInterface httpHandler){
        postWithoutCommonParams(USER_LOGIN, requestParams, httpHandler);
    }
    public static void modifyUser(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(USER_MODIFY, requestParams, httpHandler);
    }
    public static void registerUser(RequestParams requestParams,ResponseHandlerInterface httpHandler){
        post(USER_REGISTER, requestParams, httpHandler);
    }
    public static void sendMessage(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(USER_SENDMESSAGE, requestParams, httpHandler);
    }
    public static void forgetPassword(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(FORGETPSW, requestParams, httpHandler);
    }
    /**
     * Takes no params: it sends a new, empty RequestParams to users/detail, so only the handler is
     * needed.
     */
    public static void UsersDetail(ResponseHandlerInterface httpHandler){

        post(USERS_DETAIL, new RequestParams(), httpHandler);
    }

}
