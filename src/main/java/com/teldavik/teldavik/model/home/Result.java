/*
 * Generic response envelope: a message, an int status, and a payload whose type the caller chooses
 * through T.
 */
package com.teldavik.teldavik.model.home;

public class Result<T> {
    public String message;
    public int status;
    public T data;
}
