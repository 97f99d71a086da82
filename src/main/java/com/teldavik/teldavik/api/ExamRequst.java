/*
 * Gathers the exam-side server endpoints, each built as BASE_URL plus a relative path. Each one is
 * wrapped in a static method that hands the URL, a RequestParams and the caller's response handler
 * to a helper inherited from AsyncHttpClientHelper. No method returns data, so the outcome reaches
 * only the handler passed in. Most wrappers forward the caller's params untouched; six send a
 * fresh empty RequestParams, queryClassic starts from getParam() and sets one field itself, and
 * types alone uses postWithoutCommonParams. All fields are constants, so the methods share no
 * changing state and can be called in any order.
 */
package com.teldavik.teldavik.api;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;

public class ExamRequst extends AsyncHttpClientHelper{
    /**
     * Each path is joined to BASE_URL with no slash of its own, so every URL here is well formed
     * only when BASE_URL ends with one; new entries should follow the same form.
     */
    public final static String COMMON_CLASS=ApiConstants.BASE_URL+"common/queryClassic";
    /**
     * Sent by getTreeSub; the constant name and the path exams/list do not match, so search by
     * path when tracing a server call.
     */
    public final static String QUERY_GETTREESUB=ApiConstants.BASE_URL+"exams/list";
    public final static String EXAM_QUERYEXAM=ApiConstants.BASE_URL+"exam/queryExam";
    public final static String REPORT=ApiConstants.BASE_URL+"users/questions/report";//答题报告
    public final static String MY_EXAM_LIST=ApiConstants.BASE_URL+"users/my/exam/list";//我的考试
    public final static String RECOMMEND=ApiConstants.BASE_URL+"exams/ugc/recommend";
    public final static String LIST=ApiConstants.BASE_URL+"exams/ugc/list";//试题包列表
    /**
     * Three question endpoints look alike: QUESTTIONS is exams/questions, SQUESTTIONS is
     * users/exam/subjects/questions and SUBJECTS_QUESTIONS is users/auto/subjects/questions, and
     * each has its own wrapper.
     */
    public final static String QUESTTIONS=ApiConstants.BASE_URL+"exams/questions";
    public final static String STATE=ApiConstants.BASE_URL+"users/exam/state";//考试状态
    /**
     * Sent with an empty RequestParams by subjects(), unlike SQUESTTIONS, which shares the same
     * prefix and takes caller params.
     */
    public final static String SUBJECTS=ApiConstants.BASE_URL+"users/exam/subjects";
    public final static String START=ApiConstants.BASE_URL+"users/exam/start";//开始考试
    public final static String END=ApiConstants.BASE_URL+"users/exam/end";//结束考试
    public final static String TYPES=ApiConstants.BASE_URL+"exams/types";//考试类型说明
    public final static String SETUP=ApiConstants.BASE_URL+"users/exam/type/setup";//选择或设置考试类型
    public final static String RESULT=ApiConstants.BASE_URL+"users/exam/result";//考试结果
    public final static String SQUESTTIONS=ApiConstants.BASE_URL+"users/exam/subjects/questions";
    public final static String PLAY_USER=ApiConstants.BASE_URL+"users/play/user";
    public final static String PRODUCTSDETAIL=ApiConstants.BASE_URL+"products/service/detail";
    public final static String TARGETUSER=ApiConstants.BASE_URL+"targetusers/list";
    public final static String QUESTION_DAILY=ApiConstants.BASE_URL+"users/my/question/daily";//每日一题
    public final static String SUBJECTS_QUESTIONS=ApiConstants.BASE_URL+"users/auto/subjects/questions";//生成智能试题包

    public final static String EXAM_CATEGORY=ApiConstants.BASE_URL+"exams/category";//智能出题考试类型列表

    public final static String EXAM_WRONG=ApiConstants.BASE_URL+"users/exam/wrong/subjects";//错题包列表

    public final static String WRONG_QUESTTIONS=ApiConstants.BASE_URL+"users/wrong/subjects/questions";//生成错题试题包

    public final static String SUBJECTS_LIST=ApiConstants.BASE_URL+"users/my/subjects/list";//获取试题包列表

    public final static String HIS_SUBJECTS_QUESTIONS=ApiConstants.BASE_URL+"users/his/subject/questions";//历史试题

    public final static String USER_SOLR_SELECT=ApiConstants.BASE_URL+"users/solr/select";//搜索

