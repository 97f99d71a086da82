/*
 * Order response wrapping a single OrderForm, with a string status and a message.
 */
package com.teldavik.teldavik.model.pay;

public class OrderResult {
    public String status;
    public String message;
    public OrderForm data;
}
