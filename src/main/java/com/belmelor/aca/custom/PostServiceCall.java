/*
 * Subclasses supply response and error. Each call() starts a new thread, performs the POST there,
 * and posts exactly one of the two callbacks to the main looper. A non-2xx status reaches error as
 * "HTTP <code>", and any exception (bad URL, refused connection, I/O) reaches it as its
 * toString(). Between calls the object keeps only the URL and the body, so call() can be repeated.
 */
package com.belmelor.aca.custom;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts a JSON body off the main thread and hands the answer back on the main thread:
 * response(body) for a 2xx status, error(message) for any other status or a failed connection.
 */
public abstract class PostServiceCall {

    /** Base URL of the backend; the system property aca.base_url points it elsewhere. */
    public static final String BASE_URL = System.getProperty("aca.base_url", "https://api.example/aca_template/");

    private final String url;
    private final JSONObject json;

    public PostServiceCall(String url, JSONObject json) {
        this.url = url;
        this.json = json;
    }

    public abstract void response(String body);

    public abstract void error(String message);

    public void call() {
        // Bound to the main looper rather than the caller's thread, so callbacks land on the UI
        // thread whichever thread calls call().
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // body stays null unless a 2xx body was read, and that null is what later selects
                // error().
                String body = null, failure;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    // Getting the output stream opens the connection; getResponseCode then blocks
                    // until the status line arrives.
                    connection.getOutputStream().write(json.toString().getBytes("UTF-8"));
                    int status = connection.getResponseCode();
                    // Set before the status check so that a non-2xx answer such as 404 reaches
                    // error() as "HTTP 404".
                    failure = "HTTP " + status;
                    // Integer division keeps exactly 200–299: 204/100 is 2, 302/100 is 3.
                    if (status / 100 == 2) {
                        // The \A delimiter makes next() return the whole stream as one token. An
                        // empty 2xx body has no token, so next() throws and the call ends in
                        // error() instead.
                        body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    }
                } catch (Exception e) {
                    // Replaces the "HTTP" text, so a failure while reading a 2xx body reports the
                    // exception, not the status.
                    failure = String.valueOf(e);
                }
                final String result = body;
                final String message = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            response(result);
                        } else {
                            error(message);
                        }
                    }
                });
            }
        }).start();
    }
}
