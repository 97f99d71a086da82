/*
 * Response whose Data holds the recommended time and accuracy, with their float variants, as ints,
 * plus a subject id, the remaining wait as a long, the count of people ahead as a String, and a
 * matched user.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;

public class Examplay extends ModelBase {

    public Data data;

    public class Data implements Serializable {
        public int recommendTime;
        public int floatRecommendTime;
        public int accuracy;
        public int floatAccuracy;
        public String subjectId;
        public long waitingTime;   //等待的剩余时间
        public String number;  //前面还有几人等待
        public Me user;   //命中用户

    }
}
