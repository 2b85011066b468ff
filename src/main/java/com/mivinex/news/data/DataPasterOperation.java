package com.mivinex.news.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mivinex.news.data.model.CategoryInfo;
import com.mivinex.news.data.model.CommentCount;
import com.mivinex.news.data.model.CommentInfo;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.data.model.InfoList;
import com.mivinex.news.data.model.MyCommentNewsInfo;
import com.mivinex.news.data.model.ReplyMeInfo;
import com.mivinex.news.data.model.SiteInfo;
import com.mivinex.news.data.model.UserInfo;
import com.mivinex.news.utils.ApiUtils;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataPasterOperation implements RequestService.Operation {

    @SuppressWarnings("unchecked")
    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {
        Bundle resultData = new Bundle();
        ArrayList infoList = new ArrayList();
        switch (request.getRequestType()) {
            case ITvRequestFactory.REQUEST_TYPE_GET_ALL_SITE:
                List<SiteInfo> siteList = (List<SiteInfo>) ApiUtils.getInstance(context).getAllSiteInfos();
                infoList.add(siteList);
                resultData.putParcelableArrayList(String.valueOf(request.getRequestType()), infoList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_GET_ALL_CATEGORY:
                String url = request.getString("urlPath");
                List<CategoryInfo> categoryInfoList = ApiUtils.getInstance(context).getAllCategoryInfos(url);
                Log.d("xx", "==fff==" + categoryInfoList);
                infoList.add(categoryInfoList);
                resultData.putParcelableArrayList(String.valueOf(request.getRequestType()), infoList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_GET_ALL_NEWS_LIST:
                String urlPath = request.getString("urlPath");
                InfoList allNewsListInfos = ApiUtils.getInstance(context).getAllNewsListInfos(urlPath);
                resultData.putSerializable(String.valueOf(request.getRequestType()), allNewsListInfos);
                break;
            case ITvRequestFactory.REQUEST_TYPE_DETAIL:
                String singlePath = request.getString("urlPath");
                Info news = ApiUtils.getInstance(context).getNewsItemDataInfo(singlePath);
                resultData.putSerializable(String.valueOf(request.getRequestType()), news);
                break;
            case ITvRequestFactory.REQUEST_TYPE_SEARCH:
                HashMap<String, String> mapSearchPaster = new HashMap<String, String>();
                mapSearchPaster.put("siteId", Constant.CURRENT_SITE.getId());
                mapSearchPaster.put("key", request.getString("key"));
                mapSearchPaster.put("page", request.getString("page"));
                InfoList searchList =
                        ApiUtils.getInstance(context).getSearchListDataInfo(request, mapSearchPaster);
                resultData.putSerializable(String.valueOf(request.getRequestType()), searchList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_REGISTER:
                HashMap<String, String> map2 = new HashMap<String, String>();
                String userName = request.getString("userName");
                String passWord = request.getString("passWord");
                String nickName = request.getString("nickName");

                if (!TextUtils.isEmpty(userName)) {
                    map2.put("userName", userName);
                }
                if (!TextUtils.isEmpty(passWord)) {
                    map2.put("passWord", Utility.md5(passWord));
                }
                if (!TextUtils.isEmpty(nickName)) {
                    map2.put("nickName", nickName);
                }
                map2.put("siteId", Constant.CURRENT_SITE.getId());
                UserInfo info = ApiUtils.getInstance(context).startRegister(map2);
                resultData.putSerializable(String.valueOf(request.getRequestType()), info);
                break;
            case ITvRequestFactory.REQUEST_TYPE_LOGINT:
                HashMap<String, String> map = new HashMap<String, String>();
                String userName1 = request.getString("userName");
                String passWord1 = request.getString("passWord");
                if (!TextUtils.isEmpty(userName1)) {
                    map.put("userName", userName1);
                }
                if (!TextUtils.isEmpty(passWord1)) {
                    map.put("passWord", Utility.md5(passWord1));
                }

                map.put("siteId", Constant.CURRENT_SITE.getId());
                UserInfo loginMemberInfo = ApiUtils.getInstance(context).startLogin(map);
                resultData.putSerializable(String.valueOf(request.getRequestType()), loginMemberInfo);
                break;
            case ITvRequestFactory.REQUEST_TYPE_LOGOUT:
                String result = ApiUtils.getInstance(context).startLogout();
                resultData.putSerializable(String.valueOf(request.getRequestType()), result);
                break;
            case ITvRequestFactory.REQUEST_TYPE_NEWS_PUBLISH_COMMENT:
                HashMap<String, String> params6 = new HashMap<String, String>();
                params6.put("currInfoid", request.getString("currInfoid"));
                params6.put("content", request.getString("content"));
                params6.put("memberId", request.getString("memberId"));
                params6.put("replyCommentId", request.getString("replyCommentId"));
                params6.put("replyMemberId", request.getString("replyMemberId"));
                String postCommentInfoResult6 =
                        ApiUtils.getInstance(context).getNewsPublishCommentResult(params6);
                resultData.putString(String.valueOf(request.getRequestType()), postCommentInfoResult6);
                break;
            case ITvRequestFactory.REQUEST_TYPE_NEWS_GET_COMMENTS:
                HashMap<String, String> params7 = new HashMap<String, String>();
                params7.put("currInfoid", request.getString("currInfoid"));
                params7.put("siteId", request.getString("siteId"));
                params7.put("page", request.getString("page"));
                CommentInfo commentListDataInfo = ApiUtils.getInstance(context).getCommentListData(params7);
                resultData.putSerializable(String.valueOf(request.getRequestType()), commentListDataInfo);
                break;
            case ITvRequestFactory.REQUEST_TYPE_NEWS_COMMENT_PRAISE_ADD:
                HashMap<String, String> params8 = new HashMap<String, String>();
                params8.put("objId", request.getString("objId"));
                String postCommentInfoResult8 =
                        ApiUtils.getInstance(context).getNewsCommentPraiseAddResult(params8);
                resultData.putString(String.valueOf(request.getRequestType()), postCommentInfoResult8);
                break;
            case ITvRequestFactory.REQUEST_TYPE_AQ_FEED_BACK:
                HashMap<String, String> params12 = new HashMap<String, String>();
                params12.put("siteId", request.getString("siteId"));
                params12.put("content", request.getString("content"));
                params12.put("userId", request.getString("userId"));
                params12.put("source", request.getString("source"));
                params12.put("clientV", request.getString("clientV"));
                params12.put("mobilePBrand", request.getString("mobilePBrand"));
                params12.put("systemType", request.getString("systemType"));
                params12.put("systemV", request.getString("systemV"));
                params12.put("did", request.getString("did"));

                String result1 = ApiUtils.getInstance(context).getFeedBackResult(request, params12);
                resultData.putString(String.valueOf(request.getRequestType()), result1);
                break;
            case ITvRequestFactory.REQUEST_TYPE_NEWS_COMMENT_COUNT:
                HashMap<String, String> params9 = new HashMap<String, String>();
                params9.put("infoIds", request.getString("infoIds"));
                List<CommentCount> commentOut = ApiUtils.getInstance(context).getCommentCounts(params9);
                infoList.add(commentOut);
                resultData.putParcelableArrayList(String.valueOf(request.getRequestType()), infoList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_REPLY_ME:
                HashMap<String, String> params10 = new HashMap<String, String>();
                params10.put("siteId", request.getString("siteId"));
                params10.put("memberId", request.getString("memberId"));
                params10.put("page", request.getString("page"));
                ReplyMeInfo replyMeList = ApiUtils.getInstance(context).getReplyMeListData(params10);
                resultData.putSerializable(String.valueOf(request.getRequestType()), replyMeList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_MY_COMMENT_NEWS:
                HashMap<String, String> params13 = new HashMap<String, String>();
                params13.put("siteId", request.getString("siteId"));
                params13.put("memberId", request.getString("memberId"));
                params13.put("page", request.getString("page"));
                MyCommentNewsInfo commentNewsOut =
                        ApiUtils.getInstance(context).getMyCommnetNewsData(params13);
                resultData.putSerializable(String.valueOf(request.getRequestType()), commentNewsOut);
                break;
            case ITvRequestFactory.REQUEST_TYPE_REPLY_ME_DEL:
                HashMap<String, String> params11 = new HashMap<String, String>();
                params11.put("commentIds", request.getString("commentIds"));
                String out11 = ApiUtils.getInstance(context).getCommnetDelResult(params11);
                resultData.putString(String.valueOf(request.getRequestType()), out11);
                break;
            case ITvRequestFactory.REQUEST_TYPE_THIRD_PARTY_LOGIN:
                HashMap<String, String> params14 = new HashMap<String, String>();
                params14.put("loginName", request.getString("loginName"));
                params14.put("nickName", request.getString("nickName"));
                params14.put("platformI", request.getString("platformI"));
                params14.put("imgPath", request.getString("imgPath"));
                UserInfo out14 = ApiUtils.getInstance(context).thirdPartyLogin(params14);
                resultData.putSerializable(String.valueOf(request.getRequestType()), out14);
                break;
            default:
                break;
        }
        return resultData;
    }
}
