/*
 * Wraps the app's HTTP API for news, comments, users, feedback, search and upgrades behind a
 * single shared instance. Each public call takes its URL from WSConfig, fetches the response body
 * through a datadroid NetworkConnection, and converts it into a model with Gson. The Type tokens
 * are built once in the constructor. List endpoints check that the top-level JSON is an array, and
 * object endpoints go through a helper that returns null on any parse error. A few calls return
 * the raw body string so callers can read it themselves.
 */
package com.mivinex.news.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.mivinex.news.base.MyCustomRequestException;
import com.mivinex.news.data.model.CategoryInfo;
import com.mivinex.news.data.model.CommentCount;
import com.mivinex.news.data.model.CommentInfo;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.data.model.InfoList;
import com.mivinex.news.data.model.MyCommentNewsInfo;
import com.mivinex.news.data.model.ReplyMeInfo;
import com.mivinex.news.data.model.SiteInfo;
import com.mivinex.news.data.model.UserInfo;
import com.mivinex.news.download.Downloader;
import com.mivinex.news.service.upgrade.UpgradeInfo;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class ApiUtils {

    /**
     * Created on first getInstance() call. The context it keeps is used for every later network
     * request.
     */
    private static ApiUtils uniqueInstance = null;
    private Context context;
    private Gson gson;
    private JsonParser jsonParser;
    private Type infoType, siteListInfoType, categoryListInfoType,
            infoListInfoType, commentInfoType, commentCountsType, userInfoType,
            upgradeInfoType, replyMeInfoType, myCommentNewsInfoType;

    private ApiUtils(Context context) {

        this.context = context;
        gson = new Gson();
        jsonParser = new JsonParser();

        initReflectType();
    }

    /**
     * Anonymous TypeToken subclasses keep generic arguments such as List<SiteInfo>, which a plain
     * class literal would lose to erasure.
     */
    private void initReflectType() {

        infoType = new TypeToken<Info>() {
        }.getType();

        siteListInfoType = new TypeToken<List<SiteInfo>>() {
        }.getType();

        categoryListInfoType = new TypeToken<List<CategoryInfo>>() {
        }.getType();

        infoListInfoType = new TypeToken<InfoList>() {
        }.getType();

        commentInfoType = new TypeToken<CommentInfo>() {
        }.getType();
        commentCountsType = new TypeToken<List<CommentCount>>() {
        }.getType();

        userInfoType = new TypeToken<UserInfo>() {
        }.getType();

        upgradeInfoType = new TypeToken<UpgradeInfo>() {
        }.getType();

        replyMeInfoType = new TypeToken<ReplyMeInfo>() {
        }.getType();
        myCommentNewsInfoType = new TypeToken<MyCommentNewsInfo>() {
        }.getType();

    }

    /**
     * Only the first caller's context is stored. Later calls return the same object and ignore
     * their argument.
     */
    public static ApiUtils getInstance(Context context) {

        if (uniqueInstance == null) {

            uniqueInstance = new ApiUtils(context);
        }

        return uniqueInstance;
    }

    public boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        // A null active network means no connection. Connecting states count as connected too.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * The caller picks T through an unchecked cast, but the parsed value is always a
     * List<SiteInfo> or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAllSiteInfos() throws ConnectionException {

        T t = null;

        String urlPath = WSConfig.getAllSiteInfoUrl();

        String jsonResult = getJsonResultByUrlPath(urlPath, null);

        if (!"".equals(jsonResult)) {

            JsonElement jsonElement = jsonParser.parse(jsonResult);

            // Returns null unless the body is a JSON array. An empty body or an object, such as an
            // error message, gives null.
            if (!jsonElement.isJsonNull() && !jsonElement.isJsonObject()) {

                if (jsonElement.isJsonArray()) {

                    t = (T) gson.fromJson(jsonElement, siteListInfoType);

                }
            }

        }

        return t;

    }

    public List<CategoryInfo> getAllCategoryInfos(String urlPath)
            throws ConnectionException {

        List<CategoryInfo> list = null;

        String jsonResult = getJsonResultByUrlPath(urlPath, null);
        Log.d("xx", "==jsonResult=="+jsonResult);
        // Same array-only rule as getAllSiteInfos. Any other shape returns null.
        if (!"".equals(jsonResult)) {

            JsonElement jsonElement = jsonParser.parse(jsonResult);

            if (!jsonElement.isJsonNull() && !jsonElement.isJsonObject()) {

                if (jsonElement.isJsonArray()) {

                    list = gson.fromJson(jsonElement, categoryListInfoType);
                }
            }

        }

        return list;
    }

    public InfoList getAllNewsListInfos(String urlPath)
            throws ConnectionException {

        InfoList list = null;

        String jsonResult = getJsonResultByUrlPath(urlPath, null);

        if (!"".equals(jsonResult)) {

            JsonElement jsonElement = jsonParser.parse(jsonResult);

            // Expects an object. A top-level array goes into the empty branch and the method
            // returns null.
            if (!jsonElement.isJsonNull()) {

                if (jsonElement.isJsonObject()) {

                    list = gson.fromJson(jsonElement, infoListInfoType);
                } else if (jsonElement.isJsonArray()) {

                }

            }

        }

        return list;
    }

    public Info getNewsItemDataInfo(String url)
            throws ConnectionException {

        String jsonResult = getJsonResultByUrlPath(url, null);

        // Goes through the typed parser, so bad JSON gives null instead of an exception.
        Info info = parserJsonObjectByResult(jsonResult, infoType);

        return info;

    }

    public String getNewsPublishCommentResult(HashMap<String, String> params)
            throws ConnectionException {

        String urlPath = WSConfig.getNewsCommentAddUrl();

        String jsonResult = getJsonResultByUrlPath(urlPath, params);

        // Returns the raw body unparsed, so callers must read the result fields themselves.
        return jsonResult;

    }

    public CommentInfo getCommentListData(HashMap<String, String> params)
            throws ConnectionException {

        String urlPath = WSConfig.getNewsCommentUrl();

        String jsonResult = getJsonResultByUrlPath(urlPath, params);

        CommentInfo listInfo = parserJsonObjectByResult(jsonResult,
                commentInfoType);

        return listInfo;
    }

    public List<CommentCount> getCommentCounts(HashMap<String, String> params)
            throws ConnectionException {

        List<CommentCount> list = null;

        String urlPath = WSConfig.getNewsCommentCountUrl();

        String jsonResult = getJsonResultByUrlPath(urlPath, params);

        // Same array-only handling as the other list calls.
        if (!"".equals(jsonResult)) {

                JsonElement jsonElement = jsonParser.parse(jsonResult);

                if (!jsonElement.isJsonNull() && !jsonElement.isJsonObject()) {

                    if (jsonElement.isJsonArray()) {

                        list = gson.fromJson(jsonElement, commentCountsType);
                    }
                }

        }

        return list;
    }

    public String getNewsCommentPraiseAddResult(HashMap<String, String> params)
            throws ConnectionException {

        String urlPath = WSConfig.getNewsCommentPraiseAddUrl();

        String jsonResult = getJsonResultByUrlPath(urlPath, params);

        return jsonResult;
    }

    public UserInfo startRegister(HashMap<String, String> params)
            throws ConnectionException {

        String registerUrl = WSConfig.getRegisterUrl();

        String jsonResult = getJsonResultByUrlPath(registerUrl, params);

        UserInfo userInfo = parserJsonObjectByResult(jsonResult,
                userInfoType);

        return userInfo;
    }

    public UserInfo startLogin(HashMap<String, String> params)
            throws ConnectionException {

        String loginUrl = WSConfig.getLoginUrl();

        String jsonResult = getJsonResultByUrlPath(loginUrl, params);
        Log.d("malong","url="+loginUrl+"\n result=="+jsonResult);
        UserInfo userInfo = parserJsonObjectByResult(jsonResult,
                userInfoType);

        return userInfo;
    }

    public String startLogout()
            throws ConnectionException {

        String logoutUrl = WSConfig.getLogoutUrl();

        String jsonResult = getJsonResultByUrlPath(logoutUrl, null);

        return jsonResult;
    }

    public ReplyMeInfo getReplyMeListData(HashMap<String, String> params)
            throws ConnectionException {

        String urlPath = WSConfig.getReplyMeUrl();

        String jsonResult = getJsonResultByUrlPath(urlPath, params);

        ReplyMeInfo listInfo = parserJsonObjectByResult(jsonResult,
                replyMeInfoType);

        return listInfo;
    }


    public MyCommentNewsInfo getMyCommnetNewsData(HashMap<String, String> params)
            throws ConnectionException {

        String urlPath = WSConfig.getMyCommnetNewsUrl();

        String jsonResult = getJsonResultByUrlPath(urlPath, params);

        MyCommentNewsInfo listInfo = parserJsonObjectByResult(jsonResult,
                myCommentNewsInfoType);

        return listInfo;
    }

    public String getCommnetDelResult(HashMap<String, String> params)
            throws ConnectionException {

        String urlPath = WSConfig.getCommentDelUrl();

        return getJsonResultByUrlPath(urlPath, params);

    }

    /**
     * Does no network work. It only parses a body already received from an upload.
     */
    public UserInfo headImageUploadBackInfo(String result)
            throws ConnectionException {

        UserInfo userInfo = parserJsonObjectByResult(result,
                userInfoType);

        return userInfo;
    }

    public String getFeedBackResult(Request request, HashMap<String, String> params)
            throws MyCustomRequestException, ConnectionException {

        String urlPath = WSConfig.getFeedBackUrl();

        // Goes through the helper that also logs the request parameters.
        String jsonResult = getJsonResultByUrlPathNotCache(urlPath, params);

        return jsonResult;
    }

    public UserInfo thirdPartyLogin(HashMap<String, String> params)
            throws ConnectionException {

        String thirdPartyLoginUrl = WSConfig.getThirdPartyUrl();

        String jsonResult = getJsonResultByUrlPath(thirdPartyLoginUrl,params);

        UserInfo userInfo = parserJsonObjectByResult(jsonResult,userInfoType);

        return userInfo;
    }

    /**
     * Sends the same request as getJsonResultByUrlPath. The only difference is that the parameters
     * are written to the log here.
     */
    private String getJsonResultByUrlPathNotCache(String urlPath,
                                                  HashMap<String, String> params) throws ConnectionException {

        NetworkConnection networkConnection = new NetworkConnection(context,
                urlPath);

        if (params != null) {

            networkConnection.setParameters(params);
        }

        // Parameters are only set when params is non-null, so a null map sends the request with
        // none. A failed request throws ConnectionException out of every caller.
        String jsonResult = networkConnection.execute().body;

        Log.i("malong", "urlPath " + urlPath + " params " + params
                + " jsonResult " + jsonResult);

        return jsonResult;
    }

    private String getJsonResultByUrlPath(String urlPath,
                                          HashMap<String, String> params) throws ConnectionException {

        Log.d("xx", "==urlPath=="+urlPath);
        NetworkConnection networkConnection = new NetworkConnection(context,
                urlPath);

        if (params != null) {

            networkConnection.setParameters(params);
        }

        String jsonResult = networkConnection.execute().body;

        // params are left out of the log: login and register requests carry credentials
        Log.i("itvision", "urlPath " + urlPath
                + " jsonResult " + jsonResult);
        return jsonResult;

    }

    /**
     * 网络请求返回数据格式为：{:{}}格式，请求委托此格式
     */
    public JsonObject parserJsonObjectByResult(String jsonString) {
        JsonObject jsonObject = null;

        // An empty body gives null. A body whose top level is not an object makes getAsJsonObject
        // throw, because this overload has no catch.
        if (!"".equals(jsonString)) {

            JsonElement jsonElement = jsonParser.parse(jsonString);

            if (!jsonElement.isJsonNull()) {

                jsonObject = jsonElement.getAsJsonObject();

            }

        }

        return jsonObject;
    }

    /**
     * 网络请求返回数据格式为：XXBean格式，请求委托此格式
     */
    @SuppressWarnings("unchecked")
    private <T> T parserJsonObjectByResult(String jsonString, Type type) {

        T t = null;

        // Unlike the untyped overload, every parse or conversion failure is caught, logged and
        // turned into a null result.
        if (!"".equals(jsonString)) {

            try {

                JsonElement jsonElement = jsonParser.parse(jsonString);

                if (!jsonElement.isJsonNull()) {

                    JsonObject jsonObject = jsonElement.getAsJsonObject();

                    t = (T) gson.fromJson(jsonObject, type);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return t;
    }

    /**
     * Static and synchronized, so concurrent checks run one at a time on the class lock.
     */
    public synchronized static boolean checkUrlAvailable(String strUrl) {

        boolean available = false;

        if (!TextUtils.isEmpty(strUrl)) {

            int counts = 0;

            // Tries at most three times. Each attempt has a 1000 ms connect timeout.
            while (counts < 3) {

                try {

                    URL url = new URL(strUrl);

                    HttpURLConnection con = (HttpURLConnection) url
                            .openConnection();

                    con.setConnectTimeout(1000);

                    // Any HTTP status, including errors, counts as available. Only an exception,
                    // such as a timeout or a bad URL, counts as a failed attempt.
                    con.getResponseCode();

                    con.disconnect();

                    available = true;

                    break;

                } catch (Exception e) {

                    counts++;
                    continue;
                }

            }

        }

        return available;

    }

    public UpgradeInfo getVersionInfoByUrlPath(String urlPath)
            throws ConnectionException {

        UpgradeInfo info = null;

        // An empty or null URL returns null without making a request.
        if (!TextUtils.isEmpty(urlPath)) {

            String jsonResult = getJsonResultByUrlPath(urlPath, null);

            info = parserJsonObjectByResult(jsonResult,
                    upgradeInfoType);

        }

        return info;
    }

    public Downloader getDownLoaderByUrlPath(Context context, String urlPath) {

        String fileName = urlPath.substring(urlPath.lastIndexOf("/"));

        String localfile = WSConfig.DIR_CACHE + fileName;

        Downloader downloader = new Downloader(context, urlPath,
                localfile, 1);

        return downloader;
    }

    public InfoList getSearchListDataInfo(Request request, HashMap<String, String> params) throws ConnectionException, MyCustomRequestException {

        String urlPath = WSConfig.getSearchUrl();
        // Uses the parameter-logging fetch, then parses the body as an InfoList object.
        String jsonResult = getJsonResultByUrlPathNotCache(urlPath, params);

        return parserJsonObjectByResult(jsonResult, infoListInfoType);
    }
}
