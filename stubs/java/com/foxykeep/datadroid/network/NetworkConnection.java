/*
 * Small working replacement for DataDroid's NetworkConnection, written from the app's callers:
 * an HTTP GET of a URL with its parameters URL-encoded (UTF-8) into the query string, the answer
 * read as UTF-8. A non-2xx answer throws a ConnectionException with that status code, an I/O
 * failure one with status -1.
 */
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class NetworkConnection {

    /** What execute() hands back: the body of the answer. */
    public static final class ConnectionResult {
        /**
         * Only the body is kept here, while DataDroid's ConnectionResult also carries the response
         * headers.
         */
        public final String body;

        ConnectionResult(String body) {
            this.body = body;
        }
    }

    private final String mUrl;
    private HashMap<String, String> mParameters;

    public NetworkConnection(Context context, String url) {
        mUrl = url;
    }

    public void setParameters(HashMap<String, String> parameters) {
        mParameters = parameters;
    }

    public ConnectionResult execute() throws ConnectionException {
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(mUrl);
            if (mParameters != null && !mParameters.isEmpty()) {
                char separator = mUrl.indexOf('?') < 0 ? '?' : '&';
                for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
                    // A parameter without a value is left out, as if it had not been set.
                    if (parameter.getValue() == null) {
                        continue;
                    }
                    url.append(separator).append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
                    separator = '&';
                }
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new ConnectionException("HTTP " + status + " for " + url, status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new ConnectionResult(out.toString("UTF-8"));
        } catch (IOException e) {
            throw new ConnectionException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
