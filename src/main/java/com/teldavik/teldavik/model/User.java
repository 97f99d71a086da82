/*
 * Response wrapper whose data is a single Me object.
 */
package com.teldavik.teldavik.model;

public class User extends ModelBase{

    public Me data;

}
