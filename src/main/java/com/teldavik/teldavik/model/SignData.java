package com.teldavik.teldavik.model;

/**
 * Sign-in result fields, all strings: sign-in flag, points, continue days, user points.
 */
public class SignData {
    public String isSignIn;
    public String points;
    public String continueDays;
    public String userPoint;
}
