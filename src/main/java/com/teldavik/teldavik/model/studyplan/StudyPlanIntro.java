/*
 * Holds four string fields for a study plan introduction: title, coutent, image and video.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanIntro {

    public String title;
    public String coutent;
    public String image;
    public String video;
}
