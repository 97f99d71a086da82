/*
 * Sets up the new-post screen with a back button and a right-side text button whose click only
 * shows a toast. It also sets up a picture icon whose click starts a video category request
 * through VideoRequest, using its default success and error listeners.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.config.VideoRequest;

public class PostEditActivity extends BaseActivity {
    private ImageView image_picture;
    private ImageView image_emoji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_edit);
        setTitle("发表新帖");
        requestBackButton();
        requestTextRight("发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PostEditActivity.this, "发表", Toast.LENGTH_SHORT).show();
            }
        });
        image_picture = (ImageView) findViewById(R.id.activity_postedit_bottom_1);
        image_emoji = (ImageView) findViewById(R.id.activity_postedit_bottom_2);
        // Both icon views are looked up before initView, which attaches the click listener to
        // image_picture.
        initView();
    }

    private void initView(){
        image_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoRequest.getVideoCategory(
                        PostEditActivity.this,
                        VideoRequest.defaultListener,
                        VideoRequest.defaultErrorListener
                );
            }
        });
    }
}
