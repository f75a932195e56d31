/*
 * httpRequest reads the server URL on the calling thread, runs post on an AsyncTask background
 * thread, and passes the result to caller.asyncResponse from onPostExecute on the main thread.
 * post turns the ContentValues into a form-encoded body, sends it, and reads the whole reply as
 * UTF-8. httpAction is passed through untouched, so one caller can tell several of its requests
 * apart.
 */
package com.ixsanix.game99android;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form-encoded values to the game server named by R.string.server_url, off the main thread,
 * and hands the response body with its httpAction to the caller on the main thread. A failed
 * request hands on an empty body.
 */
public class HttpHandler {

    public interface OnAsyncRequestComplete {
        void asyncResponse(String response, int httpAction);
    }

    private final Context context;
    private final OnAsyncRequestComplete caller;

    public HttpHandler(Context context, OnAsyncRequestComplete caller) {
        this.context = context;
        this.caller = caller;
    }

    public void httpRequest(final ContentValues contentValues, final int httpAction) {
        final String serverUrl = context.getString(R.string.server_url);
        // Each call makes and executes a new task, so several requests can be in flight, and their
        // replies arrive in the order they finish.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return post(serverUrl, contentValues);
                } catch (IOException e) {
                    Crashlytics.log(Log.ERROR, "HTTPHANDLER", "Request failed " + e);
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String response) {
                // caller is invoked even for the empty failure body, so the caller has to check
                // the text itself.
                caller.asyncResponse(response, httpAction);
            }
        }.execute();
    }

    private static String post(String serverUrl, ContentValues contentValues) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            if (body.length() > 0)
                body.append('&');
            // Both name and value are URL-encoded and joined with & and =; for example name a with
            // value "b c" becomes a=b+c. A null value is sent as the text null, because of
            // String.valueOf.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // Closing the output finishes the request body before the reply is read.
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Reads in 1 KB chunks until read returns -1 at the end of the stream, collecting the
            // bytes so that multi-byte UTF-8 characters split across chunks decode correctly.
            while ((length = in.read(buffer)) > 0)
                response.write(buffer, 0, length);
            in.close();
            return response.toString("UTF-8");
        } finally {
            // Runs on success and on failure, so the connection is released even when the write or
            // the read throws.
            connection.disconnect();
        }
    }
}
