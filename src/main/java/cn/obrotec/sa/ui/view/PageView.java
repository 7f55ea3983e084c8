/*
 * Compound layout that inflates a ViewPager with a RadioGroup of page dots and keeps the checked
 * dot in step with the current page. initViews must be given the page views first: it builds the
 * adapter, registers this view as the page change listener and creates one dot per page.
 * onPageSelected then checks the dot at the selected position.
 */
package cn.obrotec.sa.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.obrotec.sa.ui.adapter.PageViewAdapter;

import com.example.myphone.R;

import java.util.ArrayList;

public class PageView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mPager;
    private RadioGroup mDotLayout;
    private ArrayList<RadioButton> mDots;
    private ArrayList<View> mViewList;
    private PageViewAdapter mAdapter;
    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.page_view, this);
        mPager = (ViewPager)findViewById(R.id.view_pager);
        mDotLayout = (RadioGroup)findViewById(R.id.pager_dots);
        mDots = new ArrayList<>();
    }

    /**
     * Expects a non-empty list, since the first dot is checked unconditionally. It rebuilds mDots
     * and clears the dot row, so a second call replaces the earlier pages and dots.
     */
    public void initViews(ArrayList<View> list) {
        mDots = new ArrayList<>();
        mViewList = list;
        mAdapter = new PageViewAdapter(mViewList);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(PageView.this);
        mDotLayout.removeAllViews();
        int pageSize = list.size();
        for(int i = 0; i < pageSize; i++) {
            CenterRadioButton image = new CenterRadioButton(getContext(), getResources().getDrawable(R.drawable.common_dot_selector));
            image.setTag(i);
            image.setClickable(false);//是否可点击
            mDots.add(image);
            // With exactly one page, its dot stays in mDots but is not added, so no dot row shows;
            // with 3 pages, all three dots are added.
            if(pageSize != 1 || i != 0) {
                mDotLayout.addView(image);
            }
        }
        mDots.get(0).setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dots are stored in page order, so position indexes the matching dot.
        mDots.get(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
