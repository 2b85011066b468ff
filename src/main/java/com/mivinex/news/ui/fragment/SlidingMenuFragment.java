package com.mivinex.news.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.ITVRequestManager;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.ReplyMeInfo;
import com.mivinex.news.data.model.UserCenterMenu;
import com.mivinex.news.data.model.UserInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.headimage.CircularImage;
import com.mivinex.news.headimage.HeadImagePopupWindows;
import com.mivinex.news.ui.activity.LogInActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.adapter.UserCenterListViewAdapter;
import com.mivinex.news.utils.ApiUtils;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.UploadUtil;
import com.mivinex.news.utils.Utility;
import com.mivinex.news.utils.WSConfig;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager.RequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @ClassName: SlidingMenuFragment 
 * @Description: 侧滑界面
 */
@SuppressLint("SimpleDateFormat")
public class SlidingMenuFragment extends Fragment implements OnClickListener {

	private View mRootView;
	private ListView mListView;
	private CheckBox mCheckBox_night, mCheckBox_picture;
	private UserCenterListViewAdapter adapter;
	private CircularImage hreadImage;
	private TextView loginTextView;
	private String timeString, cutnameString, uploadUrl, filename;
	private HeadImagePopupWindows menuWindow;
	private View headImageLayout;
	
