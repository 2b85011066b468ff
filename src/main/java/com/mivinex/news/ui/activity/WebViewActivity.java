/*
 * Hosts a web page in a fragment: it reads the "url" and "title" extras from the starting intent,
 * shows the title in the title bar and places a WebViewFragment for that url into the content
 * container.
 */
package com.mivinex.news.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.ui.fragment.WebViewFragment;

public class WebViewActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extends FragmentActivity rather than RequestActivity, so it sets its own layout here.
        setContentView(R.layout.nsdk_layout_rg_bubble_view);
        TextView mTitleName = (TextView) findViewById(com.mivinex.news.dianli.R.id.global_title_bar_name);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        mTitleName.setText(title);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(com.mivinex.news.dianli.R.id.webview_content_linear, WebViewFragment.newInstance(url)).commit();
    }
}
