/*
 * A full-width dialog anchored to the bottom of the window for writing a comment on an item, or a
 * reply to another user's comment when the second constructor is used. Both constructors store
 * their ids, then inflate and wire the layout, showing the rule panel for a new comment or the
 * reply panel with the user name for a reply. A text watcher keeps a remaining-character count
 * that the publish button checks. A valid post is URL-encoded, reported to the analytics agent and
 * sent as a publish request, and the dialog clears and closes without waiting for the result.
 */
package com.mivinex.news.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.ITVRequestManager;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.NewsCommentActivity;
import com.mivinex.news.ui.activity.NewsDetailActivity;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

/**
 * 评论Dialog
 * 
 */
public class CommentDialog extends Dialog {
	// 评论界面的根View
	private View mRootView;
	// 评论正文字数统计
	private TextView mCommentEditNum;
	// 评论编辑输入框
	private EditText mCommentEdit;
	// 当前正在评论的内容id
	private String mCurrInfoid = "";
	// 回复评论的用户名
	private String mReplyName = "";
	// 回复用的评论的Id
	private String mReplyCommentId = "";
	// 回复评论的用户Id
	private String mReplyMemberId = "";
	// 上下文
	private Context mContext;
	// 评论规则界面
	private View mCommentRuleInfo;
	// 评论回复用户的界面
	private View mCommentReply;
	// 回复评论主人
	private TextView mReplyUserName;
	// 评论编辑框文字监听
	private TextWatcher mCommentEditWatcher;
	// 发布按钮
	private View mCommentPublish;
	// 文本字数统计
	private int mTextCount = 140;

	/**
	 * For a new comment the reply ids stay empty strings and are still sent with the request.
	 */
	public CommentDialog(Context context,String currInfoid) {
		super(context, R.style.Theme_NoTitleBar_Fullscreen_CommentDialog);
		this.mContext = context;
		this.mCurrInfoid = currInfoid;
		initAll();
		mCommentRuleInfo.setVisibility(View.VISIBLE);
	}
	public CommentDialog(Context context,String currInfoid,String replyName,String replyCommentId,String replyMemberId){
		super(context, R.style.Theme_NoTitleBar_Fullscreen_CommentDialog);
		this.mContext = context;
		this.mCurrInfoid = currInfoid;
		// 回复评论的用户名
		this.mReplyName = replyName;
		// 回复用的评论的Id
		this.mReplyCommentId = replyCommentId;
		// 回复评论的用户Id
		this.mReplyMemberId = replyMemberId;
		// The reply views only exist after initAll, so the user name can only be set after this
		// call.
		initAll();
		// 设置回复内容
		mReplyUserName.setText(mReplyName);
		mCommentReply.setVisibility(View.VISIBLE);
	}

	private void initAll() {
		// 得到BaiduNaviSdk百度地图布局资源
		mRootView = LayoutInflater.from(mContext).inflate(
				com.baidu.navisdk.R.layout.nsdk_layout_rg_route_desc_window,
				null);
		// 设置当前百度地图布局资源为Dialog的内容
		setContentView(mRootView);
		// 设置dialog宽度为全屏
		getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		// 设置dialog的高度为固定高度(评论框的高度)
		getWindow().getAttributes().height = mContext.getResources()
				.getDimensionPixelOffset(R.dimen.comment_dialog_height);
		// 把dialog放在Window的底部
		getWindow().setGravity(Gravity.BOTTOM);

		// Views must be looked up before init, which attaches listeners to them.
		mFindViewById();
        init();
	}

	/**
	 * 找到布局当中的各个组件
	 */
	private void mFindViewById() {
		// 评论框
		mCommentEdit = (EditText) mRootView
				.findViewById(R.id.comment_dialog_edit);
		// 评论字数统计
		mCommentEditNum = (TextView) mRootView
				.findViewById(R.id.comment_dialog_edit_num);
		// 评论规则界面
		mCommentRuleInfo = mRootView.findViewById(R.id.comment_dialog_rule_info);
		// 评论回复用户的界面
		mCommentReply = mRootView.findViewById(R.id.comment_dialog_reply_layout);
		// 回复评论的用户名显示
		mReplyUserName = (TextView)mRootView.findViewById(R.id.comment_dialog_reply_user_name);
		// 回复发表按钮
		mCommentPublish = mRootView.findViewById(R.id.comment_dialog_publish);
	}


