/*
 * Binds a list of saved SQLDataItemModel entries to list rows showing a poster, title, author,
 * short timestamp, an optional comment count and a checkbox. The checkbox appears only while the
 * isChecking flag is on, which setChecking stores and the next getView pass reads. Each row's
 * checked state is kept in its model rather than in the view, so recycled rows re-read it on every
 * bind. selectAll writes the same state into every model and refreshes the list.
 */
package com.mivinex.news.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivinex.news.dianli.R;
import com.mivinex.news.provider.SQLDataItemModel;
import com.mivinex.news.ui.view.ThemeCollectionImageView;
import com.mivinex.news.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：收藏适配
 */
public class CollectionNewsListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<SQLDataItemModel> mDataList = new ArrayList<>();
    /**
     * Formats to month/day hour:minute with no year; getView feeds it a Date built from the
     * model's millisecond time value.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
    /**
     * Read only inside getView, so setChecking alone does not change rows already on screen until
     * the adapter is redrawn.
     */
    private boolean isChecking = false;
    private LayoutInflater mInflater;


    /**
     * Keeps the caller's list reference, replacing the empty list from the field initializer, so
     * changes to that list show after a refresh; getCount reports 0 for a null list.
     */
    public CollectionNewsListViewAdapter(Context mContext, List<SQLDataItemModel> dataList) {
        this.mContext = mContext;
        this.mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mDataList == null) ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter offers no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // View-holder pattern: child views are looked up once per inflated row and cached in the
        // tag; recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params come from the list when the row is
            // attached.
            convertView = mInflater.inflate(R.layout.fragment_collection_news_item, null);
            holder.poster = (ThemeCollectionImageView) convertView.findViewById(R.id.collection_poster);
            holder.title = (TextView) convertView.findViewById(R.id.collection_title);
            holder.author = (TextView) convertView.findViewById(R.id.collection_author);
            holder.time = (TextView) convertView.findViewById(R.id.collection_time);
            holder.commentCount = (TextView) convertView.findViewById(R.id.collection_comment_count);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.collection_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isChecking) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Marked final because the poster and checkbox listeners below capture this row's model.
        final SQLDataItemModel data = mDataList.get(position);

        //主题变化时重新显示海报
        Utility.resizeImageViewForGridViewDependentOnScreenSize(holder.poster, 4, 0, 1);
        Utility.displayCollectionImage(data.getPosterUrl(), holder.poster, null,0);
        final ViewHolder finalHolder = holder;
        // The listener is replaced on each bind, so a recycled row reloads the poster of the item
        // it shows now, not of one it showed before.
        holder.poster.setOnThemeCollectionListener(new ThemeCollectionImageView.ThemeCollectionListener() {
            @Override
            public void setImageDisplay() {
                Utility.displayCollectionImage(data.getPosterUrl(), finalHolder.poster, null,0);
            }
        });
        holder.title.setText(data.getTitle());
        holder.author.setText(data.getAuthor());
        holder.time.setText(format.format(new Date(data.getTime())));
        // The old listener is cleared first: on a recycled row it still points at a previous
        // model, and setChecked would otherwise write this item's state into that model.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(data.isCheck());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.setCheck(isChecked);
            }
        });

        // Empty or null counts hide the label; a count of "12" shows as 评论（12）.
        if (!TextUtils.isEmpty(data.getCommentCount())) {
            holder.commentCount.setText("评论（" + data.getCommentCount() + "）");
            holder.commentCount.setVisibility(View.VISIBLE);
        } else {
            holder.commentCount.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ThemeCollectionImageView poster;
        TextView title;
        TextView author;
        TextView time;
        CheckBox checkBox;
        TextView commentCount;
    }

    /**
     * 选择按钮是否可见
     */
    public boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean isChecking) {
        this.isChecking = isChecking;
    }

    /**
     * 是否全选
     */
    public void selectAll(boolean isCheck) {
        // Updates only the models; notifyDataSetChanged then rebinds visible rows so their
        // checkboxes match.
        for (int i = 0; i < mDataList.size(); i++) {
            SQLDataItemModel data = mDataList.get(i);
            data.setCheck(isCheck);
        }
        notifyDataSetChanged();
    }
}
