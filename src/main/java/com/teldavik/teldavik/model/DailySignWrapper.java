/*
 * Envelope with its own status and message strings and one DailySign payload; unlike most
 * responses here, it does not extend ModelBase.
 */
package com.teldavik.teldavik.model;

public class DailySignWrapper {
    public DailySign data;
    public String status;
    public String message;
}