    public final static String PRODUCT_EXAM_ADD=ApiConstants.BASE_URL+"users/product/exam/add";//把当前考试整卷卷试题包中

    public final static String USER_FAVORITES_SUBJECTS=ApiConstants.BASE_URL+"users/favorites/subjects";//（收藏的试题包列表）收藏列表

    public final static String USER_FAVORITES_ADD=ApiConstants.BASE_URL+"users/favorites/add";//添加试题包到收藏

    public final static String USER_FAVORITES_CANCLE=ApiConstants.BASE_URL+"users/favorites/cancle";//取消收藏

    public final static String USER_QUESTION_EXAM_DELETE=ApiConstants.BASE_URL+"users/question/exam/delete";//删除试题包

    /**
     * Sent by users_progress_questionList; it shares the users/progress prefix with
     * USER_PROGRESS_SAVEHISTORY, and both take caller params.
     */
    public final static String USER_PROGRESS_QUESTIONLIST=ApiConstants.BASE_URL+"users/progress/questionList";

    public final static String USER_PROGRESS_SAVEHISTORY=ApiConstants.BASE_URL+"users/progress/saveHistory";//保存历史

    /**
     * Sent by users_wrong_question_delete; it is distinct from USER_QUESTION_EXAM_DELETE, which
     * sits under users/question/exam.
     */
    public final static String USERS_WRONG_QUESTION_DELETE=ApiConstants.BASE_URL+"users/wrong/question/delete";

    /**
     * Sent by exams_ugc_recent_list; it sits beside RECOMMEND and LIST under the exams/ugc prefix.
     */
    public final static String EXAMS_UGC_RECENT_LIST=ApiConstants.BASE_URL+"exams/ugc/recent/list";

    /**
     * Unlike the other wrappers, this takes no params from the caller: it starts from getParam()
     * and sets type to the string 5, so callers cannot choose another type through this method.
     */
    public static void queryClassic(ResponseHandlerInterface httpHandler){
        RequestParams params=getParam();
        params.put("type","5");
        post(COMMON_CLASS, params, httpHandler);
    }

    /**
     * Sends a new, empty RequestParams, so the request carries no caller fields; playUser,
     * questionDaily, exam_category, exam_wrong and user_favorites_subjects follow the same
     * pattern.
     */
    public static void subjects(ResponseHandlerInterface httpHandler){
        post(SUBJECTS, new RequestParams(), httpHandler);
    }

    /**
     * Pass-through: the caller must fill every field the endpoint expects, since nothing is added
     * or checked here; the same holds for each wrapper below that takes a RequestParams.
     */
    public static void queryExam(RequestParams requestParams,ResponseHandlerInterface httpHandler){
        post(EXAM_QUERYEXAM, requestParams, httpHandler);
    }
    public static void report(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(REPORT, requestParams, httpHandler);
    }
    public static void myExamList(RequestParams requestParams , ResponseHandlerInterface httpHandler){

        post(MY_EXAM_LIST, requestParams, httpHandler);
    }
    public static void recommend(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(RECOMMEND, requestParams, httpHandler);
    }
    public static void list(RequestParams requestParams,ResponseHandlerInterface httpHandler){
        post(LIST, requestParams, httpHandler);
    }

    public static void questions(RequestParams requestParams,ResponseHandlerInterface httpHandler){
        post(QUESTTIONS, requestParams, httpHandler);
    }
    public static void end(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(END, requestParams, httpHandler);
    }
    public static void state(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(STATE, requestParams, httpHandler);
    }
    /**
     * Posts to exams/list through QUERY_GETTREESUB, whatever the method name suggests.
     */
    public static void getTreeSub(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(QUERY_GETTREESUB, requestParams, httpHandler);
    }

    /**
     * Returns nothing, so the caller's handler is the only place to learn how the start request
     * went.
     */
    public static void start(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(START, requestParams, httpHandler);
    }

    /**
     * Goes through postWithoutCommonParams, not post, as UsercenterRequest.login does. It is the
     * only exam request sent that way, so keep postWithoutCommonParams when editing.
     */
    public static void types(RequestParams requestParams,ResponseHandlerInterface httpHandler){
        postWithoutCommonParams(TYPES, requestParams, httpHandler);
    }

    /**
     * Goes through post, unlike types() just above, so the two exam-type calls are sent by
     * different helpers.
     */
    public static void setup(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(SETUP, requestParams, httpHandler);
    }

