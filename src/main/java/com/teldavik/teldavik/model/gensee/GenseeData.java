/*
 * Holds the fields for one live or recorded session; every field is a string except the int
 * playType. Implementing Serializable lets the whole object pass through Java serialization, which
 * works because all of its fields are strings or an int.
 */
package com.teldavik.teldavik.model.gensee;

import java.io.Serializable;

public class GenseeData implements Serializable{
    public String no;
    public String token;
    public String id;
    public String duration;
    public String liveUrlId;
    public String isReward;
    public String vodUrlId;
    public String serverType;
    public String startTime;
    public String endTime;
    public String price;
    public String targetUserIds;
    public String domain;
    public String streamingType;
    public String title;
    public String live_url;
    public String vod_url;
    public String roomNo;
    public int playType;
    public String introduction;
    public String lecturer;

}
