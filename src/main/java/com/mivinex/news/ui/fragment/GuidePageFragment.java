package com.mivinex.news.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.MainPageActivity;

/**
 * One page of the first-run guide shown by InitActivity: a full-screen guide image; the last page
 * also has the "enter" button, which ends the guide for good and opens the main page.
 */
public class GuidePageFragment extends Fragment {

	private boolean isLast;
	private int drawableRes;

	/**
	 * The values travel in the arguments bundle, so the page keeps them when the system recreates
	 * the fragment.
	 */
	public static GuidePageFragment newInstance(boolean isLast, int drawableRes) {
		GuidePageFragment guidePageFragment = new GuidePageFragment();
		Bundle args = new Bundle();
		args.putBoolean("isLast", isLast);
		args.putInt("drawableRes", drawableRes);
		guidePageFragment.setArguments(args);
		return guidePageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the fields stay false and 0, so the enter button stays hidden.
		if (args != null) {
			isLast = args.getBoolean("isLast");
			drawableRes = args.getInt("drawableRes");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.guide_page, container, false);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.guide_page_image);
		imageView.setImageResource(drawableRes);
		View enter = rootView.findViewById(R.id.guide_page_enter);
		if (isLast) {
			enter.setVisibility(View.VISIBLE);
			enter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// InitActivity shows the guide while "isFirst" is true (its default).
					ITVApplication.sharedPreferences.edit().putBoolean("isFirst", false).commit();
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainPageActivity.class);
					startActivity(intent);
					// Finishing the guide's activity means Back from the main page does not return
					// to it.
					getActivity().finish();
				}
			});
		} else {
			enter.setVisibility(View.GONE);
		}
		return rootView;
	}
}
