/*
 * Reservation response wrapping one ReservelData, with a string status and a message.
 */
package com.teldavik.teldavik.model.pay;

public class ReservelResult {
    public String status;
    public String message;
    public ReservelData data;
}
