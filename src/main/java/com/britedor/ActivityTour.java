package com.britedor;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The onboarding tour: five pages in a ViewPager with a page indicator. The pages have no buttons;
 * the tour ends when the user reaches the last page. It then goes on to ActivityAuth when nobody is
 * logged in (opened at start-up), or just closes when opened from the settings.
 */
public class ActivityTour extends BaseActivityTranslucent {

    public static final String TAG = ActivityTour.class.getSimpleName();

    ViewPager mViewPager;
    CirclePageIndicator mIndicator;
    TourPagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tour);

        mViewPager = findViewById(R.id.pager);
        mIndicator = findViewById(R.id.indicator);

        mAdapter = new TourPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);

        // Added next to the indicator's own page listener, which setViewPager installs.
        mViewPager.addOnPageChangeListener(new EndOfTourListener());
    }

    /**
     * Goes on to registration when nobody is logged in, else back to where the tour was opened.
     */
    void onTourFinished() {
        if (isFinishing()) {
            return;
        }

        if (!ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated()) {
            startActivity(new Intent(this, ActivityAuth.class));
        }

        finish();
    }

    /**
     * The last page ends the tour: reaching it goes on as soon as it is selected.
     */
    class EndOfTourListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            if (position == mAdapter.getCount() - 1) {
                onTourFinished();
            }
        }
    }

    /**
     * The five tour pages. The pager tells each page through setUserVisibleHint when it is shown or
     * hidden, which starts and resets the page's animations.
     */
    public static class TourPagerAdapter extends FragmentStatePagerAdapter {

        private static final int PAGE_COUNT = 5;

        public TourPagerAdapter(final FragmentManager fm) {
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragmentTour1();
                case 1:
                    return new FragmentTour2();
                case 2:
                    return new FragmentTour3();
                case 3:
                    return new FragmentTour4();
                default:
                    return new FragmentTour5();
            }
        }
    }
}
