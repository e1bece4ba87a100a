package com.eldalin.calm.miracast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldalin.calm.miracast.util.OSUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * The start. Boots the app at its launcher activity under Robolectric, on the landscape 1920x1080
 * display of robolectric.properties with native graphics, and does Android's part and no more: it
 * runs the main looper with real time, creates each service the app starts and destroys it when
 * it is stopped, brings each activity the app starts to the front and, when the front one
 * finishes, resumes the one below. As the user and the device would, it answers permission
 * requests (granted, or denied with "deny"), plays each media clip for CLIP_MILLIS and prints
 * what the speech engine says and which clip plays. It prints the screen in front and the texts
 * it shows whenever they change and, with "screens=DIR", draws the front screen to DIR/screen.png
 * every second. It runs until stopped, the app ends, or "seconds=N" have passed.
 *
 * <p>As the TV's user would, it applies the commands typed on standard input, one a line, between
 * steps: "back" presses the remote's back key and "click TEXT" clicks the shown view whose text is
 * TEXT, each in the dialog in front when one shows, else on the front screen. As Android's
 * connectivity service does, it looks at this machine's IPv4 address once a second and, when it
 * changes, broadcasts a Wi-Fi network that is connected when there is an address, else not.
 *
 * <p>Arguments: [seconds=N] [screens=DIR] [deny]. The tests use it as their Android too, on the
 * looper's simulated time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayHost {

    static final int CLIP_MILLIS = 600;
    private static final long STEP_MILLIS = 50;

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Set<Object> answeredRequests = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Every clip that the app played, in order. */
    final List<String> playedClips = new ArrayList<>();
    boolean grantPermissions = true;
    private PrintStream out;
    private String lastScreen = "";
    private TextToSpeech lastSpeech;
    private int spokenCount;
    private final BlockingQueue<String> typed = new LinkedBlockingQueue<>();

    public static void main(String[] args) {
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            System.setProperty("host." + pair[0], pair.length > 1 ? pair[1] : "true");
        }
        Result result = JUnitCore.runClasses(DisplayHost.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        out = System.out;
        grantPermissions = !Boolean.getBoolean("host.deny");
        long seconds = Long.getLong("host.seconds", 0);
        String screens = System.getProperty("host.screens");
        start();
        Thread reader = new Thread(this::readTyped, "typed commands");
        reader.setDaemon(true);
        reader.start();
        String address = OSUtils.getIPAddress();
        long begin = System.currentTimeMillis();
        long last = begin;
        long lastShot = 0;
        long lastLook = begin;
        while (!activities.isEmpty() && (seconds == 0 || last - begin < seconds * 1000)) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            step();
            for (String command; (command = typed.poll()) != null && !activities.isEmpty(); ) {
                type(command);
                step();
            }
            if (now - lastLook >= 1000) {
                lastLook = now;
                String current = OSUtils.getIPAddress();
                if (!current.equals(address)) {
                    address = current;
                    print("[network] " + (address.isEmpty() ? "disconnected" : "connected " + address));
                    sendNetworkChange(!address.isEmpty());
                    step();
                }
            }
            if (screens != null && now - lastShot >= 1000 && !activities.isEmpty()) {
                lastShot = now;
                drawFront(new File(screens, "screen.png"));
            }
        }
        stop();
        out.println("[host] stopped");
    }

    private void readTyped() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                typed.add(line.trim());
            }
        } catch (IOException e) {
            print("[host] standard input: " + e);
        }
    }

    /** Applies a typed command: "back" or "click TEXT". */
    void type(String command) {
        if (command.equals("back")) {
            print("[input] back");
            back();
        } else if (command.startsWith("click ")) {
            print("[input] " + command);
            if (!click(command.substring("click ".length()))) {
                print("[input] no view shows that text");
            }
        } else {
            print("[input] commands: back, click TEXT");
        }
    }

    /** The back key, down then up, to the dialog in front when one shows, else to the front screen. */
    void back() {
        Window.Callback target = frontWindow().getCallback();
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Clicks the shown view with the text, in the dialog in front when one shows, else on the front screen; false if none. */
    boolean click(String text) {
        for (TextView view : shownTextViews(frontWindow().getDecorView())) {
            if (shownText(view).equals(text)) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    private Window frontWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow() : front().getWindow();
    }

    /** As Android's connectivity service does when the network changes: a Wi-Fi network, connected or not. */
    void sendNetworkChange(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    /** Launches the app's launcher activity. */
    DisplayHost start() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String path = ReflectionHelpers.getField(dataSource, "dataSource");
            playedClips.add(path);
            print("[clip] " + path);
            return new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0);
        });
        activities.push(Robolectric.buildActivity(CustomerDisplayActivity.class).setup());
        step();
        return this;
    }

    Activity front() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /** Runs the main looper for the given simulated time, doing Android's part as it goes. */
    void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += STEP_MILLIS) {
            Thread.sleep(2);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            step();
        }
    }

    /** Runs as run() does until the condition holds; false if it still does not after 10 s. */
    boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            step();
        }
        return true;
    }

    /** Finishes the app's activities and destroys its services, which closes their ports. */
    void stop() {
        for (ActivityController<? extends Activity> controller : activities) {
            controller.get().finish();
        }
        step();
        step();
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
    }

    /** Android's part for what the app asked since the last step. */
    void step() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(load(name, Service.class), intent).create());
            }
            services.get(name).startCommand(0, 0);
        }
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                continue; // Android's own screens, such as the permission request answered below
            }
            if (!activities.isEmpty()) {
                activities.peek().pause().stop();
            }
            activities.push(Robolectric.buildActivity(load(intent.getComponent().getClassName(), Activity.class), intent).setup());
        }
        boolean frontFinished = false;
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                if (controller == activities.peek()) {
                    frontFinished = true;
                    controller.pause().stop();
                }
                it.remove();
                controller.destroy();
            }
        }
        if (frontFinished && !activities.isEmpty()) {
            activities.peek().restart().resume().topActivityResumed(true);
        }
        answerPermissionRequests(app);
        printChanges();
    }

    private void answerPermissionRequests(ShadowApplication app) {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && answeredRequests.add(request)) {
                if (grantPermissions) {
                    app.grantPermissions(request.requestedPermissions);
                }
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // as Android's dispatch of the answer does, so that the activity may ask again
                ReflectionHelpers.setField(controller.get(), "mHasCurrentPermissionsRequest", false);
                controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    private void printChanges() {
        if (out == null) {
            return;
        }
        String screen = activities.isEmpty() ? "(none)" : front().getClass().getSimpleName() + ": " + shownTexts(front().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen += "  [dialog] " + shownTexts(dialog.getWindow().getDecorView());
        }
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            out.println("[screen] " + screen);
        }
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (speech != lastSpeech) {
            lastSpeech = speech;
            spokenCount = 0;
        }
        if (speech != null) {
            List<String> spoken = shadowOf(speech).getSpokenTextList();
            for (; spokenCount < spoken.size(); spokenCount++) {
                out.println("[speech] " + spoken.get(spokenCount));
            }
        }
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /** The texts of the views that are shown on the screen, joined by " | ". */
    static String shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView shown : shownTextViews(view)) {
            texts.add(shownText(shown));
        }
        return String.join(" | ", texts);
    }

    private static String shownText(TextView view) {
        return view.getText().toString().trim().replace('\n', ' ');
    }

    /** The text views with a text that are shown on the screen, depth first. */
    private static List<TextView> shownTextViews(View view) {
        List<TextView> found = new ArrayList<>();
        collectTextViews(view, found);
        return found;
    }

    private static void collectTextViews(View view, List<TextView> found) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTextViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private void drawFront(File file) throws IOException {
        View decor = front().getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File partial = new File(file.getPath() + ".part");
        try (FileOutputStream stream = new FileOutputStream(partial)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        partial.renameTo(file);
    }

    private static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
