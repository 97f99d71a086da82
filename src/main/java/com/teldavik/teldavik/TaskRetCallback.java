/*
 * One shared OnTaskRet that forwards each result's flag, code and message unchanged to
 * YApp.handleTaskRet; YApp passes it to VodSite.init.
 */
package com.teldavik.teldavik;

import com.gensee.taskret.OnTaskRet;

final class TaskRetCallback implements OnTaskRet {

    private static final TaskRetCallback instance = new TaskRetCallback();

    private TaskRetCallback() {

    }

    public static OnTaskRet getInstance() {
        return instance;
    }

    @Override
    public void onTaskRet(boolean isOk, int ret, String msg) {

        YApp.handleTaskRet(isOk, ret, msg);
    }

}
