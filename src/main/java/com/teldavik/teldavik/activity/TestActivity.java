/*
 * Hosts a media page, a play button and a video fragment from activity_test. The fragment is given
 * its title, video identifiers, cover image and back handler before getReady is called. The play
 * button resets the fragment's media page. Back presses first turn a landscape screen to portrait
 * before leaving.
 */
package com.teldavik.teldavik.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.fragment.VideoFragment;
import com.teldavik.teldavik.page.media.MediaPage;

public class TestActivity extends AppCompatActivity {

    @Bind(R.id.frame_layout_top)
    MediaPage mediaPage;
    @Bind(R.id.media_play)
    Button playButton;
    @Bind(R.id.media_test)
    TextView textView;

    private boolean mediaFlag;
    private boolean mediaReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Must come after setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);

        // The cast assumes the layout declares this fragment as a VideoFragment; if it is missing,
        // fragment is null and the next call fails.
        VideoFragment fragment = (VideoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_video_test);
        fragment.setTitle("VideoFragment TEST title");
        fragment.setVideo("24419", "68C550EBAA2682F39C33DC5901307461");
        fragment.setFrontImage("http://pic2.sc.chinaz.com/files/" +
                "pic/pic9/201604/apic19968.jpg");
        // The fragment's back click goes through onBackPressed, so it gets the same
        // landscape-to-portrait handling.
        fragment.setOnBackListener(new MediaPage.OnBackListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        // Comes after every setter so the fragment is fully configured first.
        fragment.getReady();
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(view -> fragment.getMediaPage().reset());
    }

    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, Back only switches to portrait; a second press in portrait closes the
            // activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }
}
