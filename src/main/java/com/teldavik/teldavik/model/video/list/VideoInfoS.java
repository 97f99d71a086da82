/*
 * Holds the same 34 string fields as VideoInfo, but as a Serializable object without the comment
 * and related-video arrays, so it can be passed where Java serialization is needed.
 */
package com.teldavik.teldavik.model.video.list;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * a field changes it and previously stored copies no longer deserialize.
 */
public class VideoInfoS implements Serializable {

    public String id;
    public String title;
    public String keyword;
    public String image;
    public String introduction;
    public String url;
    public String type;
    public String price;
    public String score;
    public String weight;
    public String create_time;
    public String offline_time;
    public String comment_count;
    public String favorite_count;
    public String download_count;
    public String hit_count;
    public String top_classic_id;
    public String classic_id;
    public String seq;
    public String isPlayTime;
    public String liveStartTime;
    public String dailyDate;
    public String no;
    public String crowd;
    public String lecturer;
    public String recommend;
    public String duration;
    public String source;
    public String del_flag;
    public String videoSeriesId;
    public String userLastDuration;
    public String userMaxDuration;
    public String userPlayCount;
    public String userPlayTime;
}
