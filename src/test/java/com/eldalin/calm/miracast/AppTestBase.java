package com.eldalin.calm.miracast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the app through DisplayHost before each test and ends it after, and talks to it as a POS
 * does, over HTTP on 127.0.0.1:9966.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected DisplayHost host;

    @Before
    public void startApp() throws Exception {
        host = new DisplayHost().start();
    }

    @After
    public void stopApp() {
        host.stop();
    }

    /** GET the path; the reply's status, a space, then its body. */
    protected static String get(String path) throws IOException {
        return send(path, "GET", null, null);
    }

    /** POST the body as curl -d sends it: application/x-www-form-urlencoded. */
    protected static String post(String path, String body) throws IOException {
        return send(path, "POST", "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    protected static String send(String path, String method, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:9966" + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream stream = connection.getOutputStream()) {
                stream.write(body);
            }
        }
        int status = connection.getResponseCode();
        InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (stream != null) {
            stream.transferTo(reply);
            stream.close();
        }
        return status + " " + reply.toString(StandardCharsets.UTF_8);
    }
}
