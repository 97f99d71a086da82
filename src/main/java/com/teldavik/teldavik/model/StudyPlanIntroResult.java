/*
 * Serializable response with an int status, a message, and an intro holding title, image, coutent
 * and video strings.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;

public class StudyPlanIntroResult implements Serializable{
    public int status;
    public String message;
    public StudyPlanIntro data;

    public class StudyPlanIntro implements Serializable{
        public String title;
        public String image;
        public String coutent;
        public String video;
    }
}
