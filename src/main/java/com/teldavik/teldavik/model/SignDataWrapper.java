/*
 * Wrapper with string status and message around one SignData.
 */
package com.teldavik.teldavik.model;

public class SignDataWrapper {
    public String status;
    public String message;
    public SignData data;
}
