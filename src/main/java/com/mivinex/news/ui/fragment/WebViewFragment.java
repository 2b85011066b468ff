/*
 * Hosts a WebView that loads the page given in the fragment arguments, applies the stored text
 * zoom and theme flags, and connects page JavaScript to native screens. The factory methods put
 * the values into the arguments. onCreate reads them, and onCreateView inflates the layout and
 * calls initWebView, which configures the settings, starts the load and installs the clients.
 * Network images stay blocked until a page finishes. After that, the page's image list comes back
 * through the "itvision" bridge and is forwarded to the registered CallBackLinstenerShowImage.
 * Theme changes reach the page as javascript: URLs that call its styleRewrite and noImgMode
 * functions.
 */
package com.mivinex.news.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.dianli.R;
import com.mivinex.news.javascript.JavaScriptInterface;
import com.mivinex.news.ui.activity.NewsDetailActivity;
import com.mivinex.news.ui.listener.WebViewSettingListener;
import com.mivinex.news.ui.player.PlayerPageActivity;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;

public class WebViewFragment extends Fragment implements WebViewSettingListener {

	private String urlPath;
	private WebView webView;
	private Context context;

	private boolean mIsImage;

	private boolean mIsNight;

	private JavaScriptInterface mJavaScriptInterface;

	private String type;

	private String xjUrl;
	private String detailUrl;

	private RelativeLayout loadLayout;

	private WebSettings webSettings;

	/**
	 * With this form, type and url are absent, so onCreate reads them as null and detail links
	 * always open NewsDetailActivity.
	 */
	public static WebViewFragment newInstance(String urlPath) {
		WebViewFragment webViewFragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("urlPath", urlPath);
		webViewFragment.setArguments(args);
		return webViewFragment;
	}

	/**
	 * detailUrl is stored under "urlPath" and becomes the page that is loaded. type "xj" together
	 * with url changes how openDetailOnAndroid opens links.
	 */
	public static WebViewFragment newInstance(String detailUrl, String type, String url) {
		WebViewFragment webViewFragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("urlPath", detailUrl);
		args.putString("type", type);
		args.putString("url", url);
		webViewFragment.setArguments(args);
		return webViewFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept here and used later for resources and for startActivity in the
		// bridge callbacks and theme changes.
		context = getActivity();
		Bundle args = getArguments();
		if (args != null) {
			urlPath = args.getString("urlPath");
			type = args.getString("type");
			xjUrl = args.getString("url");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.webview, container, false);
		webView = (WebView) rootView.findViewById(R.id.webView);
		initWebView();
		return rootView;
	}

	@SuppressLint("NewApi")
	private void initWebView() {
		// 设置字号大小
		int webTextZoom = ITVApplication.sharedPreferences.getInt("web_text_zoom", 100);
		// The settings are kept in a field so that onPageFinished and onTextSizeChange can change
		// them after setup. The zoom above is a percentage from shared preferences and defaults to
		// 100 when unset.
		webSettings = webView.getSettings();
		// 只能设置4.0以上（包含4.0）才有效果
		webSettings.setTextZoom(webTextZoom);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// 让JavaScript生效
		webSettings.setJavaScriptEnabled(true);
		// 不加载图片
		webSettings.setBlockNetworkImage(true);

		// 自适应
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Together with SINGLE_COLUMN, overview mode zooms content out to fit the view width.
		webSettings.setLoadWithOverviewMode(true);

		// Both flags are read once here. onModeChange can later replace mIsNight, but mIsImage
		// keeps this value.
		mIsNight = Utility.getThemeLight();
		mIsImage = Utility.getThemeImage();

		// 从指定页面开始
		webView.loadUrl(urlPath);

		// 当点击WebView里本站(或所打开页面所在站点)的链接时在WebView中打开；外站的链接交给浏览器，本地接口只留给这些页面
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link stays in the WebView when its host matches the auth host or the starting
				// page's host, or when it has no host at all. Example: if urlPath is on host A, a
				// link to A stays here, but a link to B goes to an external browsable activity.
				String host = Uri.parse(url).getHost();
				if (host != null && !host.equals(Uri.parse(Constant.AUTH_URL).getHost())
						&& !host.equals(Uri.parse(urlPath).getHost())) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					startActivity(intent);
					return true;
				}

				// 调用loadUrl方法为WebView加载新的网页
				webView.loadUrl(url);

				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Images were blocked at setup. Once a page finishes they are allowed, and the
				// page's getAllWebViewImags function is called, which can reply through the bridge
				// callback of the same name.
				webSettings.setBlockNetworkImage(false);
				webView.loadUrl("javascript:getAllWebViewImags()");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The theme and image-mode scripts are sent again on every progress update, so
				// they keep applying to the page as its content arrives.
				super.onProgressChanged(view, newProgress);

