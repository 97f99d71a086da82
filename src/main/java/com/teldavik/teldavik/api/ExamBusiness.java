/*
 * Drives the client side of an exam over HTTP with the ExamRequst calls, from fetching the exam's
 * state to opening the screen that fits it. An exam is entered by calling getState, which routes
 * to a state screen, to the score screen or to examPaperResult; from a state, getExam(Context,
 * ExamState) registers the start through report and then loads the question set that matches
 * examModel. The shared requestParams, dialog, context and examStates fields carry data between
 * the request and its asynchronous callbacks, so the start call must set them before any handler
 * reads them. Answers are sent with the reportExam overloads and endExam, and past answers are
 * replayed in DoExamActivity by Result and startReviewExam.
 */
package com.teldavik.teldavik.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.activity.BarcodeScanActivity;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.DoExamEassayTestActivity;
import com.teldavik.teldavik.activity.DoExamInterViewActivity;
import com.teldavik.teldavik.activity.ExamStateActivity;
import com.teldavik.teldavik.activity.PkExamStateAcitivty;
import com.teldavik.teldavik.activity.ScoreActivity_Exam;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.greendao.ExamHistroy;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExamList;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExamPoint;
import com.teldavik.teldavik.model.ExamResult;
import com.teldavik.teldavik.model.ExamStart;
import com.teldavik.teldavik.model.ExamState;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExamBusiness {
    /**
     * Holds the "questionExamId" set by either getExam overload; report, loadEssayQuestions,
     * loadQuestions and requestInterview all send this same object, so it has to be filled before
     * report is called.
     */
    public RequestParams requestParams;
    /**
     * Compared with "2" (essay), "3" (interview) and anything else (objective questions) to pick
     * both the start path and the question loader.
     */
    public String examModel;
    /**
     * Loading dialog shared by the start flow and examPaperResult; each is created afresh and
     * closed by whichever callback finishes that flow.
     */
    public ProgressDialog dialog;
    /**
     * Used by handlers that run after the caller has returned, to build Intents and start
     * activities; the start methods and preExam overwrite it.
     */
    public Context context;
    /**
     * Set by report and read only by startPracticeExam, which copies its exam metadata into the
     * ExamOrder; it is null when getExam starts an essay exam directly.
     */
    public ExamState examStates;//试卷状态对象

    public ExamBusiness(){}

    public ExamBusiness(Context context) {
        this.context = context;
    }

    //获取考试信息（入口方法）
    public void getExam(final Context context, final String examId, String examModel) {
        this.context = context;
        this.examModel = examModel;
        requestParams = new RequestParams();
        requestParams.put("questionExamId", examId);
        if ("2".equals(examModel)) {//如果是主观
            report(context, null);//请求考试信息
        } else {//非主观，则先进入考试状态页面
            getState(context, examId);
        }
    }

    //根据考试状态进入考试
    public void getExam(Context context, ExamState examState) {
        // The model comes from the server's state here rather than from the caller, so the loader
        // chosen in report matches the exam that is actually stored.
        examModel = examState.data.questionExam.examModel;
        requestParams = new RequestParams();
        requestParams.put("questionExamId", examState.data.questionExam.id);
        report(context, examState);
    }

    /**
     * Shows a loading dialog, registers the exam start, and on success branches on examModel to
     * load the question set; the dialog stays open through that second request and is dismissed by
     * the loader that ends the flow.
     */
    public void report(Context context, ExamState examStates) {
        this.examStates = examStates;
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        ExamRequst.start(requestParams, new TextHttpResponseHandler<ExamStart>(ExamStart.class) {
            @Override
            public void onSuccess(ExamStart examStart) {
                //请求问卷
                if ("2".equals(examModel)) {//主观
                    // Essay questions come back as ExamEssay rather than as a question list, so
                    // they need their own handler and screen.
                    loadEssayQuestions();
                } else if ("3".equals(examModel)) {//面试
                    requestInterview();
                } else {//客观
                    // The sessionId returned by the start call is passed on so that later reports
                    // can be tied to this sitting.
                    loadQuestions(examStart.data.sessionId, dialog);
                }
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                // A non-success reply ends the flow here, so the dialog is closed after the
                // superclass handling or it would stay open.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    private void loadEssayQuestions() {
        ExamRequst.questions(requestParams, new TextHttpResponseHandler<ExamEssay>(ExamEssay.class) {
            @Override
            public void onSuccess(ExamEssay examEssay) {
                startEssayExam(examEssay);
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog is passed in as a parameter, so these callbacks close the one report opened even
     * if the shared field is replaced later.
     */
    private void loadQuestions(final String sessionId, final Dialog loadingDialog) {
        ExamRequst.questions(requestParams, new TextHttpResponseHandler<ExerciseEveInfoList>(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ExerciseEveInfoList exerciseEveInfoList) {
                startPracticeExam(exerciseEveInfoList, sessionId);
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadingDialog.dismiss();
            }
        });
    }


    //跳转到考试界面
    private void startPracticeExam(ExerciseEveInfoList exerciseEveInfoList, String sid) {
        ExamOrder examOrder = new ExamOrder();
        // With no question data there is nothing to show, so the dialog is closed and no screen
        // opens.
        if (exerciseEveInfoList.data == null) {
            dialog.dismiss();
            return;
        }
        Intent intent = new Intent(context, DoExamActivity.class);
        examOrder.sid = sid;
        // Exam metadata is attached only when the flow started from a known state; with no state
        // the activity starts without the DO_EXAM extra.
        if (examStates != null) {
            examOrder.list = exerciseEveInfoList.data;
            examOrder.examId = examStates.data.questionExam.id;

            examOrder.modelType = examStates.data.questionExam.modelType;
            examOrder.examDuration = examStates.data.questionExam.examDuration;
            examOrder.startTime = examStates.data.questionExam.startTime;
            examOrder.endTime = examStates.data.questionExam.endTime;
            examOrder.totalScroe = examStates.data.questionExam.totalScore;
            // showRating comes from the state object itself and not from questionExam.
            examOrder.showRating = examStates.showRating;

            intent.putExtra(DoExamActivity.DO_EXAM, examOrder);
        }
        context.startActivity(intent);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The calling Activity closes itself once the exam screen has started, when the state asks
        // for it; this cast needs context to be an Activity.
        if (examStates.isNeedFinish) {
            ((Activity) context).finish();
        }
    }

    private void startEssayExam(ExamEssay examEssay) {
        Intent intent = new Intent(context, DoExamEassayTestActivity.class);
        // Passes only the essay payload, under the key declared on DoExamActivity.
        intent.putExtra(DoExamActivity.ExamEssay, examEssay.data);
        context.startActivity(intent);
        // The null check is needed because preExam can reach this method on an instance whose
        // dialog was never created.
        if (dialog != null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    private void startInterviewExam(ExerciseEveInfoList exerciseEveInfoList) {
        Intent intent = new Intent(context, DoExamInterViewActivity.class);
        // Unlike the essay path, the whole response wrapper is passed to the interview screen.
        intent.putExtra(DoExamActivity.INTERVIEW, exerciseEveInfoList);
        context.startActivity(intent);
        if (dialog != null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //请求面试题
    public void requestInterview() {
        ExamRequst.questions(requestParams, new TextHttpResponseHandler<ExerciseEveInfoList>(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ExerciseEveInfoList exerciseEveInfoList) {
                startInterviewExam(exerciseEveInfoList);
            }
            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }


    //获取考试状态
    public void getState(final Context context, String examId) {
        // Uses a local dialog and local params, so this lookup neither reads nor changes the
        // shared requestParams or dialog fields.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("questionExamId", examId);
        ExamRequst.state(requestParams, new TextHttpResponseHandler<ExamState>(ExamState.class) {
            @Override
            public void onSuccess(ExamState examState) {
                // Types 1, 2 and 4 go straight to contoExam and types 5 and 6 open the score
                // screen; any other value opens nothing, but the scan screen is still closed and
                // the dialog dismissed below.
                switch (examState.data.type) {
                    case "1":
                        contoExam(examState);
                        break;
                    case "2":
                        contoExam(examState);
                        break;
                    case "3":
                        // For type 3 an empty progress goes to the normal state routing; a
                        // progress with no historySessionId opens the result review for the last
                        // sitting, and a progress with one goes back to contoExam.
                        if (TextUtils.isEmpty(examState.data.progress)) {
                            contoExam(examState);
                        } else {
                            if (TextUtils.isEmpty(examState.data.historySessionId)) {
                                // The review runs on a new instance, so its dialog and context
                                // fields stay separate from this one's.
                                ExamBusiness et = new ExamBusiness(context);
                                et.examPaperResult(examState, context);
                            } else {
                                contoExam(examState);
                            }
                        }
                        break;
                    case "4":
                        contoExam(examState);
                        break;
                    case "5":
                        startA(ScoreActivity_Exam.class, examState, context);
                        break;
                    case "6":
                        startA(ScoreActivity_Exam.class, examState, context);
                        break;
                    default:
                        break;
                }
                // When the exam was reached by scanning a code, the scanner screen is closed so
                // that Back does not return to it.
                if (context instanceof BarcodeScanActivity) {
                    ((BarcodeScanActivity) context).finish();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Types 1 to 4 always go to a state screen; types 5 and 6 open the score screen only when a
     * sessionId exists, for example type "5" with an empty sessionId still opens a state screen.
     */
    public void switchA(ExamState examState, final Context context) {
        switch (examState.data.type) {
            case "1":

                swichExamStateActivity(examState, context);

                break;
            case "2":

                swichExamStateActivity(examState, context);


                break;
            case "3":

                swichExamStateActivity(examState, context);

                break;
            case "4":

                swichExamStateActivity(examState, context);
                break;
            case "5":

                if (!TextUtils.isEmpty(examState.data.sessionId)) {
                    startA(ScoreActivity_Exam.class, examState, context);
                } else {
                    swichExamStateActivity(examState, context);
                }


                break;
            case "6":
                if (!TextUtils.isEmpty(examState.data.sessionId)) {
                    startA(ScoreActivity_Exam.class, examState, context);
                } else {
                    swichExamStateActivity(examState, context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the state under the "exam" key; FLAG_ACTIVITY_NEW_TASK lets this work even when
     * context is not an Activity.
     */
    public void startA(Class person, ExamState examState, Context context) {
        Intent intent = new Intent(context, person);
        intent.putExtra("exam", examState);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A non-empty price other than "0" always opens ExamStateActivity; otherwise modelType "5"
     * with a non-zero startTime opens the PK state screen, and every other case falls back to
     * ExamStateActivity, for example price "0", modelType "5" and startTime 0.
     */
    public void swichExamStateActivity(ExamState state, Context context) {
        if (!TextUtils.isEmpty(state.data.questionExam.price)) {
            if (!"0".equals(state.data.questionExam.price)) {
                startA(ExamStateActivity.class, state, context);
                return;
            }
        }
        if ("5".equals(state.data.questionExam.modelType)) {
            if (state.data.questionExam.startTime != 0) {
                startA(PkExamStateAcitivty.class, state, context);
                return;
            }
        }
        startA(ExamStateActivity.class, state, context);
    }


    //上报考试数据(数据来自本地)
    public void reportExam(ExamHistroy history, BusinessInterface<ExamPoint> businessInterface) {
        // Reports a locally stored attempt as not completed, with the stored answers JSON and
        // session id.
        reportExam(history.getJsData(), history.getSid(), businessInterface, "0");
    }

    //--------------上传考试相关-----------------------------------------------------------
    //上报考试
    public void reportExam(String jsData, String sid, final BusinessInterface<ExamPoint> callBack, String isCompleted) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("report", jsData);
        requestParams.put("progress", isCompleted);
        // The session id is optional: when it is empty the report is sent without one.
        if (!TextUtils.isEmpty(sid)) {
            requestParams.put("sessionId", sid);
        }
        ExamRequst.report(requestParams, new TextHttpResponseHandler<ExamPoint>(ExamPoint.class) {
            @Override
            public void onSuccess(ExamPoint examPoint) {
                // Posts "MyPaperTEXT" only when something is subscribed, so that other screens can
                // refresh; the caller's callback runs either way.
                if (RxBus.getRxBusSingleton().hasObservers()) {
                    RxBus.getRxBusSingleton().onNext("MyPaperTEXT");
                }
                callBack.onSuccess(examPoint);
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers, String responseString,
                                  Throwable throwable) {
                // Only failures reach callBack.onFailure here, as onStateNoSUCCESS is not
                // overridden and is left to the base handler.
                callBack.onFailure();
            }
        });
    }


    //结束考试
    public void endExam(final ExamHistroy examHistroy, final String result) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", SpUtil.getUid());
        requestParams.put("report", examHistroy.getJsData());
        requestParams.put("questionExamId", examHistroy.getExamId());
        requestParams.put("sessionId", examHistroy.getSid());
        requestParams.put("progress", "0");
        ExamRequst.end(requestParams, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
            @Override
            public void onSuccess(ModelBase model) {
                if ("1".equals(result)) {//结束考试后跳转查看结果
                    Result(examHistroy, examHistroy.getSid());
                }
            }

            @Override
            protected void onResponses() {
                // The local history row is deleted in this hook rather than in onSuccess, so
                // removing it does not depend on whether result was "1".
                ExamHistoryDbUtil.getInstance(context).deleteByKey(examHistroy.getUeId());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    //考完试后的结果
    public void Result(final ExamHistroy exam, final String sid) {
        // Loads the session's questions, merges in the locally stored answers and opens
        // DoExamActivity in history mode; no dialog is shown for this request.
        RequestParams requestParams = new RequestParams();
        requestParams.put("sessionId", sid);
        ExamRequst.his_subjects_questions(requestParams, new TextHttpResponseHandler<ExerciseEveInfoList>(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ExerciseEveInfoList list) {
                Gson gson;
                ExamOrder examOrder = new ExamOrder();
                Type type;
                gson = new Gson();
                type = new TypeToken<List<ExamOrder.jSData>>() {
                }.getType();
                // The stored JSON is decoded into answer records whose i field holds a 1-based
                // question number as a string.
                examOrder.answerDatas = gson.fromJson(exam.getJsData(), type);
                // Unlike startReviewExam, the stored sequence is used as the position without
                // subtracting 1.
                examOrder.position = GeneralUtil.pasI(exam.getCurrentSeq());

                long duration = 0;//用时
                // Each question gets the answer whose i equals its 1-based index, or "" if none
                // matches; the d values of matched answers are summed, for example d values 40000
                // and 55500 give 95500.
                for (int i = 0; i < list.data.size(); i++) {
                    list.data.get(i).user_answer = "";
                    for (int m = 0; m < examOrder.answerDatas.size(); m++) {
                        if ((i + 1 + "").equals(examOrder.answerDatas.get(m).i)) {
                            list.data.get(i).user_answer = examOrder.answerDatas.get(m).a;
                            duration += examOrder.answerDatas.get(m).d;
                            break;
                        }
                    }
                }
                examOrder.examHistory = exam;

                examOrder.examId = exam.getExamId();
                examOrder.list = list.data;
                // sidByRandom is filled with the exam id, not with a session id.
                examOrder.sidByRandom = exam.getExamId();
                examOrder.sid = sid;
                //设置考试类型
                examOrder.types = exam.getExamType();
                // Model type and durations are copied only for history entries of type "2"; other
                // types carry just the answers and the question list.
                if ("2".equals(exam.getExamType())) {
                    //历史考试 查看结果跳转的考试类型
                    examOrder.modelType = exam.getExamt();
                    //设置考试时间
                    if (!TextUtils.isEmpty(exam.getExam())) {
                        examOrder.examDuration = GeneralUtil.pasL(exam.getExam());
                        //用时
                        examOrder.duration = duration / 1000;
                    }
                }
                Intent intent = new Intent(context, DoExamActivity.class);
                intent.putExtra(DoExamActivity.Exam_HISTORY, examOrder);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {

            }
        });
    }

    //------------------查看考试结果------------------------------------------------

    //查看考试结果（入口方法）
    public void examPaperResult(ExamState examState, Context context) {
        // Copies the exam id, session id, current sequence and model type from the state into a
        // Result; the outer ExamList exists only because Result is an inner class that needs one
        // to be created.
        ExamList examList = new ExamList();
        ExamList.Result result = examList.new Result();
        result.questionExamId = examState.data.questionExam.id;
        result.sessionId = examState.data.sessionId;
        result.currentSeq = examState.data.currentSeq;
        result.modelType = examState.data.questionExam.modelType;
        examPaperResult(result, context);
    }


    //查看考试结果
    public void examPaperResult(final ExamList.Result result, final Context context) {
        // The dialog opened here stays open through the result request and the question request in
        // startReviewExam, and is closed by one of that method's hooks.
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("questionExamId", result.questionExamId);
        params.put("sessionId", result.sessionId);
        // The result supplies the saved answer report and the exam times; the questions themselves
        // are fetched next, in startReviewExam.
        ExamRequst.result(params, new TextHttpResponseHandler<ExamResult>(ExamResult.class) {
            @Override
            public void onSuccess(ExamResult examResult) {
                startReviewExam(examResult, result);
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    //跳转上次考试界面
    private void startReviewExam(final ExamResult examResult, final ExamList.Result result) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("questionExamId", result.questionExamId);
        // Sends the model type as well, so that the question set matches the reviewed exam.
        requestParams.put("model_type", result.modelType);
        ExamRequst.questions(requestParams, new TextHttpResponseHandler<ExerciseEveInfoList>(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ExerciseEveInfoList exerciseEveInfoList1) {
                ExamOrder examOrder1 = new ExamOrder();
                examOrder1.answerDatas = examResult.data.report;
                // currentSeq is converted to a 0-based position and clamped at 0, so "3" gives 2
                // and "0" gives 0 instead of -1.
                examOrder1.position = GeneralUtil.pasI(result.currentSeq) - 1;
                if (examOrder1.position < 0) {
                    examOrder1.position = 0;
                }
                long duration = 0;//用时
                // Same matching as in Result: question index i + 1 is compared with each answer's
                // i, unmatched questions keep "", and the d values of matches are summed into the
                // time used.
                for (int i = 0; i < exerciseEveInfoList1.data.size(); i++) {
                    exerciseEveInfoList1.data.get(i).user_answer = "";
                    for (int m = 0; m < examOrder1.answerDatas.size(); m++) {
                        if ((i + 1 + "").equals(examOrder1.answerDatas.get(m).i)) {
                            exerciseEveInfoList1.data.get(i).user_answer = examOrder1.answerDatas.get(m).a;
                            duration += examOrder1.answerDatas.get(m).d;
                            break;
                        }
                    }
                }
                examOrder1.examId = result.questionExamId;
                examOrder1.list = exerciseEveInfoList1.data;
                examOrder1.sid = result.sessionId;
                examOrder1.modelType = result.modelType;
                examOrder1.examDuration = examResult.data.examDuration;
                examOrder1.startTime = examResult.data.examStartTime;
                examOrder1.endTime = examResult.data.examEndTime;
                // Integer division by 1000, for example 61999 becomes 61.
                examOrder1.duration = duration / 1000;
                Intent intent = new Intent(context, DoExamActivity.class);
                intent.putExtra(DoExamActivity.Exam_HISTORY, examOrder1);
                context.startActivity(intent);
                // When opened from the exam state screen, that screen closes so that Back returns
                // to the screen before it.
                if (context instanceof ExamStateActivity) {
                    ((ExamStateActivity) context).finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (dialog != null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            // onSuccess does not dismiss the dialog itself; closing it is left to this hook and to
            // the failure and exception hooks.
            @Override
            protected void onComplet() {
                if (dialog != null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onException() {
                if (dialog != null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens a question set the caller already holds, with no network request: model "1" opens a
     * single question, "2" an essay and "3" an interview, and any other value does nothing.
     */
    public void preExam(Context context, ExerciseEveInfo info, ExamEssay examEssay, ExerciseEveInfoList exerciseEveInfoList, String examModel) {
        this.context = context;
        if ("1".equals(examModel)) {
            startSearchExam(info);
        } else if ("2".equals(examModel)) {
            // The essay's subjectId is taken from its first question, so this path needs a
            // non-empty essayQuestionList.
            examEssay.data.subjectId =examEssay.data.essayQuestionList.get(0).subjectId;
            startEssayExam(examEssay);
        } else if ("3".equals(examModel)) {
            //跳 面试界面
            startInterviewExam(exerciseEveInfoList);
        }
    }

    private void startSearchExam(ExerciseEveInfo info) {
        Intent intent = new Intent(context, DoExamActivity.class);
        ExamOrder order = new ExamOrder();
        // Wraps the single question in a one-element list, because DoExamActivity takes a list in
        // an ExamOrder.
        order.list = new ArrayList<ExerciseEveInfo>();
        order.list.add(info);
        intent.putExtra(DoExamActivity.Exam_SEARCH, order);
        context.startActivity(intent);
    }

    //上报考试 ExamOrder
    public void reportExam(ExamOrder examOrder, BusinessInterface<ExamPoint> businessInterface) {
        // Partial save: progress "0" with the order's current answers JSON and session id.
        reportExam(examOrder.jSDataString, examOrder.sid, businessInterface, "0");
    }

    //上报考试 ExamOrder
    public void reportExamComplete(ExamOrder examOrder, BusinessInterface<ExamPoint> businessInterface) {
        // Final submission: the same payload as above but sent with progress "1".
        reportExam(examOrder.jSDataString, examOrder.sid, businessInterface, "1");
    }

    /**
     * A startTime of 0 or a modelType of "2" or "3" opens ExamStateActivity directly; any other
     * model with a start time goes through switchA, which can choose the PK or score screen
     * instead.
     */
    public void contoExam(ExamState examState) {
        if (examState.data.questionExam.startTime != 0) {
            // The literal is not on the left, so a null modelType would throw here, unlike the
            // "x".equals(...) checks used elsewhere.
            if (examState.data.questionExam.modelType.equals("2") || examState.data.questionExam.modelType.equals("3")) {
                Intent intent = new Intent(context, ExamStateActivity.class);
                intent.putExtra("exam", examState);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                switchA(examState, context);
            }
        } else {
            Intent intent = new Intent(context, ExamStateActivity.class);
            intent.putExtra("exam", examState);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
