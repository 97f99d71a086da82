/*
 * Flat record of twenty-two public String fields, among them stream identifiers, live and
 * on-demand URLs, start, end and server times, duration and price. Every value is a String, so
 * callers must parse any number or time they need.
 */
package com.teldavik.teldavik.model;

public class Entity  {
    public String domain;
    public String playType;
    public String streamingType;
    public String endTime;
    public String startTime;
    public String id;
    public String isReward;
    public String live_url;
    public String vod_url;
    public String serverType;
    public String liveUrlId;
    public String token;
    public String duration;
    public String no;
    public String roomNo;
    public String price;
    public String lecturer;
    public String vodUrlId;
    public String title;
    public String serverTime;
    public String targetUserIds;
    public String introduction;
}
