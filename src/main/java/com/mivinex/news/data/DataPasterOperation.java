/*
 * Runs each background request by its numeric type. One switch reads the request's string extras,
 * builds a parameter map, makes a single ApiUtils call with it, and stores that call's result in a
 * Bundle keyed by the request type written as decimal text. List results are wrapped as the only
 * element of an outer ArrayList; single objects and status strings go in as Serializable values or
 * plain strings. Search, register and login take the site id from Constant.CURRENT_SITE, while the
 * comment-list, feedback and reply queries read it from the request extras.
 */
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

/**
 * Has no fields, so ITvRequestService can build a fresh instance for every request without any
 * state carrying over between requests.
 */
public class DataPasterOperation implements RequestService.Operation {

    /**
     * Called by the RequestService with the request it received. Exceptions of the three declared
     * types are not caught here and leave execute. For a CustomRequestException, ITvRequestService
     * then builds the reply from the request's status and msg extras instead of this bundle.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {
        // Each branch writes at most one entry, under the key String.valueOf(request type). For
        // example, a news-list request (type 4) is stored under "4", so readers must use the same
        // conversion of the same constant.
        Bundle resultData = new Bundle();
        // Raw ArrayList, hence the unchecked suppression. The list-returning branches add the
        // whole result list as its single element, so the stored list has size 1 and its element 0
        // is, for example, the List<SiteInfo>. The other branches leave it empty and unused.
        ArrayList infoList = new ArrayList();
        switch (request.getRequestType()) {
            case ITvRequestFactory.REQUEST_TYPE_GET_ALL_SITE:
                List<SiteInfo> siteList = ApiUtils.getInstance(context).getAllSiteInfos();
                infoList.add(siteList);
                resultData.putParcelableArrayList(String.valueOf(request.getRequestType()), infoList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_GET_ALL_CATEGORY:
                // The category, news-list and detail requests all take their target from the
                // urlPath extra and pass it on exactly as read, with no check for a missing or
                // empty value.
                String url = request.getString("urlPath");
                List<CategoryInfo> categoryInfoList = ApiUtils.getInstance(context).getAllCategoryInfos(url);
                Log.d("xx", "==fff==" + categoryInfoList);
                infoList.add(categoryInfoList);
                resultData.putParcelableArrayList(String.valueOf(request.getRequestType()), infoList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_GET_ALL_NEWS_LIST:
                String urlPath = request.getString("urlPath");
                InfoList allNewsListInfos = ApiUtils.getInstance(context).getAllNewsListInfos(urlPath);
                // Non-list results are stored with putSerializable, which compiles only because
                // InfoList and the other result types stored this way are Serializable.
                resultData.putSerializable(String.valueOf(request.getRequestType()), allNewsListInfos);
                break;
            case ITvRequestFactory.REQUEST_TYPE_DETAIL:
                String singlePath = request.getString("urlPath");
                Info news = ApiUtils.getInstance(context).getNewsItemDataInfo(singlePath);
                resultData.putSerializable(String.valueOf(request.getRequestType()), news);
                break;
            case ITvRequestFactory.REQUEST_TYPE_SEARCH:
                HashMap<String, String> searchParams = new HashMap<String, String>();
                // The site id comes from the app-wide Constant.CURRENT_SITE, not from the request,
                // so that field must be non-null before a search runs. The request object itself
                // is also handed to ApiUtils along with the map.
                searchParams.put("siteId", Constant.CURRENT_SITE.getId());
                searchParams.put("key", request.getString("key"));
                searchParams.put("page", request.getString("page"));
                InfoList searchList =
                        ApiUtils.getInstance(context).getSearchListDataInfo(request, searchParams);
                resultData.putSerializable(String.valueOf(request.getRequestType()), searchList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_REGISTER:
                HashMap<String, String> registerParams = new HashMap<String, String>();
                String userName = request.getString("userName");
                String passWord = request.getString("passWord");
                String nickName = request.getString("nickName");

                // Missing or empty fields are left out of the map rather than sent blank. Only
                // siteId is always present. For example, a request with no nickName extra produces
                // a map with just userName, passWord and siteId.
                if (!TextUtils.isEmpty(userName)) {
                    registerParams.put("userName", userName);
                }
                if (!TextUtils.isEmpty(passWord)) {
                    // The password is passed through Utility.md5 before it is put in the map, so
                    // the value in registerParams is that output, not the text read from the
                    // request.
                    registerParams.put("passWord", Utility.md5(passWord));
                }
                if (!TextUtils.isEmpty(nickName)) {
                    registerParams.put("nickName", nickName);
                }
                registerParams.put("siteId", Constant.CURRENT_SITE.getId());
                UserInfo info = ApiUtils.getInstance(context).startRegister(registerParams);
                resultData.putSerializable(String.valueOf(request.getRequestType()), info);
                break;
            case ITvRequestFactory.REQUEST_TYPE_LOGINT:
                HashMap<String, String> loginParams = new HashMap<String, String>();
                String loginUserName = request.getString("userName");
                String loginPassWord = request.getString("passWord");
                // Uses the same omission of empty fields and the same Utility.md5 step as
                // registration, with siteId again taken from Constant.CURRENT_SITE.
                if (!TextUtils.isEmpty(loginUserName)) {
                    loginParams.put("userName", loginUserName);
                }
                if (!TextUtils.isEmpty(loginPassWord)) {
                    loginParams.put("passWord", Utility.md5(loginPassWord));
                }

                loginParams.put("siteId", Constant.CURRENT_SITE.getId());
                UserInfo loginMemberInfo = ApiUtils.getInstance(context).startLogin(loginParams);
                resultData.putSerializable(String.valueOf(request.getRequestType()), loginMemberInfo);
                break;
            case ITvRequestFactory.REQUEST_TYPE_LOGOUT:
                // Needs no parameters. The returned string is stored with putSerializable, not
                // with putString as the publish, praise, feedback and delete results are.
                String result = ApiUtils.getInstance(context).startLogout();
                resultData.putSerializable(String.valueOf(request.getRequestType()), result);
                break;
            case ITvRequestFactory.REQUEST_TYPE_NEWS_PUBLISH_COMMENT:
                HashMap<String, String> publishParams = new HashMap<String, String>();
                // Unlike register and login, every key is put even when its extra is absent, so
                // the map can hold null values, which HashMap accepts.
                publishParams.put("currInfoid", request.getString("currInfoid"));
                publishParams.put("content", request.getString("content"));
                publishParams.put("memberId", request.getString("memberId"));
                publishParams.put("replyCommentId", request.getString("replyCommentId"));
                publishParams.put("replyMemberId", request.getString("replyMemberId"));
                String publishResult =
                        ApiUtils.getInstance(context).getNewsPublishCommentResult(publishParams);
                resultData.putString(String.valueOf(request.getRequestType()), publishResult);
                break;
            case ITvRequestFactory.REQUEST_TYPE_NEWS_GET_COMMENTS:
                HashMap<String, String> commentListParams = new HashMap<String, String>();
                commentListParams.put("currInfoid", request.getString("currInfoid"));
                // Here siteId is read from the request extras, not from Constant.CURRENT_SITE, so
                // the caller must supply it along with currInfoid and page.
                commentListParams.put("siteId", request.getString("siteId"));
                commentListParams.put("page", request.getString("page"));
                CommentInfo commentListDataInfo = ApiUtils.getInstance(context).getCommentListData(commentListParams);
                resultData.putSerializable(String.valueOf(request.getRequestType()), commentListDataInfo);
                break;
            case ITvRequestFactory.REQUEST_TYPE_NEWS_COMMENT_PRAISE_ADD:
                HashMap<String, String> praiseParams = new HashMap<String, String>();
                // Only the objId extra is sent. The result string is stored with putString under
                // the request-type key.
                praiseParams.put("objId", request.getString("objId"));
                String praiseResult =
                        ApiUtils.getInstance(context).getNewsCommentPraiseAddResult(praiseParams);
                resultData.putString(String.valueOf(request.getRequestType()), praiseResult);
                break;
            case ITvRequestFactory.REQUEST_TYPE_AQ_FEED_BACK:
                HashMap<String, String> feedbackParams = new HashMap<String, String>();
                // All nine feedback fields, siteId included, are copied from the request without
                // filtering. The request itself is also passed to ApiUtils alongside the map, as
                // in search.
                feedbackParams.put("siteId", request.getString("siteId"));
                feedbackParams.put("content", request.getString("content"));
                feedbackParams.put("userId", request.getString("userId"));
                feedbackParams.put("source", request.getString("source"));
                feedbackParams.put("clientV", request.getString("clientV"));
                feedbackParams.put("mobilePBrand", request.getString("mobilePBrand"));
                feedbackParams.put("systemType", request.getString("systemType"));
                feedbackParams.put("systemV", request.getString("systemV"));
                feedbackParams.put("did", request.getString("did"));

                String feedbackResult = ApiUtils.getInstance(context).getFeedBackResult(request, feedbackParams);
                resultData.putString(String.valueOf(request.getRequestType()), feedbackResult);
                break;
            case ITvRequestFactory.REQUEST_TYPE_NEWS_COMMENT_COUNT:
                HashMap<String, String> commentCountParams = new HashMap<String, String>();
                // infoIds travels as one string extra. The resulting List<CommentCount> is wrapped
                // like the site and category lists, so the stored list has size 1.
                commentCountParams.put("infoIds", request.getString("infoIds"));
                List<CommentCount> commentCounts = ApiUtils.getInstance(context).getCommentCounts(commentCountParams);
                infoList.add(commentCounts);
                resultData.putParcelableArrayList(String.valueOf(request.getRequestType()), infoList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_REPLY_ME:
                HashMap<String, String> replyMeParams = new HashMap<String, String>();
                // The reply-me and my-comment-news queries take the same three extras (siteId,
                // memberId and page) but call different ApiUtils methods and return different
                // result types.
                replyMeParams.put("siteId", request.getString("siteId"));
                replyMeParams.put("memberId", request.getString("memberId"));
                replyMeParams.put("page", request.getString("page"));
                ReplyMeInfo replyMeList = ApiUtils.getInstance(context).getReplyMeListData(replyMeParams);
                resultData.putSerializable(String.valueOf(request.getRequestType()), replyMeList);
                break;
            case ITvRequestFactory.REQUEST_TYPE_MY_COMMENT_NEWS:
                HashMap<String, String> myCommentNewsParams = new HashMap<String, String>();
                myCommentNewsParams.put("siteId", request.getString("siteId"));
                myCommentNewsParams.put("memberId", request.getString("memberId"));
                myCommentNewsParams.put("page", request.getString("page"));
                MyCommentNewsInfo myCommentNewsInfo =
                        ApiUtils.getInstance(context).getMyCommnetNewsData(myCommentNewsParams);
                resultData.putSerializable(String.valueOf(request.getRequestType()), myCommentNewsInfo);
                break;
            case ITvRequestFactory.REQUEST_TYPE_REPLY_ME_DEL:
                HashMap<String, String> deleteParams = new HashMap<String, String>();
                // commentIds arrives as one string extra and is passed on as a single map value.
                // The delete result is stored with putString.
                deleteParams.put("commentIds", request.getString("commentIds"));
                String deleteResult = ApiUtils.getInstance(context).getCommnetDelResult(deleteParams);
                resultData.putString(String.valueOf(request.getRequestType()), deleteResult);
                break;
            case ITvRequestFactory.REQUEST_TYPE_THIRD_PARTY_LOGIN:
                HashMap<String, String> thirdPartyParams = new HashMap<String, String>();
                // Sends loginName, nickName, platformI and imgPath as read, with no empty-field
                // filtering and no Utility.md5 step, unlike the password login and registration.
                thirdPartyParams.put("loginName", request.getString("loginName"));
                thirdPartyParams.put("nickName", request.getString("nickName"));
                thirdPartyParams.put("platformI", request.getString("platformI"));
                thirdPartyParams.put("imgPath", request.getString("imgPath"));
                UserInfo thirdPartyUserInfo = ApiUtils.getInstance(context).thirdPartyLogin(thirdPartyParams);
                resultData.putSerializable(String.valueOf(request.getRequestType()), thirdPartyUserInfo);
                break;
            // A type with no case here makes no ApiUtils call, so the caller gets back an empty
            // bundle rather than an exception.
            default:
                break;
        }
        return resultData;
    }
}
