/*
 * Lists replies to the user's comments. Each row shows the replier's icon, name and time, plus one
 * text line joining the reply with the user's own comment. A selection mode toggled by setChecking
 * shows a checkbox per row. Check state lives on each ReplyMeItemInfo, not on the view, so it
 * survives recycling. selectAll writes that state to every item and refreshes the list.
 * setChecking does not refresh by itself, so rows change only when they are next bound.
 */
package com.mivinex.news.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.news.data.model.ReplyMeItemInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.headimage.CircularImage;
import com.mivinex.news.utils.Utility;

import java.util.List;

public class ReplyMeListViewAdapter extends BaseAdapter 
{
	/**
	 * Inserted between the reply text and the quoted own comment; the "@" comes before the user's
	 * name.
	 */
	private static final String COMMNET_DIVIDER = " || @";
	private List<ReplyMeItemInfo> mReplyMeList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * When false, every bound row hides its checkbox.
	 */
	private boolean isChecking = false;
	
	public ReplyMeListViewAdapter(Context context, List<ReplyMeItemInfo> replyMeList)
	{
		this.mContext = context;
		this.mReplyMeList = replyMeList;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount()
	{
		return mReplyMeList == null ? 0 : mReplyMeList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// With a null list this returns a boxed 0 instead of an item.
		return mReplyMeList == null ? 0 : mReplyMeList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.reply_list_item, null);
			holder.memberIcon = (CircularImage) convertView.findViewById(R.id.reply_item_member_icon);
			holder.memberName = (TextView) convertView.findViewById(R.id.reply_item_member_name);
			holder.content = (TextView) convertView.findViewById(R.id.reply_item_conent);
			holder.time = (TextView) convertView.findViewById(R.id.reply_item_time);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.reply_item_checkbox);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ReplyMeItemInfo replyMeItemInfo = mReplyMeList.get(position);
		Utility.displayImage(replyMeItemInfo.getMemberIcon(), holder.memberIcon, null, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2);
		holder.memberName.setText(replyMeItemInfo.getMemberName());
		holder.time.setText(replyMeItemInfo.getAddTime());
		String content = replyMeItemInfo.getContent();
		
		// getReply must be non-null here. For a reply "ok" to the user A's comment "hi", this
		// builds "A : hi".
		String myCommnet = replyMeItemInfo.getReply().getMemberName() + " : " + replyMeItemInfo.getReply().getContent();
		// With the example above, the row reads "ok || @A : hi". "ok" is in dark grey #404040 and
		// the rest in lighter #999999. The content strings are inserted into the markup unescaped.
		holder.content.setText(Html.fromHtml("<font color=#404040>" + content + "</font><font color=#999999>" + COMMNET_DIVIDER + myCommnet + "</font>"));
		
		if(isChecking)
		{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.checkBox.setVisibility(View.GONE);
		}
		// The listener from the previous bind is removed first; otherwise setChecked here would
		// write this row's state onto the item the view last showed.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(replyMeItemInfo.isCheck());
		
		// Each toggle writes straight back to the item, which keeps the stored state the source
		// for the next bind and for selectAll.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				replyMeItemInfo.setCheck(isChecked);
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder
	{
		TextView time;
		TextView memberName;
		TextView content;
		ImageView praise;
		CircularImage memberIcon;
		CheckBox checkBox;
	}

	public boolean isChecking() {
		return isChecking;
	}

	/**
	 * Callers need notifyDataSetChanged afterwards for visible rows to show or hide their
	 * checkboxes.
	 */
	public void setChecking(boolean isChecking) {
		this.isChecking = isChecking;
	}

	/**
	 * Unlike getCount, this assumes the list is non-null.
	 */
	public void selectAll(boolean isSelectAll)
	{
		for(int i = 0; i < mReplyMeList.size(); i ++)
		{
			mReplyMeList.get(i).setCheck(isSelectAll);
		}
		// The refresh rebinds the visible rows so their checkboxes match the new item states.
		notifyDataSetChanged();
	}
}
