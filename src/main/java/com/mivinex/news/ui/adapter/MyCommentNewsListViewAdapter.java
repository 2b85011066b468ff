/*
 * Lists Info items as rows with a poster, title, author, a shortened add time and an optional
 * comment count. getView reuses rows through the inner ViewHolder in the view tag. It sizes the
 * poster and loads it, then binds the text. The add time is reformatted with the two formatters
 * held by the adapter.
 */
package com.mivinex.news.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinex.news.data.model.Info;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.view.ThemeCollectionImageView;
import com.mivinex.news.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCommentNewsListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Info> mDataList = new ArrayList<Info>();
	/**
	 * The server time format is parsed with this pattern and rewritten with showformat, which
	 * drops the year and the seconds.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat showformat = new SimpleDateFormat("MM/dd HH:mm");
	
	public MyCommentNewsListViewAdapter(Context context, List<Info> dataList) {
		super();
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null here instead of throwing.
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_collection_news_item, null);
			holder.poster = (ThemeCollectionImageView) convertView.findViewById(R.id.collection_poster);
			holder.title = (TextView) convertView.findViewById(R.id.collection_title);
			holder.author = (TextView) convertView.findViewById(R.id.collection_author);
			holder.time = (TextView) convertView.findViewById(R.id.collection_time);
			holder.commentCount = (TextView) convertView.findViewById(R.id.collection_comment_count);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The item is final because the image listener below captures it.
		final Info data = mDataList.get(position);
		Utility.resizeImageViewForGridViewDependentOnScreenSize(holder.poster, 4, 0,
				1);
		
		Utility.displayCollectionImage(data.getImg(), holder.poster, null, 0);
		
		// A new listener is set on each bind, so the reload callback uses the item this row now
		// shows, not one from an earlier bind.
		holder.poster.setOnThemeCollectionListener(new ThemeCollectionImageView.ThemeCollectionListener() {
			
			@Override
			public void setImageDisplay() {
				Utility.displayCollectionImage(data.getImg(), holder.poster, null, 0);
			}
		});
		
		holder.title.setText(data.getTitle());
		holder.author.setText(data.getAuthor());
		
		String showdate = data.getAddTime();
		try {
			showdate = showformat.format(format.parse(showdate));
		} catch (ParseException e) {
			// If the text does not match the pattern, the raw add time is shown unchanged.
			e.printStackTrace();
		}
		
		holder.time.setText(showdate);
		
		if(!TextUtils.isEmpty(data.getCommentCount()))
		{
			// The count is wrapped in the label text with full-width parentheses.
			holder.commentCount.setText("评论（"+data.getCommentCount()+"）");
			holder.commentCount.setVisibility(View.VISIBLE);
		}
		else
		{
			// The count is hidden when empty, so a recycled row does not keep the previous item's
			// count.
			holder.commentCount.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * This inner holder shadows the package-level ViewHolder within this adapter.
	 */
	class ViewHolder {
		ThemeCollectionImageView poster;
		TextView title;
		TextView author;
		TextView time;
		TextView commentCount;
	}
}
