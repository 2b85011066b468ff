/*
 * Builds the user center menu list from two UserCenterMenu objects. Titles and the row count come
 * from menuSelect. The row at currentItem takes its icon from menuSelect, and every other row
 * takes its icon from menuUnSelect. Row 3 gets a reply count badge when the stored login flag is
 * set and Constant.replyMeNum is non-empty. setCurrentItem does not refresh, so the highlight
 * moves only after notifyDataSetChanged.
 */
package com.mivinex.news.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.model.UserCenterMenu;
import com.mivinex.news.utils.Constant;

/**
 * 用户中心listview的adapter
 * 
 */
public class UserCenterListViewAdapter extends BaseAdapter {
	/**
	 * menuSelect provides the titles and the selected icons. menuUnSelect must have an icon at
	 * every index below the title count.
	 */
	private UserCenterMenu menuSelect;
	private UserCenterMenu menuUnSelect;
	private int currentItem = 0;
	private String title;
	private Context context;
	private LayoutInflater inflater;
	private int[] mColor = { R.id.pickpoint_title_layout,
			R.id.pickpoint_title_tv, R.id.nsdk_rg_space_search_layout_resume_nav,
			R.id.nsdk_rg_space_search_btn_back, R.id.tv_start_navi };

	public UserCenterListViewAdapter(UserCenterMenu menuSelect,UserCenterMenu menuUnSelect, Context context) {
		this.menuSelect = menuSelect;
		this.menuUnSelect = menuUnSelect;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	@Override
	public int getCount() {
		// The count comes only from menuSelect's title array, so that array must be non-null.
		return menuSelect.getTitle().length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object, so callers work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(com.mivinex.news.dianli.R.layout.user_center_listview_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(com.mivinex.news.dianli.R.id.item_imageview);
			holder.content = (TextView) convertView
					.findViewById(com.mivinex.news.dianli.R.id.item_title);
			holder.commentCount = (TextView) convertView
					.findViewById(com.mivinex.news.dianli.R.id.item_reply_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.content.setText(menuSelect.getTitle()[position]);
		
		// The badge is tied to the fixed index 3. The login flag defaults to false when the
		// preference is missing.
		if(position == 3 && ITVApplication.sharedPreferences.getBoolean("user_is_login", false) && !TextUtils.isEmpty(Constant.replyMeNum))
		{
			holder.commentCount.setVisibility(View.VISIBLE);
			holder.commentCount.setText(Constant.replyMeNum);
		}
		else
		{
			// The badge is hidden in every other case, so a recycled view does not keep it.
			holder.commentCount.setVisibility(View.GONE);
		}

		// The selected row swaps both its text color and its icon set, and the other branch
		// restores both.
		if (currentItem == position) {
			holder.content.setTextColor(context.getResources().getColor(
					R.id.btn_pickpoint_back));
			holder.imageView.setImageDrawable(menuSelect.getIcons().getDrawable(
					position));
		} 
		else {
			holder.imageView.setImageDrawable(menuUnSelect.getIcons().getDrawable(
					position));
			holder.content.setTextColor(context.getResources().getColor(
					R.id.btn_confirm_pickpoint));
		}
		return convertView;
	}
}
