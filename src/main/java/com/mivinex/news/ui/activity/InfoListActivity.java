/*
 * Shows a titled list screen: the title extra goes to the title bar, and the folder extra is
 * handed, as the only argument, to an InfoListFragment placed in the content area.
 */
package com.mivinex.news.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.ui.fragment.InfoListFragment;

/**
 * 展示列表
 */
public class InfoListActivity extends RequestActivity {
    private String folder;
    private String title;
    private TextView mTitleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        folder = getIntent().getStringExtra("folder");
        title = getIntent().getStringExtra("title");
        super.onCreate(savedInstanceState);
        // Enabled after super.onCreate, so base setup runs before the back gesture is switched on.
        setNeedBackGesture(true);
    }

    @Override
    public int getContentViewId() {
        return R.layout.nsdk_layout_tts_downloading_layout;
    }


    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        mTitleName = (TextView) findViewById(com.mivinex.news.dianli.R.id.global_title_bar_name);
        mTitleName.setText(title);

        // Unlike CategoryListActivity, this passes only folder; title and type are not passed.
        Bundle args = new Bundle();
        args.putString("folder", folder);

        Fragment newsListFragment = new InfoListFragment();
        newsListFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(com.mivinex.news.dianli.R.id.content, newsListFragment).commit();

    }
}
