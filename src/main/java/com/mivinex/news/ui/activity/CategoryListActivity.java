/*
 * Opens a category screen that takes its title from the launching intent and fills the content
 * area with exactly one fragment, chosen from the folder and urlPath extras. A non-empty urlPath
 * leads to either a list or a web page of that URL. Without one, fixed folder names map to a list,
 * a web page of a built-in URL or a travel-service list, and any other name gets a category list.
 * The fragments receive folder, title and type in their arguments, with type equal to folder.
 */
package com.mivinex.news.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.ui.fragment.CategoryListFragment;
import com.mivinex.news.ui.fragment.CategoryListTravelServiceFragment;
import com.mivinex.news.ui.fragment.InfoListFragment;
import com.mivinex.news.ui.fragment.WebViewFragment;
import com.mivinex.news.utils.WSConfig;

/**
 * 分类列表
 */
public class CategoryListActivity extends RequestActivity {

    private String folder;
    private String title;
    private String url;
    private TextView mTitleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The folder extra must be present, since trim is called on it directly; trimming lets "
        // PalmPower " match the name checks below.
        folder = getIntent().getStringExtra("folder");
        folder = folder.trim();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("urlPath");
        // Extras are stored before super.onCreate, so the fields already hold them during any
        // base-class setup.
        super.onCreate(savedInstanceState);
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

        Bundle args = new Bundle();
        args.putString("folder", folder);
        args.putString("title", title);
        args.putString("type", folder);
        // With a urlPath, only XinjiangReleased gets a list, which receives the URL; any other
        // folder shows the URL in a web view.
        if (!TextUtils.isEmpty(url)) {
            if ("XinjiangReleased".equals(folder)) {
                args.putString("urlPath", url);
                Fragment newsListFragment = new InfoListFragment();
                newsListFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(com.mivinex.news.dianli.R.id.content, newsListFragment).commit();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(com.mivinex.news.dianli.R.id.content, WebViewFragment.newInstance(url)).commit();
            }
        } else {
            if ("serviceHotLine".equals(folder)) {
                Fragment newsListFragment = new InfoListFragment();
                newsListFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(com.mivinex.news.dianli.R.id.content, newsListFragment).commit();
            }else if("ChinaNetStory".equals(folder)){
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // ChinaNetStory loads the fixed WSConfig.URL_WANG_SHI page.
                transaction.replace(com.mivinex.news.dianli.R.id.content, WebViewFragment.newInstance(WSConfig.URL_WANG_SHI)).commit();
            }else if("turpanTravel".equals(folder)){
                Fragment newsListFragment = new CategoryListTravelServiceFragment();
                newsListFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(com.mivinex.news.dianli.R.id.content, newsListFragment).commit();
            } else if ("PolicyRegulations".equals(folder) || "PalmPower".equals(folder) || "StateNetworkDynamics".equals(folder)){
                Fragment newsListFragment = new InfoListFragment();
                newsListFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(com.mivinex.news.dianli.R.id.content, newsListFragment).commit();
            }else {
                // Any other folder name without a urlPath falls through to the generic category
                // list.
                Fragment newsListFragment = new CategoryListFragment();
                newsListFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(com.mivinex.news.dianli.R.id.content, newsListFragment).commit();
            }
        }

    }
}
