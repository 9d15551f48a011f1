/*
 * Base for Robolectric tests that talk to a StubServer. Each test gets a fresh server on a free
 * port, its URL is put in the app.server system property, and both are removed afterwards. Helpers
 * pump the main looper until a condition holds, wait until the app's OkHttp dispatcher is idle,
 * and send later requests to a dead port. Others log in through the UI and read what the login
 * stored.
 */
package com.example.liang.heiniubao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.liang.heiniubao.Register.ChangeThePasswordActivity;
import com.tsy.sdk.myokhttp.MyOkHttp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the stand-in server for each test and points the app's HTTP client at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Credentials of the user the server is seeded with; login and the code-request helper type
     * them into the screens.
     */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "abc123";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, so tests never compete for a fixed one.
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
    }

    @After
    public void stopServer() {
        // Cleared before the stop so nothing later reaches the stopped server through the old URL.
        System.clearProperty("app.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling first runs any callbacks the app posted, so the condition sees their effects.
            // The deadline is checked only after a false result, so a condition that turns true on
            // the last round still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Waits until every request the app has sent is answered, then runs the replies on the main
     * thread. With the server's lock held (it serves one request at a time), a test can close a
     * screen before any of its replies come.
     */
    protected static void waitForReplies() throws Exception {
        // MyOkHttp keeps its client in a private field, so it is read by reflection; renaming that
        // field breaks every test using this helper.
        Field client = MyOkHttp.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(MyOkHttp.get())).dispatcher();
        waitFor(() -> dispatcher.queuedCallsCount() == 0 && dispatcher.runningCallsCount() == 0);
        // A call counts as finished before anything it posted to the main looper has run, so one
        // more idle runs those callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the app's later requests to a port where nothing listens, as when the network fails. */
    protected static void failLaterRequests() throws IOException {
        // The socket takes a free loopback port and closes when the block ends, so connections to
        // that port are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("app.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Asks a screen for an SMS code whose request fails; true when its button can be tapped again. */
    protected static boolean canAskAgainAfterAFailedCodeRequest(Activity activity) throws Exception {
        set(activity, R.id.shoujihao, PHONE);
        TextView getCode = (TextView) activity.findViewById(R.id.fb_get_code);
        // The property changes only after this tap, so it affects the requests the app sends from
        // then on.
        getCode.performClick();
        failLaterRequests();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("fail to request"));
        return getCode.isEnabled();
    }

    /** The preferences that hold the app's login, as the login screens write them. */
    protected static SharedPreferences loginPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginToken", Context.MODE_PRIVATE);
    }

    /** The app's stored login, as the login screens write it. */
    protected static String stored(String key) {
        return loginPrefs().getString(key, null);
    }

    /** Types a text into a screen's input field. */
    protected static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in as the seeded user through the login screen and waits for the stored token. */
    protected static void login() throws Exception {
        ChangeThePasswordActivity activity = Robolectric.setupActivity(ChangeThePasswordActivity.class);
        set(activity, R.id.shoujihao, PHONE);
        set(activity, R.id.security, PASSWORD);
        activity.findViewById(R.id.denglu_1).performClick();
        // Waiting on the token means the login reply has been handled and written, not just sent.
        waitFor(() -> stored("token") != null);
    }

    /** All texts shown below a view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden views and empty texts are skipped. EditText and Button are TextViews, so their
        // text is collected too. A group holding labels A and B yields A and B, each followed by a
        // newline.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
