/*
 * Keeps a row of TextView tabs in step with a ViewPager. setViewPager builds the pager's
 * FragmentPagerAdapter and the tabs, then hands control to the page listener. onPageScrolled
 * stores the page and fraction, scrolls the row to centre that tab and redraws. onPageSelected
 * recolours the tab text and notifies the listener. Taps only call setCurrentItem, so every
 * selection takes that same listener path. mCurrentTab and mPageOffset are the state onDraw reads
 * to place the line.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable row of title tabs over a ViewPager of fragments, with a line under the current tab
 * that follows the pages as they slide. Tapping a tab shows its page; each page that becomes
 * current, by tap, swipe or setCurrentTab, is reported to OnTabSelectListener.onTabSelect, and a
 * tap on the current tab to onTabReselect.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Holds one tab per page; a child's index equals its page position.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mTabPadding;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    /**
     * While null or empty, no line is drawn.
     */
    private int[] mColors;
    /**
     * The left page on screen during a swipe. Together with mPageOffset (0 to 1 toward the next
     * page), it positions the line.
     */
    private int mCurrentTab;
    private float mPageOffset;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe from page 2 to 3, position stays 2 while positionOffset climbs from 0
            // toward 1.
            mCurrentTab = position;
            mPageOffset = positionOffset;
            scrollToCurrentTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to full width when the tabs are narrower than the
        // view. setWillNotDraw(false) is needed for onDraw to run on a ViewGroup.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (3 * density);
        mTabPadding = (int) (12 * density);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Gives the pager an adapter over the fragments and makes one tab per title.
     */
    public void setViewPager(ViewPager viewPager, final List<String> titles, FragmentActivity activity,
                             final List<Fragment> fragments) {
        // Detached so a previous pager no longer moves the line or recolours tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        // The titles are copied, while fragments is used as passed, so its size sets the page
        // count.
        final List<String> tabTitles = new ArrayList<>(titles);
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        viewPager.addOnPageChangeListener(mPageListener);
        mTabsContainer.removeAllViews();
        for (int i = 0; i < tabTitles.size(); i++) {
            addTab(i, tabTitles.get(i));
        }
        // No page change happens here, so the start tab is coloured directly with no offset.
        mCurrentTab = viewPager.getCurrentItem();
        mPageOffset = 0;
        selectTab(mCurrentTab);
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Bottom padding equal to the line height keeps the text clear of the line.
        tab.setPadding(mTabPadding, 0, mTabPadding, mIndicatorHeight);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager == null) {
                    return;
                }
                if (mViewPager.getCurrentItem() == position) {
                    if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                } else {
                    // Going through the pager lets onPageSelected recolour the tabs and report
                    // onTabSelect.
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == position ? R.color.tab_text_selected : R.color.tab_text_normal));
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Colours of the line under the current tab, blended from left to right.
     */
    public void setColors(int[] colors) {
        mColors = colors;
        invalidate();
    }

    /**
     * Before a pager is attached the value is only stored, and setViewPager later replaces it with
     * the pager's current item.
     */
    public void setCurrentTab(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        } else {
            mCurrentTab = position;
        }
    }

    public int getCurrentTab() {
        return mViewPager != null ? mViewPager.getCurrentItem() : mCurrentTab;
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    private void scrollToCurrentTab() {
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            int offset = (int) (mPageOffset * tab.getWidth());
            // Centres the tab, shifted along by the swipe fraction. Example: tab left 300, width
            // 100, offset 0.5, view width 400 gives 300 + 50 - 150 = 200. HorizontalScrollView
            // keeps the value within its scroll range.
            scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null || mColors == null || mColors.length == 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // Example: tab 0 spans 0–100, tab 1 spans 100–250, offset 0.4; the line spans 40–160
        // before the padding inset.
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        if (next != null && mPageOffset > 0) {
            // Between two pages the line slides from one tab toward the next.
            left += (next.getLeft() - left) * mPageOffset;
            right += (next.getRight() - right) * mPageOffset;
        }
        // Inset by the tab padding so the line spans the text, not the whole tab.
        left += mTabPadding;
        right -= mTabPadding;
        if (mColors.length == 1) {
            mIndicatorPaint.setShader(null);
            mIndicatorPaint.setColor(mColors[0]);
        } else {
            // With null positions, the colours are spread evenly from the line's left end to its
            // right end.
            mIndicatorPaint.setShader(new LinearGradient(left, 0, right, 0, mColors, null, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
