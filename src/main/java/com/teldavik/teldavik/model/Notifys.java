/*
 * Response wrapper whose data holds notification flag and type strings.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;

public class Notifys extends ModelBase {

    public Notice data;


public class Notice implements Serializable{
    public String isNotify;
    public String notifyType;
}
}
