/*
 * Study plan response. HomeDetail combines a guide with a title, content, image and video, the
 * user's plan detail, a planFinish flag, and a list of levels with task, star and recommended-time
 * totals. Every value, counts and times included, is a String.
 */
package com.teldavik.teldavik.model;

import java.util.List;

public class HomePlan extends ModelBase {

    public HomeDetail data;

    public class HomeDetail {
        public Guide guide;
        public Detail detail;
        public String planFinish;
        public List<LevelList> levelList;
    }

    public class Guide {
        public String title;
        /**
         * Spelled coutent, so the incoming key must use that same spelling to fill it.
         */
        public String coutent;
        public String image;
        public String video;
    }

    public class Detail {
        public String id;
        public String userId;
        public String examTypeId;
        public String targetDay;
        public String targetHours;
        public String education;
        public String career;
        public String reviewDegree;
        public String examTimes;
        public String status;

        public String createTime;
        public String updateTime;
    }


    public class LevelList {
        public String level;
        public String levelName;
        public String levelDesc;
        public String displayLevel;
        public String recommendTime;
        public String star;
        public String sumTask;
        public String sumRecommendTime;
        public String sumStar;
        public String completeSeq;
        public String currentTaskId;
    }

}