    private final int UPLOAD_FAIL = 0;
    private final int UPLOAD_SUCCESS = 1;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initRequest must run before initViews, because initViews may call getReplyMeNum, which
		// uses the request manager and listener.
		mRootView = inflater.inflate(R.layout.user_center, null);
		initRequest();
		initViews();
		return mRootView;
	}
	
	private void initViews() {
		mCheckBox_night = (CheckBox) mRootView.findViewById(R.id.setting_night_check_box);
		mCheckBox_picture = (CheckBox) mRootView.findViewById(R.id.setting_picture_check_box);
		mListView = (ListView) mRootView.findViewById(R.id.listView);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = ((TextView)view.findViewById(R.id.item_title)).getText().toString();
                MainPageActivity ma = (MainPageActivity) getActivity();
                // The highlighted row is stored in the adapter, so it must be redrawn for the
                // selection to show.
                adapter.setCurrentItem(position);
				adapter.notifyDataSetChanged();
				// The fourth menu entry (index 3) is the replies list. Opening it clears the badge
				// text and hides the title-bar counter.
				if(position == 3) {
					Constant.replyMeNum = "";
					refreshList();
					((TextView) getActivity().findViewById(R.id.global_title_ba_reply_num)).setVisibility(View.GONE);
				}
				ma.switchTitle(title);
			}
		});
		loginTextView = (TextView) mRootView.findViewById(R.id.login_text);
		headImageLayout = mRootView.findViewById(R.id.head_image_layout);
		hreadImage = (CircularImage) mRootView.findViewById(R.id.cover_user_photo);
		hreadImage.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
		headImageLayout.setOnClickListener(this);
		
		if(Utility.getBoolean("user_is_login", false)) {
			loginTextView.setText(Utility.getString("user_nick_name",getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_offline_avoid_tafficjam_error)));
			uploadUrl = WSConfig.getHeadImageUploadUrl() + Utility.getString("user_id", "");
			updateHeadImg();
			getReplyMeNum();
		} else {
			hreadImage.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		boolean isLight = Utility.getThemeLight();
		boolean isImage = Utility.getThemeImage();
		// The boxes show the inverse of the stored flags: a checked night box means the light
		// theme is off. The listeners pass !isChecked back, so a stored value of true always means
		// day or images shown.
		mCheckBox_night.setChecked(!isLight);
		mCheckBox_picture.setChecked(!isImage);
		// The listeners are attached after setChecked, so restoring the state above does not write
		// the preferences or notify observers. On later resumes the old listeners are still
		// attached while setChecked runs, but they write back the value just read.
		mCheckBox_night.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setApplicationThemeNight(!isChecked);
			}
		});
		mCheckBox_picture.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setApplicationThemeNoImage(!isChecked);
			}
		});
		// This repeats the login check from initViews, because login state or nickname may have
		// changed while another screen was in front.
		if(Utility.getBoolean("user_is_login", false)) {
			loginTextView.setText(Utility.getString("user_nick_name",getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_offline_avoid_tafficjam_error)));
			uploadUrl = WSConfig.getHeadImageUploadUrl() + Utility.getString("user_id", "");
			updateHeadImg();
		} else {
			hreadImage.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2);
		}
	}

	@SuppressLint("Recycle")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title array and both icon arrays are indexed together, so they must have the same
		// length and order.
		String [] title = getResources().getStringArray(R.array.user_center_listview_title);
		TypedArray iconSelect = getResources().obtainTypedArray(R.array.user_center_listview_icon);
		TypedArray iconUnSelect = getResources().obtainTypedArray(R.array.user_center_listview_unselect_icon);
		UserCenterMenu menuSelect = new UserCenterMenu(iconSelect, title);
		UserCenterMenu menuUnSelect = new UserCenterMenu(iconUnSelect, title);
		adapter = new UserCenterListViewAdapter(menuSelect, menuUnSelect, getActivity());
		mListView.setAdapter(adapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.d("sliding_menu", "requestCode" + requestCode + "data===" + data);
	    if(resultCode == Activity.RESULT_CANCELED) {
	        return;
	    }else {
	        switch (requestCode) {
            case 1:
                if (data != null && data.getData() != null) {  
                    // 得到所选图片的 Uri  
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }  
                break;
                
            case 2:
                // This path must match the EXTRA_OUTPUT path built in itemsOnClick. It relies on
                // timeString still holding the value set when the camera was launched. The camera
                // result carries no data Uri, so the file is found by name.
                File cameraPhoto = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + timeString + ".jpg");
                startPhotoZoom(Uri.fromFile(cameraPhoto));
                break;
            case 3:
                // With return-data set in startPhotoZoom, the cropped bitmap comes back in the
                // extras under "data" and not as a file.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case 5:
                if (data != null) {
                    String nickName = data.getStringExtra("nickName");
                    Log.d("sliding_menu", "nickname==" + nickName);
                    loginTextView.setText(nickName);
                    // The nickname is persisted so that onResume and initViews show it on later
                    // visits.
                    ITVApplication.sharedPreferences.edit().putString("user_nick_name", nickName).commit();
                    updateHeadImg();
                    getReplyMeNum();
                    // After a registration the sliding menu closes and the main content is shown.
                    if(data.getBooleanExtra("isRegister", false)) {
                        ((MainPageActivity)getActivity()).getSlidingMenu().showContent();
                    }
                    View mLogout = getActivity().findViewById(R.id.exit_current_user_layout);
                    if(mLogout != null) {
                        mLogout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
            }
	    }
	}
	
	/**
	 * 日间、夜间
	 * @param night true为日间，false为夜间
	 */
	private void setApplicationThemeNight(boolean night) {
		ITVApplication.sharedPreferences.edit().putBoolean("theme_night", night).commit();
		// Observers are notified after the commit, so views reading the preference see the new
		// value.
		ITVApplication.mViewObservable.notifyDataChange();
	}
	
	/**
	 * 无图、有图
	 * @param visible true为显示，false为不显示
	 */
	private void setApplicationThemeNoImage(boolean visible) {
		ITVApplication.sharedPreferences.edit().putBoolean("theme_image", visible).commit();
		ITVApplication.mImageViewObservable.notifyDataChange();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cover_user_photo:
			// Logged-out users are sent to login without a result code, so onActivityResult case 5
			// is not reached from this path.
			if (!Utility.getBoolean("user_is_login", false)) {
				Utility.showToast(getActivity(), "请先登录！");
				Intent intent = new Intent(getActivity(), LogInActivity.class);
				startActivity(intent);
				break;
			}
			menuWindow = new HeadImagePopupWindows(getActivity(), itemsOnClick);
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.head_image_layout), 
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.login_text:
			if(ITVApplication.sharedPreferences.getBoolean("user_is_login", false)){
				Log.d("sliding_menu", "您已经登录了！");
			}else {
				Intent intent = new Intent(getActivity(), LogInActivity.class);
				// Request code 5 lets onActivityResult update the nickname, avatar and reply count
				// after login.
				startActivityForResult(intent, 5);
			}
			break;
        default:
            break;
		}
	}
	
	// 为弹出窗口实现监听类
    private OnClickListener  itemsOnClick = new OnClickListener(){
 
        public void onClick(View v) {
        	// The popup is dismissed before either action starts another activity.
        	menuWindow.dismiss();
            switch (v.getId()) {
            case R.id.item_popupwindows_camera:
            	Date date = new Date(System.currentTimeMillis());
        		// The quoted 'IMG' is literal text. The rest formats the current time so each
        		// capture gets its own file name.
        		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
        		timeString = dateFormat.format(date);
            	// The DCIM/Camera directory must exist before the camera app is told to write its
            	// output there.
            	createSDCardDir();
            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
    	        // 指定调用相机拍照后照片的储存路径  
    	        intent.putExtra(MediaStore.EXTRA_OUTPUT,  
    	                Uri.fromFile(new File(Environment  
    	                        .getExternalStorageDirectory() + "/DCIM/Camera",  
    	                		timeString + ".jpg")));  
    	        startActivityForResult(intent, 2);
                break;
            case R.id.item_popupwindows_Photo:
            	// The picked image's Uri comes back in data.getData() under request code 1.
            	Intent pickIntent = new Intent(Intent.ACTION_PICK,  null);  
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
                startActivityForResult(pickIntent, 1);
                break;
            default:
                break;
            }
        }
    }; 

	/** 
     * 创建相机照片的存储目录 
     */  
    @SuppressWarnings("deprecation")
	public void createSDCardDir() {  
        if (Environment.MEDIA_MOUNTED.equals(  
                Environment.getExternalStorageState())) {  
            // 创建一个文件夹对象，赋值为外部存储器的目录  
            File sdcardDir = Environment.getExternalStorageDirectory();  
            // 得到一个路径，内容是sdcard的文件夹路径和名字  
            String path = sdcardDir.getPath() + "/DCIM/Camera";  
            File cameraDir = new File(path);  
            if (!cameraDir.exists()) {  
                // 若不存在，创建目录  
                cameraDir.mkdirs();
            }  
        }
    }
    
    /**   
     * 裁剪图片方法实现   
     *    
     * @param uri   
     */    
    public void startPhotoZoom(Uri uri) {
    	Log.d("sliding_menu", uri + "");
        // This is the system crop action: a square 1:1 crop scaled to 150x150, with the bitmap
        // returned inline (return-data). The result comes back as request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // 设置裁剪  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 150);  
        intent.putExtra("outputY", 150);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, 3);  
    }  
  
    /** 
     * 保存裁剪之后的图片数据 
     *  
     * @param picdata 
     */  
    private void setPicToView(Intent picdata) {  
        Bundle extras = picdata.getExtras();  
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // Crop apps that return no inline bitmap leave the avatar as it is.
            if (photo != null) {
                savaBitmap(photo);
            }
        }  
    }  
        
    public void savaBitmap(Bitmap bitmap){
    	Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		cutnameString = dateFormat.format(date);
		// The name is "IMG_" followed by a 14-digit timestamp down to the second, written to the
		// root of external storage. Two saves within the same second use the same file.
		filename = Environment.getExternalStorageDirectory().getPath() + "/" + cutnameString + ".jpg";
		final File file = new File(filename);
		FileOutputStream fOut = null;
		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Without a writable file there is nothing to upload.
			handler.sendEmptyMessage(UPLOAD_FAIL);
			return;
		}
		// The image is saved at quality 100, so the only loss is the 150x150 crop size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The upload runs off the main thread. The result goes back through the handler so the
		// toast and image refresh happen on the UI thread.
		new Thread() {
			@Override
			public void run() {
				UserInfo userMiniInfo = null;
				if(Utility.getBoolean("user_is_login", false)) {
					// uploadUrl is rebuilt here from the current user id, since it was last set
					// when the view loaded or resumed.
					uploadUrl = WSConfig.getHeadImageUploadUrl() + Utility.getString("user_id", "");
				}
				String backInfo = UploadUtil.uploadFile(file, uploadUrl);
				Log.d("uploadImg", "backInfo==" + backInfo);
				try {
					userMiniInfo = ApiUtils.getInstance(getActivity()).headImageUploadBackInfo(backInfo);
				} catch (ConnectionException e) {
					e.printStackTrace();
				}
				// The new avatar is taken as stored only when the parsed reply holds a mini image
				// path. Every other outcome, including a ConnectionException, reports failure.
				if(userMiniInfo != null && userMiniInfo.getMiniImg() != null) {
					Utility.saveString("mini_img", userMiniInfo.getMiniImg());
					handler.sendEmptyMessage(UPLOAD_SUCCESS);
				} else 
					handler.sendEmptyMessage(UPLOAD_FAIL);
			}
		}.start();
    }
    
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case UPLOAD_FAIL:
            	Utility.showToastInfo(getActivity(), "上传失败");
            	break;
            case UPLOAD_SUCCESS:
            	updateHeadImg();
            	Utility.showToastInfo(getActivity(), "上传成功！");
            	break;

            default:
                break;
            }
            return true;
        }
    });
    
    private void updateHeadImg() {
    	// The image caches are cleared only when online. Offline, the cached avatar is kept,
    	// because a fresh copy could not be fetched.
    	if(Utility.isNetworkAvailable(getActivity())) {
    		Utility.mImageLoader.clearMemoryCache();
    		Utility.mImageLoader.clearDiscCache();
    	}
    	// With no stored mini_img, the default drawable is shown instead of loading an image.
    	final String img = Utility.getString("mini_img", null);
    	if(!TextUtils.isEmpty(img))
    		Utility.displayHeadImage(img, hreadImage, null, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2);
    	else 
    		hreadImage.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2);
    }
    
