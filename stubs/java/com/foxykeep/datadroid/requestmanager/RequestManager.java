/*
 * Small working replacement for DataDroid's RequestManager, written from the app's callers.
 * execute() registers the listener in this process and starts the RequestService subclass given
 * to the constructor with the Request in the intent. The service hands the outcome back in-process
 * (result Bundles are never parcelled) and every listener registered for an equal request is
 * called once, on the main thread.
 */
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.service.RequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class RequestManager {

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    /** Listeners waiting for a request, for the whole process. */
    private static final HashMap<Request, List<RequestListener>> sListeners =
            new HashMap<Request, List<RequestListener>>();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final Class<? extends RequestService> mServiceClass;

    protected RequestManager(Context context, Class<? extends RequestService> serviceClass) {
        mContext = context.getApplicationContext();
        mServiceClass = serviceClass;
    }

    public final void execute(Request request, RequestListener listener) {
        synchronized (sListeners) {
            List<RequestListener> listeners = sListeners.get(request);
            if (listeners == null) {
                listeners = new ArrayList<RequestListener>();
                sListeners.put(request, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // The service starts on every call, even while an equal request runs, where DataDroid only
        // adds the listener. The first run to end takes all listeners, so a later run reaches only
        // newer ones.
        Intent intent = new Intent(mContext, mServiceClass);
        intent.putExtra(RequestService.EXTRA_REQUEST, request);
        mContext.startService(intent);
    }

    /**
     * Called by RequestService when a request is done: error is null when the operation returned
     * resultData, else the exception it threw (for a CustomRequestException, resultData is what
     * onCustomRequestException made of it).
     */
    public static void onRequestDone(final Request request, final Bundle resultData,
            final Exception error) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<RequestListener> listeners;
                synchronized (sListeners) {
                    listeners = sListeners.remove(request);
                }
                if (listeners == null) {
                    return;
                }
                for (RequestListener listener : listeners) {
                    if (error == null) {
                        listener.onRequestFinished(request, resultData);
                    } else if (error instanceof ConnectionException) {
                        listener.onRequestConnectionError(request,
                                ((ConnectionException) error).getStatusCode());
                    } else if (error instanceof CustomRequestException) {
                        listener.onRequestCustomError(request, resultData);
                    } else {
                        listener.onRequestDataError(request);
                    }
                }
            }
        });
    }
}
