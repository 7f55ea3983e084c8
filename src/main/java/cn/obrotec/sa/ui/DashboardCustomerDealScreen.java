/*
 * Shows a customer-deal web page inside the Tencent X5 WebView, with the app token placed in the
 * URL. If the X5 core is already set up, the page is built at once. Otherwise X5 is
 * pre-initialized and the page is built in preInitCallback, which also logs how long that took.
 * The refresh button sends a remote request and reloads the page, and a loading dialog stays up
 * until a page finishes.
 */
package cn.obrotec.sa.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import cn.obrotec.sa.App;
import cn.obrotec.sa.remote.Response;
import cn.obrotec.sa.remote.service.base.CreateReasonRemoteService;
import cn.obrotec.sa.util.UIUtil;
import cn.obrotec.sa.util.http.AsyncCallBack;

import com.example.myphone.R;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class DashboardCustomerDealScreen extends StateScreen {

    private ImageButton refresh;

    private WebView webView;
    /**
     * Start time of the X5 pre-init, in milliseconds; it is set only on the pre-init path.
     */
    private long timerCounter;//计时

    @Override
    protected void initView() {
        super.initView();

        // x5内核
        if (QbSdk.isTbsCoreInited()) {
            // Because the content view is set in doX5WebViewConstruction, the screen shows no
            // layout until X5 is ready.
            doX5WebViewConstruction();
        } else {
            // 先对x5 sdk进行预初始化，完成后在回调中构建页面
            timerCounter = System.currentTimeMillis();
            // preInitCallback is a field initializer, so it already exists when this call passes
            // it.
            QbSdk.preInit(this,
                    /*设置X5初始化完成的回调接口*/
                    preInitCallback);
        }
    }

    /**
     * Left empty because the page is loaded in doX5WebViewConstruction, which may run later from
     * the X5 callback.
     */
    @Override
    protected void initData() {
    }

    private void doX5WebViewConstruction() {

        setContentView(R.layout.dashboard_customer_deal_screen);
        registerTitleBack();
        setScreenTitle("交车");

        refresh = (ImageButton) findViewById(R.id.button_dashboard_customer_deal_screen_refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is asynchronous and the reload does not wait for it; its callbacks
                // only call super.
                checkToken();
                webView.reload();
            }
        });

        webView = (WebView) findViewById(R.id.webView);

        // The dialog is dismissed in onPageFinished. Reloads from the refresh button do not show
        // it again.
        UIUtil.showLoadingDialog(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);// 显示放大缩小 controler
        webView.requestFocus(); // 触摸焦点起作用 .
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 取消滚动条白边效果
        //设置文本编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //设置缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                UIUtil.dismissLoadingDialog();
            }
        });


        // The token is read at build time and sent as the auth query parameter; the fragment
        // selects the customer_deal route.
        webView.loadUrl("https://admin.app.example/back/page?auth=" + App.getToken() + "#/customer_deal");
    }

    @Override
    protected void onDestroy() {
        // webView is still null if the screen closes before the X5 callback has built the page.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /*
     * 点击刷新按钮时，先发起一次远程请求
     */
    private void checkToken() {
        CreateReasonRemoteService.getInstance().queryAll(new AsyncCallBack<Response<String>>() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean x5) {
            // Elapsed milliseconds divided by 1000f gives seconds; for example, 1500 ms is logged
            // as 1.5.
            float finishedTimer = (System.currentTimeMillis() - timerCounter) / 1000f;//计时结束
            Log.i("X5Init", "x5初始化使用了" + finishedTimer + "秒");
            // The page is built whether or not the x5 flag is true.
            doX5WebViewConstruction();
        }

        @Override
        public void onCoreInitFinished() {
            Log.i("X5Init", "onCoreInitFinished");
        }
    };
}
