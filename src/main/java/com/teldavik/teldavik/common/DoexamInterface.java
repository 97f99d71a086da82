/*
 * Contract for an object that holds one exam's data and current answer. It also exposes a WebView,
 * an int favourite flag with a getter and a setter, and a day/night theme switch taking a boolean.
 */
package com.teldavik.teldavik.common;

import android.webkit.WebView;

import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExerciseEveInfo;

import java.util.ArrayList;

public interface DoexamInterface {
    
    public abstract String getExamType();
    public abstract ArrayList<ExerciseEveInfo> getExamList();
    public abstract ExerciseEveInfo getExerciseEveInfo();
    public abstract ExamEssay.Data getExamEssay();
    public abstract int getViewType();
    public abstract void changeTheme(boolean isDayTheme);
    public abstract String getAnswer();
    public abstract String getExamId();
    public abstract int getIsFavorite();
    public abstract WebView getWebView();
    public abstract void setIsFavorite(int isFavorite);
}
