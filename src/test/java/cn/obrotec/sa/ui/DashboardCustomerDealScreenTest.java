/*
 * Checks that DashboardCustomerDealScreen loads its web page with the signed-in user's token once
 * the X5 WebView exists, and that its refresh button calls the server, where a 401 answer signs
 * the user out. Each test starts the local BackendServer before signing in and building the
 * activity, and stops it afterwards.
 */
package cn.obrotec.sa.ui;

import static cn.obrotec.sa.TestSupport.signIn;
import static cn.obrotec.sa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import cn.obrotec.sa.App;
import cn.obrotec.sa.TestSupport;
import cn.obrotec.sa.stub.BackendServer;

import com.example.myphone.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardCustomerDealScreenTest {
    private BackendServer server;
    private DashboardCustomerDealScreen screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        signIn("u1", "王顾问", "token-u1", false);
        screen = Robolectric.buildActivity(DashboardCustomerDealScreen.class).setup().get();
        // Both tests read R.id.webView, so setup blocks until that view is in the layout.
        waitFor(() -> screen.findViewById(R.id.webView) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Robolectric's shadow records loaded URLs only on the platform android.webkit.WebView, so the
     * X5 wrapper is unwrapped with getView() before shadowOf is applied.
     */
    private android.webkit.WebView systemWebView() {
        return (android.webkit.WebView) ((WebView) screen.findViewById(R.id.webView)).getView();
    }

    @Test
    public void dealPageOpensWithTheTokenOnceX5IsReady() {
        assertEquals("https://admin.app.example/back/page?auth=token-u1#/customer_deal",
                shadowOf(systemWebView()).getLastLoadedUrl());
    }

    @Test
    public void refreshAsksTheServerAndA401LogsOut() throws Exception {
        // BackendServer answers 401 whenever no entry in its users table holds the request's auth
        // token, and this test expects "revoked" to be such a token.
        signIn("u1", "王顾问", "revoked", false);
        screen.findViewById(R.id.button_dashboard_customer_deal_screen_refresh).performClick();
        waitFor(() -> App.getToken() == null);
        assertNull(App.getCurrentUser());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
