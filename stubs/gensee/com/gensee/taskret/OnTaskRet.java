package com.gensee.taskret;

/** Stand-in for the Gensee SDK's task result callback: the outcome of an asynchronous SDK call. */
public interface OnTaskRet {
    void onTaskRet(boolean isOk, int ret, String msg);
}
