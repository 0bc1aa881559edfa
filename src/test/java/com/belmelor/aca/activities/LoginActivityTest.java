/*
 * Drives LoginActivity against the local HTTP server started before each test. signIn builds a
 * fresh activity, fills in email and password, and clicks the login view. Validation shows toasts
 * in a fixed order before any request is made. Server answers are awaited by polling the main
 * looper. The last tests call PostServiceCall directly to cover its failure paths, and feed a
 * token through the messaging service to check that LoginActivity picks it up.
 */
package com.belmelor.aca.activities;

import static com.belmelor.aca.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belmelor.aca.StandInServer;
import com.belmelor.aca.custom.MyFirebaseMessagingService;
import com.belmelor.aca.custom.PostServiceCall;
import com.belmelor.aca.custom.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import server.AcaServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() throws Exception {
        // After the first call start() does nothing, so running it before every test is cheap.
        StandInServer.start();
    }

    /**
     * Each call makes a new activity, so input from an earlier sign-in never carries over within a
     * test.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.edtemail.setText(email);
        activity.edtpswd.setText(password);
        activity.tvlogin.performClick();
        return activity;
    }

    @Test
    public void checksRunInOrderBeforeTheNetwork() {
        // Each step fixes one earlier fault, so each toast shows the next check in line: empty
        // email, malformed email, empty password, then no network.
        signIn("", "");
        assertEquals("Invalid email", getTextOfLatestToast());
        signIn("asha", "");
        assertEquals("Please Enter Valid Email", getTextOfLatestToast());
        signIn("asha@example.com", "");
        assertEquals("invalid Password", getTextOfLatestToast());
        // The inputs are now valid, so clearing the active network leaves only the connectivity
        // check to fail.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn("asha@example.com", "asha123");
        assertEquals("Internet Connection  not Avaiable", getTextOfLatestToast());
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensMain() throws Exception {
        LoginActivity activity = signIn("asha@example.com", "asha123");
        // The Intent appears only after the server has answered and the callback has run on the
        // main looper.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("verification", false));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks the flags so only the two task flags are compared; other flags may also be set.
        assertEquals(flags, next.getFlags() & flags);
        // The name comes from the server's answer, read back through preferences.
        assertEquals("Asha Rao", PrefUtils.getUser(activity).getName());
    }

    @Test
    public void wrongPasswordOrNoStatusFailsTheSignIn() throws Exception {
        LoginActivity activity = signIn("asha@example.com", "wrong");
        await(() -> getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The JDK server routes a request to the longest matching path, so login.php now gets "{}"
        // with no status field. The handler is removed afterwards so that later tests see the
        // normal login.
        AcaServer.server.createContext("/aca_template/login.php", e -> {
            // The length 2 matches the two bytes of "{}".
            e.sendResponseHeaders(200, 2);
            e.getResponseBody().write("{}".getBytes());
            e.close();
        });
        signIn("asha@example.com", "asha123");
        // A missing status counts as a failed sign-in, and the raw body is logged under this tag.
        await(() -> !ShadowLog.getLogsForTag(" response error...").isEmpty());
        AcaServer.server.removeContext("/aca_template/login.php");
        assertEquals("{}", ShadowLog.getLogsForTag(" response error...").get(0).msg);
    }

    @Test
    public void failedConnectionAndBadStatusReachError() throws Exception {
        List<String> errors = new ArrayList<>();
        // Nothing is expected to listen on port 1, so the first call fails with an exception.
        // missing.php matches no server handler and gets a 404.
        for (String url : new String[]{"http://127.0.0.1:1/login.php", PostServiceCall.BASE_URL + "missing.php"}) {
            new PostServiceCall(url, new JSONObject()) {
                @Override
                public void response(String body) {
                    // A call to fail() here would throw during await's idle and fail the test.
                    fail(body);
                }

                @Override
                public void error(String message) {
                    errors.add(message);
                }
            }.call();
        }
        await(() -> errors.size() == 2);
        // Only the 404 is checked by its text; the other message is an exception's toString, which
        // varies.
        assertTrue(errors.size() == 2 && errors.contains("HTTP 404"));
    }

    @Test
    public void newPushTokenBecomesTheNotificationId() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // onNewToken stores regId and sends the broadcast; idle() then delivers it to the
        // activity's receiver.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token-1", activity.regId);
        // On the broadcast the activity subscribes to the topic "global"; the stub messaging
        // client records that only as this log line.
        assertEquals("subscribed to global", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
    }
}
