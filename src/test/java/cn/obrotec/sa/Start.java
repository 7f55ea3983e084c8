/*
 * Boots the app in Robolectric against the stub server and dumps visible text to standard output.
 * It signs in, builds the chosen activity, lets the main looper run for three seconds, and prints
 * the visible TextView text of the window tree with adapter rows expanded. For MainScreen it then
 * clicks the customer tab and prints again.
 */
package cn.obrotec.sa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.obrotec.sa.stub.BackendServer;
import cn.obrotec.sa.ui.MainScreen;

import com.example.myphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;


/**
 * The start: runs the stub server on a free loopback port, stores a signed-in session as sign-in
 * would, launches MainScreen (or the activity that -Dactivity names) and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Pausing the Choreographer ties frame callbacks to the looper clock, which settle
        // advances.
        ShadowChoreographer.setPaused(true);
        BackendServer server = TestSupport.startServer();
        TestSupport.signIn("u1", "王顾问", "token-u1", false);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(System.getProperty("activity", MainScreen.class.getName()));
        Activity activity = Robolectric.buildActivity(type).setup().get();
        settle();
        print(activity);
        if (activity instanceof MainScreen) {
            activity.findViewById(R.id.radio_button_main_screen_customer).performClick();
            settle();
            print(activity);
        }
        server.stop();
    }

    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        // waitFor keeps idling the main looper in 50 ms steps until three real seconds pass, which
        // is under its ten-second limit.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void print(Activity activity) {
        System.out.println("==== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Rows are built fresh from the adapter, so every row prints, not only those on
                // screen. The else branch keeps the list's own children from printing a second
                // time.
                View row = list.getAdapter().getView(i, null, list);
                if (row.getVisibility() == View.VISIBLE) {
                    System.out.println(indent + "- row " + i);
                    print(row, indent + "    ");
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
