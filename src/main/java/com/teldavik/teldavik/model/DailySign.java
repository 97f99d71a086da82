package com.teldavik.teldavik.model;

/**
 * 签到类
 */

public class DailySign {
    /**
     * All three values are strings, so callers must parse them before doing any arithmetic.
     */
    public  String userPoint;  //累计积分
    public  String isSignIn;   //是否签到   0:未签到  1:已签到
    public  String continueDays ;//连续签到天数
}
