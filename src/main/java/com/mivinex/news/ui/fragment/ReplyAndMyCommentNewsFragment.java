/*
 * Hosts two tabs in a ViewPager driven by a tab strip: comments that reply to the user, and the
 * user's own comments. While this fragment is visible it hides the weather view in the host
 * activity's title bar. The activity's reply edit text is shown only when the first tab is
 * selected and the reply page reports editing as enabled. When the fragment is unhidden, both
 * child pages reload. The pager adapter keeps references to both children, and analytics page
 * start and end are reported on resume and pause.
 */
package com.mivinex.news.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.ui.view.PagerSlidingTabStrip;
import com.foxykeep.datadroid.requestmanager.Request;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class ReplyAndMyCommentNewsFragment extends RequestFragment {

    private PagerSlidingTabStrip mTabPageIndicator;
    private ViewPager mViewPager;
    private TextView mTitleText;
    private View weahterView;

    /**
     * The tab titles also set the page count; index 0 maps to the reply page and index 1 to the
     * own-comments page in getItem, so the order must match.
     */
    private String[] title = {"评论我的", "我的跟贴"};
    private ReplyFragment mReply;
    private MyCommentNewsFragment mMyCommentNews;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            // setDisplay tells the reply page whether it is the page on screen with editing shown.
            if (position == 0 && mReply.getEditEnabled()) {
                mTitleText.setVisibility(View.VISIBLE);
                mReply.setDisplay(true);
            } else {
                mTitleText.setVisibility(View.GONE);
                mReply.setDisplay(false);
            }
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };


    @Override
    public int getContentViewId() {
        return R.layout.nsdk_layout_rg_exitdialog_text;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        mViewPager = (ViewPager) mRootView.findViewById(com.mivinex.news.dianli.R.id.viewPager);
        mTabPageIndicator = (PagerSlidingTabStrip) mRootView.findViewById(com.mivinex.news.dianli.R.id.viewIndicator);
        mTabPageIndicator.setVisibility(View.VISIBLE);

        TitlePagerAdapter mAdapter = new TitlePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps both pages created, so the cached child references stay attached and both can be
        // reloaded from onHiddenChanged.
        mViewPager.setOffscreenPageLimit(2);
        mTabPageIndicator.setViewPager(mViewPager);
        // The page-change listener is registered through the tab strip, which was given the pager
        // just above.
        mTabPageIndicator.setOnPageChangeListener(mOnPageChangeListener);

        // Both this view and the weather view are looked up in the host activity's view tree, not
        // in this fragment's root.
        mTitleText = (TextView) getActivity().findViewById(com.mivinex.news.dianli.R.id.reply_edit_textview);

        weahterView = getActivity().findViewById(com.mivinex.news.dianli.R.id.global_title_bar_weahter);
        // Hidden while this fragment is shown; onHiddenChanged shows it again when the fragment is
        // hidden.
        weahterView.setVisibility(View.GONE);

    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        // Only passes the result to the base class; the child pages handle their own results.
        super.onRequestSucess(request, resultData);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            weahterView.setVisibility(View.GONE);

            // The child pages may not exist yet if the pager has not created them, in which case
            // nothing is reloaded.
            if (mReply != null && mMyCommentNews != null) {
                mReply.onLaunchRequest();
                mMyCommentNews.onLaunchRequest();
            }

        } else {
            // On leaving, the reply edit text is hidden and the title-bar weather view comes back.
            mTitleText.setVisibility(View.GONE);
            weahterView.setVisibility(View.VISIBLE);
        }
    }

    class TitlePagerAdapter extends FragmentPagerAdapter {
        public TitlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Each child is created once and then reused for later calls.
                if (null == mReply) {
                    mReply = new ReplyFragment();
                }
                return mReply;
            } else {
                if (null == mMyCommentNews) {
                    mMyCommentNews = new MyCommentNewsFragment();
                }
                return mMyCommentNews;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored after a recreation come back without getItem, so they are cached here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mReply = (ReplyFragment) fragment;
            } else {
                mMyCommentNews = (MyCommentNewsFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page label is used in onPageStart and onPageEnd, so the two calls pair up.
        AnalyticsAgent.onPageStart(context, "MainPageActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(context, "MainPageActivity");
    }
}
