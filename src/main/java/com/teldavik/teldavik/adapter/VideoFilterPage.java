/*
 * Inflates a page of three text options and reports each tap to one listener as a fixed key:
 * "time", "play" or "comment". The listener can be set or replaced at any time after construction.
 * Taps made while it is null are dropped. getRootView hands the inflated view to the caller to
 * place.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavik.teldavik.R;

public class VideoFilterPage {

    private Context context;
    private ViewGroup rootView;
    private TextView timeView;
    private TextView playView;
    private TextView commentView;
    /**
     * Null until setListener is called; each handler reads this field at tap time, so a later
     * setListener also applies to views that are already wired.
     */
    private FOnClickListener listener;

    public interface FOnClickListener{
        void OnClickListener(String key);
    }

    public VideoFilterPage(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(this.context)
                .inflate(R.layout.page_video_filter, null);
        timeView = (TextView)rootView.findViewById(R.id.page_video_filter_1);
        playView = (TextView)rootView.findViewById(R.id.page_video_filter_2);
        commentView = (TextView)rootView.findViewById(R.id.page_video_filter_3);
        // Handlers are attached once, in the constructor, and never reattached.
        bindClickListeners();
    }

    private void bindClickListeners() {
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // Only the key string is passed, so callers must match on these exact values.
                    listener.OnClickListener("time");
                }
            }
        });

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.OnClickListener("play");
                }
            }
        });

        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.OnClickListener("comment");
                }
            }
        });
    }


    public ViewGroup getRootView() {
        return rootView;
    }

    public void setListener(FOnClickListener listener) {
        this.listener = listener;
    }

}
