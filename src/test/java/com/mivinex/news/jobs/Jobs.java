package com.mivinex.news.jobs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What another user does meanwhile: a request straight to the stub server's service. */
final class Jobs {

    static String get(String service) throws Exception {
        int port = com.mivinex.news.Host.startServer();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/service/" + service).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