//--------------------------网络请求-----------------------------

    private RequestListener mRequestListener;
    private ITVRequestManager mRequestManager;
    
    private void initRequest() {
		mRequestManager = ITVRequestManager.from(getActivity());
		mRequestListener = new RequestListener() {

			@Override
			public void onRequestFinished(Request request, Bundle resultData) {
				if(request != null && resultData != null) {
					ReplyMeInfo info = (ReplyMeInfo) resultData.getSerializable(request.getRequestType() + "");
					if(info != null) {
						String count = info.getPager().getTotalCount();
						if(!TextUtils.isEmpty(count)) {
							String memberId = ITVApplication.sharedPreferences.getString("user_id", "");
							// The unread count is the server total minus the total last stored
							// under the member id as key. For example, a total of 12 with 9 stored
							// gives 3. Zero or a negative result leaves Constant.replyMeNum empty,
							// which getReplyMeNum cleared beforehand.
							int lastGetNum = ITVApplication.sharedPreferences.getInt(memberId, 0);
							// parseInt throws on a non-numeric count; only an empty count is
							// filtered out above.
							int currentNum = Integer.parseInt(count);
							int num = currentNum-lastGetNum;
							if( num > 0 ) {
								Constant.replyMeNum = num+"";
								// A reply that comes after the menu has left its activity updates no title bar.
								if(ITVApplication.sharedPreferences.getBoolean("user_is_login", false) && getActivity() != null) {
									((TextView) getActivity().findViewById(R.id.global_title_ba_reply_num)).setText(Constant.replyMeNum);
									((TextView) getActivity().findViewById(R.id.global_title_ba_reply_num)).setVisibility(View.VISIBLE);
								}
							}
							// refreshList checks for a null adapter because this reply can arrive
							// before onActivityCreated has built the adapter.
							refreshList();
						}
					}
				}
			}

			@Override
			public void onRequestConnectionError(Request request, int statusCode) {
				
			}

			@Override
			public void onRequestDataError(Request request) {
				
			}

			@Override
			public void onRequestCustomError(Request request, Bundle resultData) {
				
			}
		};
	}
    
    /**
     * 获取回复我的未读的评论条数
     */
    private void getReplyMeNum() {
    	// The badge value is cleared before the request, so a failed or empty reply leaves no
    	// stale count.
    	Constant.replyMeNum = "";
    	// Request type 15 fetches the first page of replies. Only its pager total count is read in
    	// the listener.
    	Request request = new Request(ITvRequestFactory.REQUEST_TYPE_REPLY_ME);
		request.put("siteId", Constant.CURRENT_SITE.getId());
        request.put("memberId", ITVApplication.sharedPreferences.getString("user_id", ""));
        request.put("page", "1");
        mRequestManager.execute(request, mRequestListener);
    }
    
    public void refreshList() {
    	if(adapter!=null){
    		adapter.notifyDataSetChanged();
    	}
    }
}
