/*
 * Small working replacement for DataDroid's RequestService, written from the app's callers: an
 * Android Service that takes the Request from each start intent, runs the Operation for its type
 * on a pool of getMaximumNumberOfThreads() threads and hands the outcome to RequestManager in this
 * process. It stops itself when its work is done.
 */
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class RequestService extends Service {

    public static final String EXTRA_REQUEST = "com.foxykeep.datadroid.extra.request";

    /** The work done for one request type. */
    public interface Operation {
        Bundle execute(Context context, Request request) throws ConnectionException, DataException,
                CustomRequestException;
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ThreadPoolExecutor mExecutor;
    private int mRunning;
    private int mLastStartId;

    public abstract Operation getOperationForType(int requestType);

    protected int getMaximumNumberOfThreads() {
        return 1;
    }

    /** The Bundle given to onRequestCustomError for this failure. */
    protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
        return new Bundle();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int threads = getMaximumNumberOfThreads();
        mExecutor = new ThreadPoolExecutor(threads, threads, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle workers end, so that a service nobody destroys keeps no threads alive.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Request request = intent.getParcelableExtra(EXTRA_REQUEST);
        mRunning++;
        mLastStartId = startId;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bundle resultData = null;
                Exception error = null;
                try {
                    resultData = getOperationForType(request.getRequestType())
                            .execute(RequestService.this, request);
                } catch (CustomRequestException e) {
                    resultData = onCustomRequestException(request, e);
                    error = e;
                } catch (Exception e) {
                    Log.w("RequestService", "request " + request.getRequestType() + " failed", e);
                    error = e;
                }
                RequestManager.onRequestDone(request, resultData, error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRunning--;
                        if (mRunning == 0) {
                            stopSelf(mLastStartId);
                        }
                    }
                });
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
