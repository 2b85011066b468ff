/*
 * Shows a travel-service screen with two parts: a news list for this fragment's folder, and a row
 * of radio buttons with one button per category. initAllMembers places an InfoListFragment in the
 * infolist container and listens for button checks. When the category list arrives,
 * refreshCategoryAdapter adds one equal-width button per category, each with an icon and the
 * category folder as its tag. Checking a button opens InfoListActivity for that category, and the
 * check is then cleared. Tapping the film area opens WebViewActivity with a category URL and this
 * fragment's "title" argument.
 */
package com.mivinex.news.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;
import com.mivinex.news.data.model.CategoryInfo;
import com.mivinex.news.ui.activity.InfoListActivity;
import com.mivinex.news.ui.activity.WebViewActivity;

import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class CategoryListTravelServiceFragment extends AbstractFragmentCategory{
	/**
	 * Icons are matched to categories by position; from the fifth category on they repeat.
	 */
	private static final  int[] ICONS = {R.drawable.nsdk_drawable_rg_hud_turn_left_side,R.drawable.nsdk_drawable_rg_ic_its_horizontal_night,R.drawable.nsdk_drawable_rg_btn_zoom_in_normal_night,R.drawable.nsdk_drawable_rg_assist_bridge};
	private RadioGroup radioGroup;
	private RelativeLayout filmLayout;
	@Override
	public int getContentViewId() {
		return R.layout.nsdk_layout_rg_hud_view;
	}
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		Bundle mBundle=new Bundle();
		mBundle.putString("folder", folder);
		Fragment fragment= new InfoListFragment();
		fragment.setArguments(mBundle);
		// Uses this fragment's own manager, not the child manager, to place the list in the
		// infolist container.
		getFragmentManager().beginTransaction().replace(com.mivinex.news.dianli.R.id.infolist, fragment).commit();
		radioGroup=(RadioGroup) mRootView.findViewById(com.mivinex.news.dianli.R.id.styleRadioGroup);
		filmLayout=(RelativeLayout) mRootView.findViewById(com.mivinex.news.dianli.R.id.travel_see_moive_relative);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
				RadioButton mRadioButton=(RadioButton)group.findViewById(checkedId);
				// clearCheck below calls back with no button checked
				if (mRadioButton == null) {
					return;
				}
				// The tag holds the category folder set when the button was built.
				String categoryFolder=(String) mRadioButton.getTag();
				String categoryName=mRadioButton.getText().toString();
				Intent intent =new Intent(getActivity(),InfoListActivity.class);
				intent.putExtra("title", categoryName);
				intent.putExtra("folder", categoryFolder);
				startActivity(intent);
				// Unchecked again, so a tap on the same category opens it once more.
				group.clearCheck();
			};
		});
	}
	@SuppressLint("NewApi")
	@Override
	protected void refreshCategoryAdapter(final List<CategoryInfo> channels) {
		// The screen width is shared equally, with integer division. For example, 1080 px over 7
		// categories gives each button 154 px, and 2 px are left unused.
		int width= getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int i=0;
		for(CategoryInfo info:channels){
			final CategoryInfo categoryInfo=info;
			 RadioButton categoryButton = (RadioButton) View.inflate(getActivity(), com.mivinex.news.dianli.R.layout.radiobutton, null);
			 categoryButton.setWidth(width/channels.size());
			 // The icon index wraps by position. With four icons, the sixth category (index 5)
			 // gets 5 % 4 = 1, the second icon.
			 Drawable drawable =getResources().getDrawable(ICONS[i % ICONS.length]);
		     categoryButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
		     // Converts 15 dp into pixels for the gap between the icon and the text.
		     categoryButton.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
			 categoryButton.setText(info.getName());
			 categoryButton.setTag(info.getFolder());
			 radioGroup.addView(categoryButton);
			 i++;
			 // The listener is replaced on each pass, so the film area opens the URL of the last
			 // category. With three categories, the third category's URL is used.
			 filmLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(),WebViewActivity.class);
					mIntent.putExtra("url", categoryInfo.getUrl());
					// The title comes from this fragment's arguments, not from the category.
					mIntent.putExtra("title",getArguments().getString("title"));
					startActivity(mIntent);
				}
			});
		}
		
	
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start under the activity's name; onPause reports the matching end.
		AnalyticsAgent.onPageStart(context, "CategoryListActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(context, "CategoryListActivity");
	}
}
