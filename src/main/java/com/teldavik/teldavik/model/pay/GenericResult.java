/*
 * Minimal response carrying just a string status and a message, with no payload.
 */
package com.teldavik.teldavik.model.pay;

public class GenericResult {
    public String status;
    public String message;
}
