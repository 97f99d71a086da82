/*
 * Switches an activity's theme and then restyles registered views to match it. A Builder tied to
 * one activity collects ViewSetter objects, either passed in or built from a view or view id plus
 * a theme attribute id. create wraps the Builder in a Colorful, and each setTheme call forwards to
 * the Builder. The Builder applies the theme to the activity and then hands the activity's
 * resulting theme to every collected setter.
 */
package com.teldavik.teldavik.changeskin;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public final class Colorful {
    
    Builder builder;
    
    private Colorful(Builder builder) {
        this.builder = builder;
    }
    
    public void setTheme(int theme){
        builder.setTheme(theme);
    }
    
    
    public static class Builder {
        Set<ViewSetter>viewSetters;
        Activity activity;
        
        public Builder(Activity activity) {
            viewSetters = new HashSet<ViewSetter>();
            this.activity = activity;
        }
        
        /**
         * getActivity returns null while the fragment is not attached, so view lookups and
         * setTheme on this Builder would then fail.
         */
        public Builder(Fragment fragment){
            viewSetters = new HashSet<ViewSetter>();
            this.activity = fragment.getActivity();
        }
        
        /**
         * Searches only the activity's content hierarchy; an unknown id gives null, which
         * TextColorSetter and both background setters skip when applying.
         */
        private View findView(int viewId){
           return activity.findViewById(viewId);
        }
        
        
        public Builder backgroundColor(int viewId, int attrColorId){
            viewSetters.add(new ViewBackgroundColorSetter(findView(viewId),attrColorId));
            return this;
        }
        public Builder backgroundColor(View view, int attrColorId){
            viewSetters.add(new ViewBackgroundColorSetter(view,attrColorId));
            return this;
        }
        
        public Builder backgroundDrawable(int viewId, int attrDrawableId){
            viewSetters.add(new ViewBackgroundDrawableSetter(findView(viewId),attrDrawableId));
            return this;
        }
        public Builder backgroundDrawable(View view, int attrDrawableId){
            viewSetters.add(new ViewBackgroundDrawableSetter(view,attrDrawableId));
            return this;
        }
        
        public Builder textColor(int viewId, int attrColorId){
            // The view must be a TextView, otherwise the cast throws ClassCastException here at
            // registration.
            TextView textView = (TextView) findView(viewId);
            viewSetters.add(new TextColorSetter(textView,attrColorId));
            return this;
        }
        public Builder textColor(View view, int attrColorId){
            TextView textView = (TextView)view;
            viewSetters.add(new TextColorSetter(textView,attrColorId));
            return this;
        }
        
        public Builder setter(ViewSetter setter) {
            viewSetters.add(setter);
            return this;
        }
        
        protected void setTheme(int theme) {
            // The activity's theme must be set first so that getTheme in applyTheme resolves
            // attributes against the new theme.
            activity.setTheme(theme);
            applyTheme(theme);
        }
        
        private void applyTheme(int themeId) {
            Resources.Theme theme =activity.getTheme() ;
            // HashSet iteration order is unspecified, so setters must not rely on running in
            // registration order.
            for(ViewSetter setter:viewSetters){
                setter.setValue(theme,themeId);
            }
        }
        
        public Colorful create(){
            return new Colorful(this);
        }
        
    }
}
