/*
 * Address list response; unlike the book responses, its status is a string.
 */
package com.teldavik.teldavik.model.pay;

public class AddressWrapper {
    public String message;
    public String status;
    public Address[] data;
}
