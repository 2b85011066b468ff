/*
 * Binds Info items to list rows with an HTML-rendered title and description, a small play icon
 * when the item is marked as containing video, and a poster image. Posters are hidden when the
 * item has no image or when the adapter was built for the "serviceHotLine" folder. setData swaps
 * the backing list without refreshing, so callers must call notifyDataSetChanged themselves.
 */
package com.mivinex.news.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.news.data.model.Info;
import com.mivinex.news.dianli.R;
import com.mivinex.news.utils.Utility;

import java.util.List;

public class InfoListAdapter extends BaseAdapter {

    private static final String TAG = "NewsListAdapter";

    private List<Info> infos;

    private LayoutInflater mLayoutInflater;

    /**
     * Only compared with "serviceHotLine" in getView to decide whether posters are shown.
     */
    private String mfolder;

    public InfoListAdapter(Activity context, List<Info> infos, String folder) {
        this.infos = infos;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mfolder = folder;
    }

    /**
     * Only replaces the reference; rows keep showing old data until the adapter is refreshed.
     */
    public void setData(List<Info> infos) {
        this.infos = infos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Info info = infos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.list_item_info, null);
            viewHolder.posterImageView = (ImageView) convertView.findViewById(R.id.item_poster);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.item_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Title and description may contain HTML markup, which Html.fromHtml renders as styled
        // text.
        viewHolder.titleTextView.setText(Html.fromHtml(info.getTitle()));
        viewHolder.contentTextView.setText(Html.fromHtml(info.getDescription()));

        // Only the string "1" shows the play icon; any other value, null included, hides it.
        if ("1".equals(info.getIsContainVideo())) {
            // The play icon is not cached in the holder, so it is looked up on every bind.
            convertView.findViewById(R.id.play_btn_small).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.play_btn_small).setVisibility(View.GONE);
        }

        //加载新闻图片
        if (TextUtils.isEmpty(info.getImg()) || "serviceHotLine".equals(mfolder)) {
            // GONE rather than INVISIBLE, so rows without a poster take no space for it.
            viewHolder.posterImageView.setVisibility(View.GONE);

        } else {
            viewHolder.posterImageView.setVisibility(View.VISIBLE);
            // The tag records which URL this image view is bound to, and the placeholder keeps a
            // recycled row from showing the previous item's poster while the new one loads.
            viewHolder.posterImageView.setTag(info.getImg());
            viewHolder.posterImageView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_railway);
            if (viewHolder.posterImageView.getTag() != null && viewHolder.posterImageView.getTag().equals(info.getImg())) {
                // The view is sized against the screen first, so the loaded poster fills the
                // resized box.
                Utility.resizeImageViewForGridViewDependentOnScreenSize(viewHolder.posterImageView, 4, 0, 1);
                Utility.displayImage(info.getImg(), viewHolder.posterImageView, null, 0);
                viewHolder.posterImageView.setTag(info.getImg());
            }
        }


        return convertView;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id.
        return position;
    }


}
