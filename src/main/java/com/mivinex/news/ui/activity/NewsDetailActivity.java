/*
 * Shows one news article. The detail request built from the intent's path, on success, either
 * hands video items to the player screen or loads the article's page into a web view fragment. It
 * then fetches the comment count, reads whether the item is already collected and prepares a
 * full-screen image viewer. The web fragment passes image addresses and tapped indexes back
 * through a callback, and taps reach the viewer through a Handler. Bottom-bar clicks open the
 * comment dialog, comment list or share sheet, or toggle the local collection record, and a static
 * observable lets other code trigger a comment-count refresh.
 */
package com.mivinex.news.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.CommentCount;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.dianli.R;
import com.mivinex.news.provider.SQLDataItemModel;
import com.mivinex.news.provider.SQLDataOperationMethod;
import com.mivinex.news.ui.adapter.ImagePagerAdapter;
import com.mivinex.news.ui.fragment.WebViewFragment;
import com.mivinex.news.ui.player.PlayerPageActivity;
import com.mivinex.news.ui.view.CommentDialog;
import com.mivinex.news.ui.view.ImageShowViewPager;
import com.mivinex.news.ui.view.WebSettingPopupWindow;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.OnlyList;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class NewsDetailActivity extends RequestActivity implements View.OnClickListener, Observer
{
	protected static final String TAG = "NewsDetailActivityPhone";
	/**
	 * Relative path taken from the "urlPath" extra; it is appended to a base address for the
	 * request and stored in the collection record.
	 */
	private String detailUrl;
	/**
	 * When equal to "xj", this selects the alternate base address and the reduced layout without
	 * settings button or bottom bar.
	 */
	private String type;
	/**
	 * Base address from the intent, used only when type is "xj".
	 */
	private String url;
	private WebViewFragment webViewFragment;
    private View mWebSetting;
    private View mNewsButtom;
    private View mNewsCommentEdit;
    private  View mNewsComment;
    private  TextView mNewsCommentNum;
    private  View mNewsShare;
    private  ImageView mNewsCollection;
    private boolean mIsCollection = false;
    private Info info;
    private SQLDataItemModel dataModel;
    private WebSettingPopupWindow mWebSettingPopupWindow;
    
    /**
     * Replaced with a new instance in every initAllMembers, so observers added by earlier screens
     * stay on the older object.
     */
    public static PublishObservable publishObservable;
    
    private int mCommentNum = 0;// 评论数量
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Extras are read before super.onCreate so that type, url and detailUrl are already set if
    	// the base class builds its initial request there.
    	try {
    		detailUrl = getIntent().getStringExtra("urlPath");
    		type = getIntent().getStringExtra("type");
    		url = getIntent().getStringExtra("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	super.onCreate(savedInstanceState);
    	setNeedBackGesture(true);//设置可以侧滑返回
    }
	
	/**
	 * Final with a constant initializer, so it counts as a compile-time constant and can serve as
	 * a case label in onRequestSucess.
	 */
	final int requestInitData = ITvRequestFactory.REQUEST_TYPE_DETAIL;
    @Override
    public int getContentViewId() 
    {
        return R.layout.news_detail;
    }
    
	@Override
	public List<Request> getInitialRequest() 
	{
		List<Request> requests = new ArrayList<Request>();
		Request request = new Request(requestInitData);
		// For "xj", url "base/" plus detailUrl "item" gives urlPath "base/item". If url is empty,
		// a toast is shown but the request is still added without a urlPath.
		if (!TextUtils.isEmpty(type) && type.equals("xj")) {
			if (TextUtils.isEmpty(url)) {
				Utility.showToastInfo(context, "请求地址为空！");
			}else{
				request.put("urlPath", url + this.detailUrl);
			}
		}else{
			request.put("urlPath", Constant.AUTH_URL + this.detailUrl);
		}
		
		requests.add(request);
		return requests;
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) 
	{
		if (request != null && resultData != null)
		{
			switch (request.getRequestType()) 
			{
				case requestInitData:
					// Results are keyed by the request type written as a decimal string.
					info =  (Info) resultData.getSerializable(""+ request.getRequestType());
					if (info == null){
						Toast.makeText(context, "服务端返回数据为空！", Toast.LENGTH_SHORT).show();
						return;
					}
					// A video item with a play address opens the player with the detail address
					// and finishes this screen, so no web view is built. If the flag is "1" but
					// the play address is empty, the article falls through to the web page.
					if (!TextUtils.isEmpty(info.getIsContainVideo()) && info.getIsContainVideo().equals("1")) {
						if (!TextUtils.isEmpty(info.getPlayUrl())) {
							Intent intent = new Intent(context,PlayerPageActivity.class);
							intent.putExtra("detailUrlPath", info.getDetailUrl());//传递视频详情url
							context.startActivity(intent);
							finish();
							return;
						}
					}
					// The "xj" case also passes type and base address to the fragment.
					if (!TextUtils.isEmpty(type) && type.equals("xj")) {
						webViewFragment = WebViewFragment.newInstance(info.getPageUrl(),type,url);
					}else{
						webViewFragment = WebViewFragment.newInstance(info.getPageUrl());
					}
					
					// The fragment must exist before the popup window and the image callback set
					// up below, since both hold webViewFragment. The detail may arrive after the
					// screen's state was saved (covered or left), so state loss is allowed.
					getSupportFragmentManager().beginTransaction()
	                	.replace(R.id.htmlContent, webViewFragment).commitAllowingStateLoss();
					
					mWebSettingPopupWindow = new WebSettingPopupWindow(context, webViewFragment);
					// INVISIBLE keeps the settings button's space in the title bar, while GONE
					// removes the bottom bar from the layout.
					if (!TextUtils.isEmpty(type) && type.equals("xj")) {
						mWebSetting.setVisibility(View.INVISIBLE);
						mNewsButtom.setVisibility(View.GONE);
					}else{
						
						mWebSetting.setVisibility(View.VISIBLE);
						mNewsButtom.setVisibility(View.VISIBLE);
					}
					// The dialog, the count request, the image viewer and the collection state all
					// need info's id, so they are set up only here, after the detail exists.
					mCommentDialog = new CommentDialog(context, info.getId());
					getCommentCount(info.getId());
					initPicturePopupWindow();
					initCollection(info);
					break;
				case ITvRequestFactory.REQUEST_TYPE_NEWS_COMMENT_COUNT:
					 ArrayList<Parcelable> results = resultData
					 .getParcelableArrayList("" + request.getRequestType());
					 // The first element of the returned list is read as the list of counts, and
					 // only its first entry's count is used.
					 List<CommentCount> listCommentCounts = (List<CommentCount>)results.get(0);
					 if (listCommentCounts != null && listCommentCounts.size() > 0) {
						 String count = listCommentCounts.get(0).getCount();
						 // A non-numeric count makes parseInt throw. A count of "0" hides the
						 // badge, and "12" shows "12".
						 mCommentNum = Integer.parseInt(count);
						 if (mCommentNum == 0) {
							 mNewsCommentNum.setVisibility(View.GONE);
						}else{
							mNewsCommentNum.setVisibility(View.VISIBLE);
							mNewsCommentNum.setText(""+mCommentNum);
						}
					 }else{
						 mCommentNum = 0;
						 mNewsCommentNum.setVisibility(View.GONE);
					 }
					 break;
			}
		}
	}
	

	@Override
	public void initAllMembers(Bundle savedInstanceState) 
	{
		super.initAllMembers(savedInstanceState);
		mWebSetting = findViewById(R.id.global_title_bar_web_setting);
		mNewsButtom = findViewById(R.id.news_detail_buttom);
        mNewsCommentEdit = findViewById(R.id.news_comment_edit);
        mNewsComment = findViewById(R.id.news_comment);
        mNewsCommentNum =  (TextView)findViewById(R.id.news_commnet_num);
        mNewsShare = findViewById(R.id.news_share);
        mNewsCollection = (ImageView)findViewById(R.id.news_collection);
		mWebSetting.setOnClickListener(this);
		mNewsCommentEdit.setOnClickListener(this);
		mNewsComment.setOnClickListener(this);
		mNewsShare.setOnClickListener(this);
		mNewsCollection.setOnClickListener(this);
		
		// Registering this screen lets update re-fetch the count whenever notifyDataChange runs on
		// this instance.
		publishObservable = new PublishObservable();
		publishObservable.addObserver(this);
	}	
	

	
	/**
	 * Launches a separate request whose result comes back to onRequestSucess under the
	 * comment-count case. It runs after the detail loads and on each observable update.
	 */
	private void getCommentCount(String infoIds){
		List<Request> requests = new ArrayList<Request>();
	 	Request request = new Request(ITvRequestFactory.REQUEST_TYPE_NEWS_COMMENT_COUNT);
	 	request.put("infoIds", infoIds);
	 	requests.add(request);
	 	launchRequest(requests);
	}
	
	/**
	 * Builds the record that is saved on collecting, checks whether it is already stored under
	 * TYPE_NEWS, and shows one of two icons for the two states.
	 */
	private void initCollection(Info info){
		dataModel = new SQLDataItemModel(info.getId(), detailUrl);
		dataModel.setTitle(info.getTitle());
		dataModel.setPosterUrl(info.getImg());
		dataModel.setAuthor(info.getAuthor());
        mIsCollection = dataModel.getCollected(context, SQLDataItemModel.TYPE_NEWS);
        if (mIsCollection) {
        	mNewsCollection.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled_night);
		}else{
			mNewsCollection.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_normal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.global_title_bar_web_setting:
				// The popup is null until the detail has loaded, so earlier clicks do nothing;
				// otherwise each click toggles it at the bottom of the content area.
				if (mWebSettingPopupWindow != null ) {
					if (mWebSettingPopupWindow.isShowing()) {
						mWebSettingPopupWindow.dismiss();
					}else{
						mWebSettingPopupWindow.showAtLocation((View) findViewById(R.id.htmlContent), Gravity.BOTTOM,0, 0);
					}
				}
				break;
			case R.id.news_comment_edit:
				// The login state is a stored boolean that defaults to false, so an unset flag
				// sends the user to the login screen.
				if (Utility.getBoolean("user_is_login", false)) {
					if (mCommentDialog != null) {
						mCommentDialog .show();
					}
				}else{
					Utility.showToast(context, "请先登录，才能发布评论");
					Intent intent=new Intent(this,LogInActivity.class); 
					startActivity(intent);
				}
				break;
			case R.id.news_comment:
				if (info !=null) {
					String infoId = info.getId();
					 Intent intentComment = new Intent();
			    	 intentComment.putExtra("infoId", infoId);
			    	 intentComment.setClass(this, NewsCommentActivity.class);
					 startActivity(intentComment);
				}
				break;
			case R.id.news_share:
				Utility.showShare(this, info.getTitle(), info.getImg(), info.getPageUrl());
				BeHaviorInfo  shareBehavior = new BeHaviorInfo();
				shareBehavior.setOperateType("008");//新闻分享
				AnalyticsAgent.setEvent(this, shareBehavior);
				break;
			case R.id.news_collection:
				// dataModel is null until the detail has loaded. The flag and icon are flipped
				// together with the database delete (by info id) or save.
				if (dataModel != null ) {
					if (mIsCollection) {
			        	mIsCollection = false;
			        	SQLDataOperationMethod.deleteData(context, SQLDataItemModel.TYPE_NEWS, info.getId());
			        	mNewsCollection.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_normal);
			        	Utility.showToast(context, "已取消收藏");
			        	BeHaviorInfo  uncollectBehavior = new BeHaviorInfo();
			    		uncollectBehavior.setOperateType("007");//取消新闻收藏
			    		AnalyticsAgent.setEvent(this, uncollectBehavior);
					}else{
						mIsCollection = true;
	             		SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_NEWS, dataModel);
	             		mNewsCollection.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled_night);
	             		Utility.showToast(context, "已收藏");
	             		BeHaviorInfo  collectBehavior = new BeHaviorInfo();
	             		collectBehavior.setOperateType("006");//新闻收藏
	             		AnalyticsAgent.setEvent(this, collectBehavior);
					}
				}
				break;
	
			default:
				break;
		}
	}
	
    private ImageShowViewPager mPager_image; //显示大图viewpager
    private RelativeLayout mRelative_picture_descript;  //显示大图界面
    private ImagePagerAdapter mImageAdapter;  //大图adapter
    private OnlyList<Integer> mImageArrayList; // 设置缓存.
    private TextView mText_num;//显示多少张大图
    private ImageView mImage_cache;//下载
    private PopupWindow mPicturePopupWindow;
	/**
	 * Called once per successful detail load. It registers the fragment callback, then inflates
	 * and wires the full-screen viewer.
	 */
	private void initPicturePopupWindow() {
		webViewFragment.setCallBackLinstenerShowImage(new WebViewFragment.CallBackLinstenerShowImage() {
			@Override
			public void showPicatureIndex(int pageCount) {
				// The index is range-checked against the addresses received so far: with 3
				// addresses, -1 or 3 are ignored. It is posted to handle so the popup opens on the
				// thread that built this activity.
				if (pageCount < mImgsUrl.size() && pageCount >=0) {
					Message msg = handle.obtainMessage();
					msg.obj = pageCount;
					handle.sendMessage(msg);
				}
			}
			
			@Override
			public void getAllWebViewImags(String allImgs) {
				// Addresses are appended without clearing, so each call adds to the shared list.
				String[] pictures = allImgs.split(",");
				for(String picture: pictures){
					mImgsUrl.add(picture);
				}
			}
		});
		mImageArrayList = new OnlyList<Integer>(1);
        View view = LayoutInflater.from(this).inflate(R.layout.news_detail_picture_phone, null);
        mPager_image =(ImageShowViewPager)view.findViewById(R.id.news_detail_picture_content);
        mRelative_picture_descript = (RelativeLayout)view.findViewById(R.id.news_detail_picture_descript);
        mText_num = (TextView)view.findViewById(R.id.news_detail_picture_num);
        mImage_cache = (ImageView)view.findViewById(R.id.news_detail_image_cache);
        mPager_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				// Position 0 of 5 images shows "1/5".
				mText_num.setText((position+1) + "/" + mImgsUrl.size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				
			}
			// Holds the last selected page so the idle callback knows which page settled.
			private int mCurrentPosition;
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// reset the zoom of the page that dropped out of the cache
					Integer removePosition = mImageArrayList.addItem(mCurrentPosition);
					if (mCurrentPosition != removePosition) {
						mImageAdapter.mMaps.get(removePosition).resetImageMatrix();
					}
				}
			}
		});
        mRelative_picture_descript.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the description area, so none pass to
				// views below it.
				return true;
			}
		});
        mImage_cache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mImageAdapter != null) {
					// Saves the image on the page now shown; only success shows a toast.
					boolean isSuccessSDcard = mImageAdapter.saveImageToSDCard(mPager_image.getCurrentItem());
					if (isSuccessSDcard) {
						Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
        // The popup is created once. A background drawable lets a focusable PopupWindow close on
        // outside touches and the back key.
        if(mPicturePopupWindow == null){
        	mPicturePopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        mPicturePopupWindow.setFocusable(true);
        mPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Shared by the web callback, the pager adapter and the "n/total" counter text.
	 */
	private ArrayList<String> mImgsUrl = new ArrayList<String>();
	public void showPicturePopupWindow(int index) {
		// The index is recorded even when the popup is not going to open.
		mImageArrayList.addItem(index);
		if (mPicturePopupWindow == null || mPicturePopupWindow.isShowing()) {
			return;
		}
		// The adapter is built once and reused for later openings; its dismiss callback closes the
		// popup.
		if (mImageAdapter == null) {
			mImageAdapter = new ImagePagerAdapter(getApplicationContext(), mImgsUrl);
	        mImageAdapter.setOnImagePagerListener(new ImagePagerAdapter.OnImagePagerListener() {
				@Override
				public void dismiss() {
					mPicturePopupWindow.dismiss();
				}
			});
        }
		mPager_image.setAdapter(mImageAdapter);
		mPager_image.setCurrentItem(index);
		// An offscreen limit equal to the page count keeps every image page alive; with 4 images,
		// up to 4 pages stay on each side.
		mPager_image.setOffscreenPageLimit(mImageAdapter.getCount());
		mText_num.setText((index+1) + "/" + mImgsUrl.size());
		mPicturePopupWindow.showAtLocation((View) findViewById(R.id.top_bar), Gravity.LEFT|Gravity.TOP,
                    0, 0);
	}

	    /**
	     * Unboxes the index sent by showPicatureIndex and opens the viewer at it.
	     */
	    Handler handle = new Handler(){
	            @Override
	            public void handleMessage(Message msg) {
	               final Integer index =  (Integer) msg.obj;
	               showPicturePopupWindow(index);
	            }
	    };
	private CommentDialog mCommentDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null while no screen has got as far as its first request (no network).
		if (publishObservable != null) {
			publishObservable.deleteObserver(this);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications that arrive before the detail has loaded are ignored.
		if (info != null) {
			getCommentCount(info.getId());
		}
	}
	
	public static class PublishObservable extends Observable{

		public PublishObservable() {
		}

		public void notifyDataChange() {
			  // Observable.notifyObservers does nothing unless setChanged was called first; the
			  // changed flag is cleared after observers run.
			  setChanged(); 
			  notifyObservers(); 
		}
		
	}
	
}
