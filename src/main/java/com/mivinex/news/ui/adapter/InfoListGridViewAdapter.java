/*
 * Binds a list of Info items to grid cells that show a title and, when the item has an image, a
 * poster. getView reuses recycled cells through the package's ViewHolder kept in the view tag. The
 * show type fixed at construction chooses between the large and the middle play button and the
 * resize arguments. setData only swaps the list reference, so the grid redraws only after
 * notifyDataSetChanged is called.
 */
package com.mivinex.news.ui.adapter;

import android.app.Activity;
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

public class InfoListGridViewAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private static final String TAG = "NewsListAdapter";
    /**
     * Only the exact string "1" selects the large play button and resize argument 1; any other
     * value, null included, takes the middle-button branch.
     */
    private String mShowType;
    private List<Info> infos;

    public InfoListGridViewAdapter(Activity pContext,List<Info> infos,String showType) {
        this.infos = infos;
        mLayoutInflater = LayoutInflater.from(pContext);
        mShowType = showType;
    }

    public void setData(List<Info> infos) {
        this.infos = infos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.infolist_gridview_item, null);
            viewHolder.posterImageView = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_title);
            // The holder is stored as the tag so that a recycled cell skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position must be below getCount, so the list is non-null whenever this runs.
        Info info = infos.get(position);
        viewHolder.titleTextView.setText(info.getTitle());

        // A cell without an image hides the poster and both play buttons; a cell with one shows the
        // poster again, since a recycled view may come from an item without an image.
        if(TextUtils.isEmpty(info.getImg())){
            viewHolder.posterImageView.setVisibility(View.GONE);
            convertView.findViewById(R.id.play_btn_large).setVisibility(View.GONE);
            convertView.findViewById(R.id.play_btn_middle).setVisibility(View.GONE);
        }else{
            viewHolder.posterImageView.setVisibility(View.VISIBLE);
            // Calling equals on the literal keeps a null show type or a null video flag from
            // throwing.
            if("1".equals(mShowType)){
                if("1".equals(info.getIsContainVideo())){
                    convertView.findViewById(R.id.play_btn_large).setVisibility(View.VISIBLE);
                }else{
                    convertView.findViewById(R.id.play_btn_large).setVisibility(View.GONE);
                }
                Utility.resizeImageViewForGridViewDependentOnScreenSize(viewHolder.posterImageView, 1,0,2);
            }else {
                if("1".equals(info.getIsContainVideo())) {
                    convertView.findViewById(R.id.play_btn_middle).setVisibility(View.VISIBLE);
                }else {
                    convertView.findViewById(R.id.play_btn_middle).setVisibility(View.GONE);
                }
                // This mode also clears the backgrounds of both root layouts.
                convertView.findViewById(R.id.rootView).setBackground(null);
                convertView.findViewById(R.id.rootViewTwo).setBackground(null);
                Utility.resizeImageViewForGridViewDependentOnScreenSize(viewHolder.posterImageView, 2,0,2);
            }
            // The image is requested after the resize so that it loads into the final cell size.
            Utility.displayImage(info.getImg(), viewHolder.posterImageView, null, 0);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return this.infos == null ? 0 : this.infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }
}
