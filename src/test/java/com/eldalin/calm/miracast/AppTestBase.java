package com.eldalin.calm.miracast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalin.calm.miracast.service.TVDirect;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * Starts the app through DisplayHost before each test and ends it after, and talks to it as a POS
 * does, over HTTP on 127.0.0.1:9966.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected DisplayHost host;

    @Before
    public void startApp() throws Exception {
        // TVDirect is a process-wide object that replays the last content to new screens
        ReflectionHelpers.setField(TVDirect.INSTANCE, "keyValue", new HashMap<>());
        host = new DisplayHost().start();
    }

    /** Starts the app again, its user denying the storage permission. */
    protected void restartDenyingStorage() {
        host.stop();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = new DisplayHost();
        host.grantPermissions = false;
        host.start();
    }

    protected <T extends Activity> T waitForScreen(Class<T> screen) throws InterruptedException {
        assertTrue(screen.getSimpleName() + " not in front", host.runUntil(() -> screen.isInstance(host.front())));
        return screen.cast(host.front());
    }

    protected String text(int id) {
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    /** The first view of the type in the tree, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? List.of() : shadowOf(tts).getSpokenTextList();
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
        return send(path, "POST", "application/x-www-form-urlencoded; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    protected static String send(String path, String method, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:9966" + path).openConnection();
        connection.setRequestMethod(method);
        // a fresh connection each time: the app's 204 carries a body that would spoil the next reply
        connection.setRequestProperty("Connection", "close");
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
