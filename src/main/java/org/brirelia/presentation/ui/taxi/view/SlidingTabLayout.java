/*
 * Builds one clickable text tab for each page of a ViewPager's adapter, inside a horizontally
 * scrolling strip. setViewPager clears the old tabs, listens for page changes and creates the new
 * tabs. While a page is swiped, the listener moves the underline in the inner TabStrip and scrolls
 * the row to keep the current tab centred. Tapping a tab selects its page, and selecting a page
 * marks the matching tab as selected. The colorizer is read on every draw, but the distribution
 * flag is read only when the tabs are built.
 */
package org.brirelia.presentation.ui.taxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs for the pages of a {@link ViewPager}, with an underline under the current page that follows the swipe.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Gives the underline colour for each tab. */
    public interface TabColorizer {
        /**
         * Called on each underline redraw with the index of the page whose tab the underline
         * starts from.
         */
        int getIndicatorColor(int position);
    }

    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the scroll view's width, so weighted tabs
        // can fill the row.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.colorizer = colorizer;
        // Redraws at once, so the new colours show without waiting for a page change.
        tabStrip.invalidate();
    }

    /** Whether the tabs share the width equally instead of taking the width of their titles. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // The flag is read only while tabs are built, so set it before setViewPager; tabs that
        // already exist keep their widths.
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) return;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onPageScrolled(position, positionOffset);
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The tabs mirror the adapter as it is at this call; if there is no adapter, the row stays
        // empty.
        populateTabs();
    }

    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTab(adapter.getPageTitle(i));
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
                // Zero width with weight 1 splits the strip equally: three tabs in a 900 px strip
                // get 300 px each.
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            // Copying i into a final local gives each click listener its own page index.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tab.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tab);
        }
    }

    private TextView createTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setAllCaps(true);
        // Converts dp to pixels: 16 dp at density 2.0 gives 32 px on each side.
        int padding = (int) (TAB_PADDING_DP * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return tab;
    }

    private void scrollToTab(int position, float positionOffset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) return;
        int offset = (int) (positionOffset * tab.getWidth());
        // Centres the tab, shifted by the swipe fraction. For left 400, width 200, offset 0.5 and
        // row width 600, the result is 400 + 100 - 200 = 300. HorizontalScrollView clamps values
        // that fall outside its scroll range.
        scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-centres the row on the current page when it is attached to the window.
        if (viewPager != null) scrollToTab(viewPager.getCurrentItem(), 0);
    }

    /** The tabs in a row, and the underline drawn under them. */
    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A ViewGroup without a background normally skips onDraw; without this call the
            // underline would not be painted.
            setWillNotDraw(false);
            // The 3 dp height converted to pixels, for example 6 px at density 2.0.
            indicatorHeight = (int) (INDICATOR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) return;
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : 0xFF33B5E5;
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Blends toward the next tab as the swipe moves on: with the current tab spanning
                // 0 to 200, the next spanning 200 to 500 and an offset of 0.25, the underline
                // spans 50 to 275.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(color);
            // Drawn as a bar along the strip's bottom edge, indicatorHeight pixels tall.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