	private void init() {
		// 评论编辑框文字监听
		mCommentEditWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The remaining count can go negative: 150 characters give -10, shown as -10字
				// along with a warning toast.
				mTextCount = 140 - s.length();
				mCommentEditNum.setText(mTextCount + "字");
				if (mTextCount < 0) {
					// 如果超出140个字，则提示
					Toast.makeText(mContext, "已经超出140个字",
							Toast.LENGTH_SHORT).show();
				} else if (mTextCount == 140) {
					// With empty input the count label is replaced by a string resource instead of
					// 140字.
					mCommentEditNum.setText(mContext.getString(com.baidu.navisdk.R.string.nsdk_string_rp_data_not_exist));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		};
		mCommentEdit.addTextChangedListener(mCommentEditWatcher);

		// 发布按钮事件
		mCommentPublish.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Publishing needs 5 to 140 characters: 3 characters leave 137, which is above
				// 135, so the post is refused, and 141 leave -1. mTextCount starts at 140, so an
				// untouched box is refused too.
				if (mTextCount > 135) {
					Toast.makeText(mContext, "最少输入5个字", Toast.LENGTH_SHORT)
							.show();
				} else if (mTextCount < 0) {
					// 如果超出140个字，则提示
					Toast.makeText(mContext, "已经超出140个字",
							Toast.LENGTH_SHORT).show();
				} else {

					// 将内容转码
					String content = mCommentEdit.getText().toString();
					try {
						// If UTF-8 is reported unsupported, content keeps the raw text and that is
						// what gets sent.
						content = URLEncoder.encode(content, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// 上报
					BeHaviorInfo info = new BeHaviorInfo();
					info.setOperateType("009");
					AnalyticsAgent.setEvent(mContext, info);
					BeHaviorInfo info1 = new BeHaviorInfo();
					info1.setOperateType("010");
					AnalyticsAgent.setEvent(mContext, info1);
					// 初始化请求
					ITVRequestManager mRequestManager = ITVRequestManager
							.from(mContext);
					Request mRequest = new Request(ITvRequestFactory.REQUEST_TYPE_NEWS_PUBLISH_COMMENT);
					// 发布内容
					mRequest.put("content", content);
					// 当前内容的id
					mRequest.put("currInfoid", mCurrInfoid);
					// 当前用户的id,唯一id
					String memberId = ITVApplication.sharedPreferences
							.getString("user_id", "");
					// memberId is left out of the request when no user id is stored, rather than
					// sent empty.
					if (!TextUtils.isEmpty(memberId)) {
						mRequest.put("memberId", memberId);
					}
					// 要回复的评论的Id
					mRequest.put("replyCommentId", mReplyCommentId);
					// 要回复的评论的用户id
					mRequest.put("replyMemberId", mReplyMemberId);
					mRequestManager.execute(mRequest,
							new RequestManager.RequestListener() {

								@Override
								public void onRequestFinished(Request request,
										Bundle resultData) {
									// 取得结果
									String mResult = resultData
											.getString(String
													.valueOf(request
															.getRequestType()));
									// The result is read under the request type's decimal text as
									// key. A missing value counts as failure, only text containing
									// the success word triggers a refresh, and any other text is
									// shown as given.
									if (mResult == null) {
										Utility.showToast(mContext,
												"发布评论失败");
									} else if (mResult.contains("成功")) {
										// Either screen's static observable may be null when that
										// screen has not set one, so each is checked before
										// notifying.
										if (NewsCommentActivity.publishObservable != null) {
											NewsCommentActivity.publishObservable.notifyDataChange();
									    }
										if (NewsDetailActivity.publishObservable != null) {
											NewsDetailActivity.publishObservable.notifyDataChange();
									    }
									} else {
										Utility.showToast(mContext,
												mResult);
									}
								}

								@Override
								public void onRequestDataError(Request request) {
									Utility.showToast(mContext,
											"发布评论失败");
								}

								@Override
								public void onRequestCustomError(
										Request request,
										Bundle resultData) {
									Utility.showToast(mContext,
											"发布评论失败");
								}

								@Override
								public void onRequestConnectionError(
										Request request,
										int statusCode) {
									Utility.showToast(mContext,
											"发布评论失败");
								}
							});
					// execute returns before the request completes, so the box is cleared and the
					// dialog dismissed right away; the listener still uses mContext afterwards for
					// its toasts.
					mCommentEdit.getText().clear();
					// 发布后关闭对话框
					dismiss();
				}
			}
		});
	}
}