				if (mIsNight) {
					// The night and day branches pass different pairs of resource strings as the
					// two arguments of styleRewrite.
					setWebViewBackground(
							context.getResources().getString(com.baidu.navisdk.R.string.nsdk_string_rp_confirm),
							context.getResources().getString(
									com.baidu.navisdk.R.string.nsdk_string_rp_avoid_trafficjam_iknow));
				} else {
					setWebViewBackground(
							context.getResources().getString(
									com.baidu.navisdk.R.string.nsdk_string_rp_avoid_trafficjam),
							context.getResources().getString(com.baidu.navisdk.R.string.nsdk_string_alert_iknown));
				}
				// "1" asks the page for no-image mode and "0" for images, as the comment on
				// setWebViewNoImage says.
				if (mIsImage) {
					setWebViewNoImage("1");
				} else {
					setWebViewNoImage("0");
				}
			}

		});

		// 下载链接交给外部应用打开
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not handled in the app. The URL is handed to whatever activity can
				// view it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(intent);
			}
		});

		// The bridge is registered under the name "itvision" at the end of this method. Its
		// callbacks are invoked from page script.
		mJavaScriptInterface = new JavaScriptInterface();
		mJavaScriptInterface.setJavaScriptCallBackListener(new JavaScriptInterface.JavaScriptCallBackListener() {

			@Override
			public void playVideoOnAndroid(String openUrl) {
				Intent intent = new Intent(context, PlayerPageActivity.class);
				intent.putExtra("urlPath", openUrl);
				context.startActivity(intent);
			}

			@Override
			public void openDetailOnAndroid(String openUrl) {
				if (openUrl != null) {
					// The "xj" type goes through Utility.intoDetailPage with the stored url. Any
					// other type opens NewsDetailActivity with the link as urlPath. A null link is
					// ignored.
					if (!TextUtils.isEmpty(type) && type.equals("xj")) {
						Utility.intoDetailPage(getActivity(), openUrl, type, xjUrl);
					} else {
						// 打开二级页面。
						Intent intent = new Intent(context, NewsDetailActivity.class);
						intent.putExtra("urlPath", openUrl);
						context.startActivity(intent);
					}

				}
			}

			@Override
			public void getAllWebViewImags(String allImags) {
				// callBack is optional. Until setCallBackLinstenerShowImage is called, image-list
				// and index events are dropped.
				if (callBack != null) {
					callBack.getAllWebViewImags(allImags);
				}
			}

			@Override
			public void playImageOnAndroid(int index) {
				if (callBack != null) {
					callBack.showPicatureIndex(index);
				}
			}

			@Override
			public void openBrowserOnAndroid(String openUrl) {
				Uri content_url = Uri.parse(openUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				context.startActivity(intent);
			}

		});
		webView.addJavascriptInterface(mJavaScriptInterface, "itvision");

	}

	/**
	 * This changes the live settings directly, so it needs onCreateView to have run first, because
	 * that is where webSettings is assigned.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onTextSizeChange(int typeSize) {
		// 只能设置4.0以上（包含4.0）才有效果
		webSettings.setTextZoom(typeSize);
	}

	@Override
	public void onModeChange(boolean mIsNight) {
		// The flag is stored so that later progress callbacks keep the new theme, and the theme is
		// also pushed to the current page right away.
		this.mIsNight = mIsNight;
		if (mIsNight) {
			setWebViewBackground(
					context.getResources().getString(com.baidu.navisdk.R.string.nsdk_string_rp_confirm),
					context.getResources().getString(com.baidu.navisdk.R.string.nsdk_string_rp_avoid_trafficjam_iknow));
		} else {
			setWebViewBackground(
					context.getResources().getString(com.baidu.navisdk.R.string.nsdk_string_rp_avoid_trafficjam),
					context.getResources().getString(com.baidu.navisdk.R.string.nsdk_string_alert_iknown));
		}

	}

	/**
	 * Calls the page's styleRewrite with both strings quoted. It does nothing until the view
	 * exists.
	 */
	public void setWebViewBackground(String normalClolor, String nightColor) {
		if (webView != null) {
			webView.loadUrl("javascript:styleRewrite('" + normalClolor + "','" + nightColor + "')");
		}
	}

	// 0 代表有图 1代表无图
	protected void setWebViewNoImage(String flag) {
		if (webView != null) {
			webView.loadUrl("javascript:noImgMode('" + flag + "')");
		}
	}

	/**
	 * Set by the host to receive the image events forwarded from the page.
	 */
	private CallBackLinstenerShowImage callBack;

	public void setCallBackLinstenerShowImage(CallBackLinstenerShowImage callBack) {
		this.callBack = callBack;
	}

	/**
	 * show picture to activity interface
	 */
	public interface CallBackLinstenerShowImage {

		/**
		 * sync select pic index to activity
		 * 
		 * @param index
		 */
		public void showPicatureIndex(int index);

		/**
		 * get all webview images to activity
		 * 
		 * @param imags
		 */
		public void getAllWebViewImags(String imags);

	}

}
