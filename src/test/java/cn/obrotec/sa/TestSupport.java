/*
 * Shared setup for Robolectric tests: preferences that look like a signed-in user, a stub backend
 * the app is pointed at, factories for customers and fragment hosts, simulated gestures, and a
 * wait loop. waitFor is what lets work posted from background threads reach the main looper during
 * a test.
 */
package cn.obrotec.sa;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.remote.RemoteClient;
import cn.obrotec.sa.stub.BackendServer;
import cn.obrotec.sa.util.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Signs in as sign-in would, starts the stub server, and waits for the app's threads. */
public class TestSupport {
    public static void signIn(String id, String name, String token, boolean ipPhone) {
        // Only these two preferences change, yet signing in as another id changes what the
        // services' own-data lists return.
        PreferencesUtil.putString(App.KEY_TOKEN, token);
        PreferencesUtil.putString(App.KEY_USER, "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"useIpPhone\":" + ipPhone + "}");
    }

    /** Starts the stub server on a free loopback port and points the app at it. */
    public static BackendServer startServer() throws Exception {
        BackendServer server = new BackendServer(0, "stubs/backend-data.json");
        // The URL uses the port that getPort reports, since 0 was passed.
        PreferencesUtil.putString(RemoteClient.KEY_SERVER_URL, "http://127.0.0.1:" + server.getPort() + "/back/api/");
        return server;
    }

    public static Customer customer(String name, String phone, String status, String consultantId) {
        Customer c = new Customer();
        c.setName(name);
        c.setPhone(phone);
        c.setStatus(status);
        c.setConsultantId(consultantId);
        // The remote id derives from the phone, for example "r-13800001111", so customers in one
        // test need distinct phones to get distinct remote ids.
        c.setRemoteId("r-" + phone);
        return c;
    }

    /** Shows the fragment in a new activity, as a tab shows it. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit only schedules the transaction; executing it here means the fragment's views
        // exist when host returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** Pulls the list down from its top and lets go. */
    public static void pullDown(View list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Y moves from 10 to 300, a 290-pixel pull past XListView's 100-pixel threshold.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /** The latest dialog that is not the loading dialog, or null. */
    public static AlertDialog latestConfirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is an AlertDialog, so the loading dialog from UIUtil could otherwise be
        // returned.
        return dialog == null || dialog instanceof ProgressDialog ? null : dialog;
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor advances the looper clock and runs the tasks that come due; the sleep gives
            // background threads real time to post results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A final idle runs whatever the last check left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
