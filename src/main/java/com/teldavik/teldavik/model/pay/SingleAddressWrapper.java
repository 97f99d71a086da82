/*
 * Response carrying one Address instead of an array, with a string status.
 */
package com.teldavik.teldavik.model.pay;

public class SingleAddressWrapper {
    public String message;
    public String status;
    public Address data;
}
