/*
 * Background service that runs every request type through a new DataPasterOperation, with at most
 * 10 threads, and turns a CustomRequestException into a bundle holding status and msg.
 */
package com.mivinex.news.data;

import android.os.Bundle;

import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

public final class ITvRequestService extends RequestService {

    @Override
    public Operation getOperationForType(int requestType) {
        return new DataPasterOperation();
    }

    @Override
    protected int getMaximumNumberOfThreads() {
        return 10;
    }

    @Override
    protected Bundle onCustomRequestException(Request request,
                    CustomRequestException exception) {
        if (request == null) {
            return super.onCustomRequestException(request, exception);
        }
        // Both values are taken from the request's own extras, not from the exception. A null
        // request falls back to the default RequestService handling.
        String status = request.getString("status");
        String message = request.getString("msg");
        Bundle resultBundle = new Bundle();
        resultBundle.putString("status", status);
        resultBundle.putString("msg", message);
        return resultBundle;
    }
}
