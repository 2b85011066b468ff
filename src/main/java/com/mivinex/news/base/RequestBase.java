/*
 * Joins DataDroid's request listener with ExceptionHandler and adds hooks to launch requests and
 * receive results or error codes.
 */
package com.mivinex.news.base;

import android.os.Bundle;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.util.List;

public interface RequestBase extends RequestManager.RequestListener, ExceptionHandler {

    public abstract void launchRequest(List<Request> requestlList);

    public abstract void onRequestSucess(Request request, Bundle resultData);

    public abstract void onRequestError(int exceptionType);
}
