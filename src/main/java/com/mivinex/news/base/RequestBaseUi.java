/*
 * Adds screen hooks to RequestBase: the layout id, member setup, the first batch of requests, and
 * the views for loading and error states. RequestFragment calls them from onCreateView and from
 * its request callbacks.
 */
package com.mivinex.news.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

public interface RequestBaseUi extends RequestBase {

    public abstract int getContentViewId();

    public abstract void initAllMembers(Bundle savedInstanceState);

    public abstract void initLoader();

    public abstract List<Request> getInitialRequest();

    public abstract boolean needShowLoadingIndicator();

    public abstract View getLoadingIndicatorView();

    public abstract View getErrorIndicatorLayout();

    public abstract TextView getErrorMsgTextView();

    public abstract void onLoadingIndicatorShow();

    public abstract void onLoadingIndicatorHide();

}
