/*
 * A RequestTask opens a connection, writes the body as UTF-8 JSON, checks the status, then answers
 * the listener with the parsed response or a RequestError.
 */
package com.chartboost.heliumsdk.impl;

import com.google.android.gms.common.util.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Runs requests on its executor: each RequestTask POSTs its request's JSON and tells the listener.
 */
public class RequestDispatcher {
    /**
     * Because the executor has a single thread, tasks given to it run one at a time in the order
     * they arrive.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * It is an inner class, not static, so each task is tied to a dispatcher instance.
     */
    public class RequestTask implements Runnable {
        public final Request request;

        public RequestTask(Request request) {
            this.request = request;
        }

        @Override
        public void run() {
            // Declared outside the try so that finally can disconnect whatever was opened, even
            // after a failure.
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setRequestMethod("POST");
                // getOutputStream only allows writing the body once output is enabled here.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                // The body is built at this point, on the executor thread, and any failure to
                // build it lands in the catch below.
                out.write(request.getBody().toString().getBytes(StandardCharsets.UTF_8));
                out.close();
                // getResponseCode completes the request and blocks until the status arrives.
                int code = connection.getResponseCode();
                // Any status outside 200 to 299 fails with that status, so 204 succeeds while 301
                // or 500 fail and their body is never read.
                if (code < 200 || code > 299) {
                    request.listener.onFailure(request, new RequestError(code, "HTTP " + code));
                    return;
                }
                InputStream in = connection.getInputStream();
                String response;
                try {
                    // The bytes from IOUtils.h are decoded as UTF-8, and IOUtils.b is called on
                    // the stream in finally whether or not that succeeds.
                    response = new String(IOUtils.h(in), StandardCharsets.UTF_8);
                } finally {
                    IOUtils.b(in);
                }
                // A blank or whitespace-only body gives an empty JSONObject. Any other text must
                // parse as a JSON object, or the catch reports a failure.
                request.listener.onSuccess(request, response.trim().isEmpty() ? new JSONObject() : new JSONObject(response));
            } catch (Exception e) {
                LogController.error("Request to " + request.url + " failed: " + e);
                // Status 0 marks every failure outside the status check, and String.valueOf turns
                // a null message into the text "null".
                request.listener.onFailure(request, new RequestError(0, String.valueOf(e.getMessage())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
