/*
 * Pager adapter over a list of Info items, one page each with the item's title and image.
 * instantiateItem inflates a page, adds it to the pager and returns the page view itself as its
 * key. destroyItem removes that same view. setData only swaps the list; because getItemPosition
 * reports every page as gone, the caller's notifyDataSetChanged then rebuilds all pages from the
 * new list. A tap on a page picks one of three targets for its item.
 */
package com.mivinex.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.player.PlayerPageActivity;
import com.mivinex.news.utils.Utility;

import java.util.List;

/**
 * 幻灯片适配：每页显示一条资讯的图片和标题，点击进入该条资讯。
 */
public class SlideViewBannerAdapter extends PagerAdapter {
    private Context mContext;
    private List<Info> mInfos;
    private LayoutInflater mInflater;

    public SlideViewBannerAdapter(Context context, List<Info> infos) {
        this.mContext = context;
        this.mInfos = infos;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<Info> infos) {
        this.mInfos = infos;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, because the key object returned by instantiateItem is the page view.
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so new data and the image mode show at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached here; it is added to the pager by hand further down, once fully bound.
        View view = mInflater.inflate(R.layout.slideview_banner_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.banner_image);
        TextView titleView = (TextView) view.findViewById(R.id.banner_title);
        // Held by the click listener, so a tap opens this page's item even if setData later swaps
        // the list.
        final Info info = mInfos.get(position);
        titleView.setText(info.getTitle());
        // The placeholder stays when image display is off or the image has not loaded.
        imageView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_railway);
        Utility.displayImage(info.getImg(), imageView, null, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ITVApplication.url is set only while the Xinjiang release list is shown; its
                // items open as "xj" pages on that base address, as in InfoListFragment.
                if (!TextUtils.isEmpty(ITVApplication.url)) {
                    Utility.intoDetailPage(mContext, info.getDetailUrl(), "xj", ITVApplication.url);
                } else if ("1".equals(info.getIsContainVideo())) {
                    Intent intent = new Intent(mContext, PlayerPageActivity.class);
                    // The player page reads the item's detail address under the key
                    // "detailUrlPath".
                    intent.putExtra("detailUrlPath", info.getDetailUrl());
                    mContext.startActivity(intent);
                } else {
                    // Ordinary items open their detail page with the item's own target.
                    Utility.intoDetailPage(mContext, info.getDetailUrl(), info.getTarget());
                }
            }
        });
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
