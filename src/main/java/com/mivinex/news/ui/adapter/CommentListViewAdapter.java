/*
 * Shows a news article's comments as a pinned-section list with two view types: section headers,
 * which the list pins, and comment rows. A comment row shows member name and avatar, the comment
 * text with any quoted reply, a praise icon and count, the time and a reply button. Tapping praise
 * logs an analytics event, marks the comment praised at once, sends a praise request and then
 * either stores the returned count or reverts the mark; every outcome ends in refreshListView so
 * the row redraws. Tapping reply opens a CommentDialog for logged-in users and otherwise starts
 * the login activity.
 */
package com.mivinex.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.data.ITVRequestManager;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.CommentItemShow;
import com.mivinex.news.headimage.CircularImage;
import com.mivinex.news.ui.activity.LogInActivity;
import com.mivinex.news.ui.view.CommentDialog;
import com.mivinex.news.ui.view.PinnedSectionListView;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class CommentListViewAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private List<CommentItemShow> mCommentList;
    private Context mContext;
    private LayoutInflater mInflater;
    private String mCurrentNewsId;
    private static final String COMMNET_DIVIDER=" || @";

    /**
     * The news id is passed on to every CommentDialog opened from a reply button.
     */
    public CommentListViewAdapter(Context mContext, List<CommentItemShow> mCommentList, String currentNewsId) {
        this.mContext = mContext;
        this.mCommentList = mCommentList;
        this.mCurrentNewsId = currentNewsId;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return (mCommentList == null) ? 0 : mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mCommentList == null) ? null : mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView is only asked for positions below getCount, so the list is non-null here.
        final CommentItemShow commentMode = (CommentItemShow)getItem(position);
        ViewHolder holder = null;
        // The list hands back only a view of the same type through getViewTypeCount and
        // getItemViewType, so a recycled view's holder always has the fields its type needs.
        if (convertView == null) {
            holder = new ViewHolder();
            if (commentMode.type == CommentItemShow.SECTION) {
                convertView = mInflater.inflate(R.layout.nsdk_layout_rg_space_search, null);
                holder.topTitleName = (TextView) convertView.findViewById(com.mivinex.news.dianli.R.id.comment_item_title);
            } else {
                convertView = mInflater.inflate(R.layout.nsdk_layout_rg_selectpt_view, null);
                holder.memberIcon = (CircularImage) convertView.findViewById(com.mivinex.news.dianli.R.id.comment_item_member_icon);
                holder.memberName = (TextView) convertView.findViewById(com.mivinex.news.dianli.R.id.comment_item_member_name);
                holder.content = (TextView) convertView.findViewById(com.mivinex.news.dianli.R.id.comment_item_conent);
                holder.praise = (ImageView) convertView.findViewById(com.mivinex.news.dianli.R.id.comment_item_praise);
                holder.praiseNum = (TextView) convertView.findViewById(com.mivinex.news.dianli.R.id.comment_item_praise_num);
                holder.praiseLayout = convertView.findViewById(com.mivinex.news.dianli.R.id.comment_item_praise_layout);
                holder.time = (TextView) convertView.findViewById(com.mivinex.news.dianli.R.id.comment_item_time);
                holder.reply = (TextView) convertView.findViewById(com.mivinex.news.dianli.R.id.comment_item_reply);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Section holders set only topTitleName and comment holders leave it null, so each branch
        // touches only the fields its layout filled.
        if (commentMode.type == CommentItemShow.SECTION) {
            holder.topTitleName.setText(commentMode.title);
        } else {
            holder.memberName.setText(commentMode.getCommentItemInfo().getMemberName());
            Utility.displayImage(commentMode.getCommentItemInfo().getMemberIcon(), holder.memberIcon, null, R.drawable.nsdk_drawable_rg_ic_speed_2);
            //回复类型
            if (commentMode.getCommentItemInfo().getReply() != null && !TextUtils.isEmpty(commentMode.getCommentItemInfo().getReply().getMemberName())) {
                // A reply counts only when it exists and has a non-empty member name; then the
                // comment is drawn in dark grey and the divider with the reply in lighter grey.
                String comment = commentMode.getCommentItemInfo().getContent();
                String reply = commentMode.getCommentItemInfo().getReply().getMemberName() + " : " + commentMode.getCommentItemInfo().getReply().getContent();
                holder.content.setText(Html.fromHtml("<font color=#404040>" + comment + "</font>" + "<font color=#999999>" + COMMNET_DIVIDER  + reply + "</font>"));
            } else {
                holder.content.setText(commentMode.getCommentItemInfo().getContent());
            }

            // The icon follows the model's hadPraise flag, which the click handler and request
            // callbacks change before refreshing.
            if (commentMode.isHadPraise()) {
                holder.praise.setImageResource(R.drawable.nsdk_drawable_rg_hud_turn_branch_left);
            } else {
                holder.praise.setImageResource(R.drawable.nsdk_drawable_rg_hud_turn_branch_right);
            }
            // A new listener is set on each bind, so it always acts on the model of the comment
            // the row shows now.
            holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeHaviorInfo behaviorInfo = new BeHaviorInfo();
                    behaviorInfo.setOperateType("011");
                    AnalyticsAgent.setEvent(mContext, behaviorInfo);
                    // The flag is set before the request goes out, so a second tap while it is
                    // pending gets the duplicate-praise toast instead of a second request.
                    if (!commentMode.isHadPraise()) {
                        commentMode.setHadPraise(true);
                        final ITVRequestManager mRequestManager = ITVRequestManager.from(mContext);
                        // The comment's id is sent as objId.
                        Request request = new Request(ITvRequestFactory.REQUEST_TYPE_NEWS_COMMENT_PRAISE_ADD);
                        request.put("objId", commentMode.getCommentItemInfo().getId());
                        mRequestManager.execute(request, new RequestManager.RequestListener() {
                            @Override
                            public void onRequestFinished(Request request, Bundle resultData) {
                                // The reply text is read under the request type as a string key,
                                // with newlines stripped; text containing 异常 is taken as failure
                                // and reverts the flag, and any other text becomes the praise
                                // count. A null bundle leaves the comment marked praised with its
                                // count unchanged.
                                if (resultData != null) {
                                    String result = resultData.getString(request.getRequestType()+"").replace("\n","");
                                    //点赞失败
                                    if(result.contains("异常")){
                                        Utility.showToast(mContext, "点赞失败");
                                        commentMode.setHadPraise(false);
                                    }else {
                                        commentMode.setPraiseNum(result);

                                    }
                                }
                                refreshListView();
                            }

                            @Override
                            public void onRequestDataError(Request request) {
                                // The data, custom and connection error callbacks all show the
                                // failure toast, clear the praise mark and redraw, so the icon
                                // goes back to unpraised.
                                Utility.showToast(mContext, "点赞失败");
                                commentMode.setHadPraise(false);
                                refreshListView();
                            }

                            @Override
                            public void onRequestCustomError(Request request, Bundle resultData) {
                                Utility.showToast(mContext, "点赞失败");
                                commentMode.setHadPraise(false);
                                refreshListView();
                            }

                            @Override
                            public void onRequestConnectionError(Request request, int statusCode) {
                                Utility.showToast(mContext, "点赞失败");
                                commentMode.setHadPraise(false);
                                refreshListView();
                            }
                        });
                    } else {
                        Utility.showToast(mContext, "您已点赞，请勿重复");
                    }
                }
            });
            holder.praiseNum.setText(commentMode.getPraiseNum());

            // The + "" turns the add-time value into text whatever its type.
            holder.time.setText(commentMode.getCommentItemInfo().getAddTime() + "");
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login state is read from the stored boolean "user_is_login", which
                    // counts as logged out when absent.
                    if (Utility.getBoolean("user_is_login", false)) {
                        // The dialog gets the replied member's name and id and the comment id, so
                        // a new comment is sent as a reply to this one.
                        CommentDialog dialog = new CommentDialog(mContext, mCurrentNewsId, commentMode.getCommentItemInfo().getMemberName(), commentMode.getCommentItemInfo().getId(), commentMode.getCommentItemInfo().getMemberId());
                        dialog.show();
                    } else {
                        Utility.showToast(mContext, "请先登录，才能发布评论");
                        Intent loginActivity = new Intent(mContext, LogInActivity.class);
                        mContext.startActivity(loginActivity);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView topTitleName;
        CircularImage memberIcon;
        TextView memberName;
        TextView content;
        ImageView praise;
        View praiseLayout;
        TextView praiseNum;
        TextView time;
        TextView reply;
    }

    /**
     * Callbacks call this from inside anonymous classes to redraw the rows after a praise state
     * changes.
     */
    public void refreshListView() {
        notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == CommentItemShow.SECTION;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs getItemViewType to return values from 0 up to this count minus one, so
        // each CommentItemShow type value must fall in that range.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field is the view type, which isItemViewTypePinned compares with
        // SECTION.
        return ((CommentItemShow) getItem(position)).type;
    }
}
