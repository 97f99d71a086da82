/*
 * Shows a three-page introduction with the toolbar hidden, plus a rounded-corner indicator linked
 * to the pager. Pages 0 and 1 share one layout and differ only in background image. Page 2 uses
 * its own layout with register and login buttons that open RegistActivity and LoginActivity.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.view.pageindicator.indicator.RoundCornerIndicaor;

public class AppIntroActivity extends BaseActivity {

    public ViewPager viewPager;
    public Button aapintro_regist;
    public Button aapintro_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aapintro);
        // toolbarLayout comes from BaseActivity; hiding it leaves the pager full screen.
        toolbarLayout.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.appintro_viewpager);
        viewPager.setAdapter(new IntroPagerAdapter());

        indicator(R.id.indicator_round_rectangle);


    }

    private void indicator(int id)
    {
        RoundCornerIndicaor mIndicator = (RoundCornerIndicaor) findViewById(id);
            // The page count 3 given here matches getCount.
            mIndicator.setViewPager(viewPager,3);
    }

    private class IntroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view from the pager when the page is dropped.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            View bg;
            // Only the last page gets the layout with buttons.
            if (position == 2) {
                view = LayoutInflater.from (AppIntroActivity.this).inflate(R.layout.pager_appintro2,null );
                bg = view.findViewById(R.id.apapintro_bg2);

                // These fields are reassigned each time page 2 is created again after being
                // destroyed.
                aapintro_regist = (Button) view.findViewById(R.id.aapintro_regist);
                aapintro_login = (Button) view.findViewById(R.id.aapintro_login);
                aapintro_regist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AppIntroActivity.this,RegistActivity.class);
                        startActivity(intent);
                    }
                });

                aapintro_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(AppIntroActivity.this,LoginActivity.class);
                        startActivity(intent);

                    }
                });
            }else{
                view = LayoutInflater.from (AppIntroActivity.this).inflate(R.layout.pager_appintro,null );
                bg = view.findViewById(R.id.apapintro_bg);
            }

            // Position 2 falls through to the else branch and gets the third background.
            if (position == 0) {
                bg.setBackgroundResource(R.drawable.intro1);
            } else if (position == 1) {
                bg.setBackgroundResource(R.drawable.intro2);
            } else {
                bg.setBackgroundResource(R.drawable.intro3);
            }

            container.addView(view);
            return view;
        }
    }
}