    public static void result(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(RESULT, requestParams, httpHandler);
    }

    /**
     * Posts to SQUESTTIONS (users/exam/subjects/questions), not to QUESTTIONS; the leading S is
     * the only difference in the names.
     */
    public static void squestions(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(SQUESTTIONS, requestParams, httpHandler);
    }
    /**
     * Takes only a handler and sends an empty RequestParams to users/play/user.
     */
    public static void playUser(ResponseHandlerInterface httpHandler){

        post(PLAY_USER, new RequestParams(), httpHandler);
    }

    public static void productsdetail(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(PRODUCTSDETAIL, requestParams, httpHandler);
    }
    public static void targetUsers(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(TARGETUSER, requestParams, httpHandler);
    }

    public static void questionDaily(ResponseHandlerInterface httpHandler){

        post(QUESTION_DAILY, new RequestParams(), httpHandler);
    }

    /**
     * Posts to users/auto/subjects/questions, the SUBJECTS_QUESTIONS path, not to the endpoint
     * used by subjects().
     */
    public static void subjectsQuestions(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(SUBJECTS_QUESTIONS, requestParams, httpHandler);
    }
    public static void exam_category(ResponseHandlerInterface httpHandler){

        post(EXAM_CATEGORY, new RequestParams(), httpHandler);
    }
    public static void exam_wrong(ResponseHandlerInterface httpHandler){

        post(EXAM_WRONG, new RequestParams(), httpHandler);
    }

    /**
     * Posts to WRONG_QUESTTIONS with the caller's params, while exam_wrong just above asks for its
     * list with none.
     */
    public static void exam_wrong_questions(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(WRONG_QUESTTIONS, requestParams, httpHandler);
    }

    /**
     * Posts to SUBJECTS_LIST (users/my/subjects/list), an endpoint different from those of
     * subjects() and list().
     */
    public static void subject_list(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(SUBJECTS_LIST, requestParams, httpHandler);
    }
    public static void his_subjects_questions(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(HIS_SUBJECTS_QUESTIONS, requestParams, httpHandler);
    }

    public static void user_solr_select(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(USER_SOLR_SELECT, requestParams, httpHandler);
    }

    public static void product_exam_add(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(PRODUCT_EXAM_ADD, requestParams, httpHandler);
    }

    public static void user_favorites_subjects(ResponseHandlerInterface httpHandler){

        post(USER_FAVORITES_SUBJECTS, new RequestParams(), httpHandler);
    }

    /**
     * user_favorites_add and user_favorites_cancle post to separate add and cancle paths; neither
     * adds any field, so the caller builds the whole request for each.
     */
    public static void user_favorites_add(RequestParams requestParams,ResponseHandlerInterface httpHandler){

        post(USER_FAVORITES_ADD, requestParams, httpHandler);
    }
    public static void user_favorites_cancle(RequestParams requestParams,ResponseHandlerInterface httpHandler){
        post(USER_FAVORITES_CANCLE, requestParams, httpHandler);
    }
    /**
     * The parameter is named httpParams here and in the wrappers below, but it is the same kind of
     * RequestParams and is passed straight to post.
     */
    public static void users_progress_questionList(RequestParams httpParams,ResponseHandlerInterface httpHandler){
        post(USER_PROGRESS_QUESTIONLIST, httpParams, httpHandler);
    }
    public static void users_progress_savehistory(RequestParams httpParams,ResponseHandlerInterface httpHandler){
        post(USER_PROGRESS_SAVEHISTORY,httpParams,httpHandler);
    }

    /**
     * The method name reads delecte while the constant is USER_QUESTION_EXAM_DELETE; search by
     * either spelling when renaming.
     */
    public static void user_question_exam_delecte(RequestParams httpParams,ResponseHandlerInterface httpHandler){
        post(USER_QUESTION_EXAM_DELETE,httpParams,httpHandler);
    }

    public static void users_wrong_question_delete(RequestParams httpParams,ResponseHandlerInterface httpHandler){
        post(USERS_WRONG_QUESTION_DELETE,httpParams,httpHandler);
    }

    /**
     * Posts the caller's params unchanged to exams/ugc/recent/list.
     */
    public static void exams_ugc_recent_list(RequestParams httpParams,ResponseHandlerInterface httpHandler){
        post(EXAMS_UGC_RECENT_LIST,httpParams,httpHandler);
    }

}
