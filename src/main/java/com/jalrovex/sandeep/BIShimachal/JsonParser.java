package com.jalrovex.sandeep.BIShimachal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a web service reply. The service answers with JSON wrapped in an XML string envelope,
 * which the callers strip themselves.
 */
public class JsonParser {

    /**
     * Returns the body of a GET on url as UTF-8 text; throws when the request fails or the
     * service does not answer 200.
     */
    public String getJSON(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // HttpURLConnection's default timeouts wait without limit. Here a connect may take 15
            // seconds and each read 30 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // This call sends the request. Connection failures surface here as IOException.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Utils.CopyStream(in, body);
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so the connection is never left open by this
            // method.
            connection.disconnect();
        }
    }
}
