/*
 * Four-slide welcome tutorial shown in a ViewPager with a row of dot indicators, ending in
 * SelectModeNewActivity. The layouts array drives both the adapter's page count and the dot count.
 * The page-change listener redraws the dots and, on the last slide, swaps the next button's label
 * and hides the skip link. Next advances one page or, past the last, launches the mode screen, as
 * skip does after logging an analytics event. On create the device is also subscribed to the
 * Firebase topic "install".
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.util.FirebaseCusomEvent;
import com.dorlevan.pcontrol.util.Util;

public class TutorialActivity extends BaseActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    /**
     * Slide layout ids in display order; getCount, the dots and the last-page checks all derive
     * from its length.
     */
    private int[] layouts;
    private TextView btnNext;
    private TextView skiptxt;
    private Util util;

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new
            ViewPager.OnPageChangeListener() {

                @Override

                public void onPageSelected(int position) {
                    addBottomDots(position);
                    // On the last slide the button reads continue, and skip is hidden but still
                    // takes space, being INVISIBLE rather than GONE.
                    if (position == layouts.length - 1) {
                        btnNext.setText(getStr(R.string.IDS_continue));
                        skiptxt.setVisibility(View.INVISIBLE);
                    } else {
                        btnNext.setText(getString(R.string.next));
                        skiptxt.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override

                public void onPageScrollStateChanged(int arg0) {
                }


            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The topic subscription is requested each time this screen is created, before its layout
        // is set.
        subscribeToTopic();

        setContentView(R.layout.activity_tutorial);
        Log.w("---------------", "Device  www: " + this.width + "  hhh : " + this.height);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skiptxt = (TextView) findViewById(R.id.skip);
        btnNext = (TextView) findViewById(R.id.btn_next);
        util = new Util(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3,
                height / 17);


        layouts = new int[]{R.layout.welcome_slide1, R.layout.welcome_slide2, R.layout.welcome_slide3,
                R.layout.welcome_slide4};
        // Dots are drawn for page 0 here because the page-change listener is not called for the
        // initial page.
        addBottomDots(0);


        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);


        skiptxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FirebaseCusomEvent(TutorialActivity.this).logCustomEvent("TUTORIAL_SKIP", "102", "skip_tutorial", "skip");
                launchHomeScreen();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page home screen will be launched
                int current = TutorialActivity.this.getItem(+1);
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
        Util.sendGoogleScreenTracking(this, "WELCOME_SCREEN");

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){

        }
    }

    private void dbVersioningTest() {
        int version = 44;

        switch (version){
            case 41:
                Toast.makeText(this,"41",Toast.LENGTH_SHORT).show();
            case 42:
                Toast.makeText(this,"42",Toast.LENGTH_SHORT).show();
            case 43:
                Toast.makeText(this,"43",Toast.LENGTH_SHORT).show();
                break;
        }

        Toast.makeText(this,""+getString(R.string.for_all),Toast.LENGTH_SHORT).show();
    }

    private void subscribeToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("install");
    }

    private void addBottomDots(int currentPage) {
        // Dots are rebuilt from scratch on every page change, after the old ones are removed.
        dots = new TextView[layouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.dot_active_array);
        int[] colorsInactive = getResources().getIntArray(R.array.dot_inactive_array);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(40);
            // Colors are picked per page: on page 2 every dot gets dot_inactive_array[2] and dot 2
            // then gets dot_active_array[2], so both color arrays need at least one entry per
            // slide.
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        // The length check keeps an empty layouts array from indexing into dots.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    private void launchHomeScreen() {
        startActivity(new Intent(TutorialActivity.this, SelectModeNewActivity.class));
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // finish removes the tutorial, so back from the mode screen does not return to it.
        finish();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void changeStatusBarColor() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a fresh view for the slide at that position and adds it to the
            // pager's container.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the page view when the pager drops it, undoing instantiateItem.
            container.removeView(view);
        }
    }

}
