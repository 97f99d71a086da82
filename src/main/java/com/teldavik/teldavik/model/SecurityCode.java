/*
 * Response wrapper whose data is a single string.
 */
package com.teldavik.teldavik.model;

public class SecurityCode extends ModelBase{

    public String data;

}
