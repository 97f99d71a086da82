/*
 * Holds the daily reading list as an array of VideoInfo entries.
 */
package com.teldavik.teldavik.model.pay;

import com.teldavik.teldavik.model.video.list.VideoInfo;

public class DailyReaderData {

    public VideoInfo[] readDailyList;

}
