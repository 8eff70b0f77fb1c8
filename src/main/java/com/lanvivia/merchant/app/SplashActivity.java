/*
 * Decides where the app goes at launch. onCreate first applies any environment or host switch
 * carried by the launch intent and registers for bus events. It then gates everything on a
 * one-time privacy consent dialog. After consent, applyNecessaryPermission creates the WebView,
 * attaches the shared React root view and calls initAppAndGoToMain. That method sends the user to
 * login, to the merchant selector, or through getMerchant then changeMerchant into MainActivity.
 * onEvent also handles a merchant-selected event, which opens MainActivity, and a logout event,
 * which sends the user to login.
 */
package com.lanvivia.merchant.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.business.base.BaseActivity;
import com.common.business.bizenum.AppEnvEnum;
import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogCancleClickListener;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.event.ELoginEvent;
import com.common.business.event.EMerchantEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterHelper;
import com.common.business.utils.HostChangeUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.lanvivia.merchant.R;
import com.lanvivia.merchant.main.MainActivity;
import com.lanvivia.merchant.main.merchant.bean.ChangeMerchantTokenBean;
import com.lanvivia.merchant.main.merchant.bean.UserMerchantBean;
import com.lanvivia.merchant.main.merchant.manager.MerchantManager;
import com.lanvivia.merchant.utils.ApplicationHelper;
import com.renmera.log.LeoLogSdk;
import com.renmera.log.storage.LogStorage;
import com.renmera.login.other.ApiClientLogin;
import com.renmera.net.HttpClients;
import com.renmera.rn.utils.RootViewHelper;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.helper.WebviewHelper;
import com.renmera.webview.page.WebviewForComplianceActivity;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends BaseActivity {


    /**
     * Tapping the first linked title in the dialog opens PRIVACY_ALL_URL under a user-agreement
     * title, and tapping the second opens PRIVACY_USER_URL under a privacy-policy title.
     */
    public static final String PRIVACY_ALL_URL = "https://h5.merchant.example/support/protocolDetail?id=2001";
    public static final String PRIVACY_USER_URL = "https://h5.merchant.example/support/protocolDetail?id=2002";
    /**
     * Body of the first-launch consent dialog. The span offsets in privacyDialog are fixed
     * character indexes into this exact string, so inserting or removing text before them moves
     * the linked regions.
     */
    public final static String SPLASH_PRIVACY_STRING = "欢迎您使用星辰店管家！\n" +
            "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《用户协议》和《隐私政策》内所有条款，尤其是：\n" +
            "1.您向我们提供的信息，包括但不限于姓名、手机号等；\n" +
            "2.我们在您使用服务的过程中获得的信息，包括但不限于您的位置信息、设备信息等；\n" +
            "3.我们如何使用您的信息：为您提供企业工作、会员管理、账单核对等。\n" +
            "如您对以上协议有任何疑问，可通过人工客服与我们联系。\n";
    /**
     * Preference key for consent. Once it is true, later launches skip the dialog and go straight
     * to applyNecessaryPermission.
     */
    private static final String SPLASH_PRIVACY_DIALOG_SHOW_ORNOT = "SPLASH_PRIVACY_DIALOG_SHOW_ORNOT";
    private WebView webView = null;
    private FrameLayout flContent;
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    /**
     * Filled from the splash_route_url extra. Within this class it is only read for logging.
     */
    private String routePath = "";

    @Override
    protected void closeChangeStatusBar() {
        super.closeChangeStatusBar();
        // Cleared after the base call, so the flag ends up false whatever the base method set.
        isSetStatusBar = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        flContent = (FrameLayout) findViewById(R.id.fl_splash);
        // Both intent parsers run before UserInfoManager.init and before any routing. A logout
        // triggered by an environment switch therefore happens before the login state is checked.
        HostChangeUtil.parseIntent(getApplicationContext(), getIntent());
        parseChangeLogStorage(getIntent());
        // Paired with the unregister in onDestroy. Without it onEvent receives no merchant-select
        // or logout events.
        BusProvider.getInstance().register(this);
        ApplicationHelper.INSTANCE.setSplashStarted(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("splash_route_url")) {
                routePath = extras.getString("splash_route_url");
                LogUtils.e(TAG, "routePath == " + routePath);
            }
            // getString returns null when the key is absent, and calling equals on the literal
            // keeps that null case harmless.
            if ("test".equals(extras.getString("http_setting"))) {
                HttpClients.resetNetConfig();
            }
        }
        UserInfoManager.getInstance().init();
        privacyDialog();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the shared React root view whenever the splash leaves the foreground.
        // applyNecessaryPermission attached it into flContent.
        RootViewHelper.getInstance().detachView();
    }

    /**
     * 隐私政策及用户协议弹窗诱导
     */
    private void privacyDialog() {
        //之前未弹窗提示过用户隐私协议时，需弹窗提示
        if (SharedPreferencesManager.getInstance().getBoolean(SPLASH_PRIVACY_DIALOG_SHOW_ORNOT)) {
            // A saved true value means consent was given on an earlier launch.
            applyNecessaryPermission();//申请必要权限
        } else {
            CustomDialog customDialog = new CustomDialog(this, CustomDialog.NORMAL_TYPE);
            customDialog.show();
            customDialog.setTitle(getResources().getString(R.string.splash_privacy_title));
            customDialog.showCancelButton(true);
            customDialog.setConfirmText(getResources().getString(R.string.splash_privacy_confirmtxt));
            customDialog.setCancelText(getResources().getString(R.string.splash_privacy_disagreetxt));
            customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                //点击返回键不退出dialog
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                @Override
                public void onDialogConfirmClick(View view, CustomDialog dialog) {
                    SharedPreferencesManager.getInstance().setBoolean(SPLASH_PRIVACY_DIALOG_SHOW_ORNOT, true);
                    applyNecessaryPermission();//申请必要权限
                }
            });
            // Together with the back-key listener, this leaves the dialog buttons as the only way
            // to dismiss it.
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancleListener(new OnDialogCancleClickListener() {
                @Override
                public void onDialogCancleClick(View view, CustomDialog dialog) {
                    //2级弹窗，用于同意/不同意并退出
                    CustomDialog customDialog2 = new CustomDialog(SplashActivity.this, CustomDialog.NORMAL_TYPE);
                    customDialog2.show();
                    String title = "不同意将无法使用我们的产\n品和服务，并会退出APP。\n";
                    customDialog2.setTitle(title);
                    customDialog2.getTv_title().setMaxLines(3);
                    customDialog2.setContent("");
                    customDialog2.showCancelButton(true);
                    customDialog2.setConfirmText("同意");
                    customDialog2.setCancelText("不同意并退出");
                    // Exiting finishes every activity tracked by AppManager. The consent key stays
                    // unset, so the dialog appears again on the next launch.
                    customDialog2.setCancleListener(new OnDialogCancleClickListener() {
                        @Override
                        public void onDialogCancleClick(View view, CustomDialog dialog) {
                            //结束所有的activity
                            AppManager.getAppManager().finishAllActivity();
                        }
                    });
                    customDialog2.setConfirmListener(new OnDialogConfirmClickListener() {
                        @Override
                        public void onDialogConfirmClick(View view, CustomDialog dialog) {
                            // Agreeing in the second dialog takes the same path as confirming the
                            // first one.
                            SharedPreferencesManager.getInstance().setBoolean(SPLASH_PRIVACY_DIALOG_SHOW_ORNOT, true);
                            applyNecessaryPermission();//申请必要权限
                        }
                    });
                }
            });
            View privacyContentView = getLayoutInflater().inflate(R.layout.main_view_splash_privacy_content_txt, null);
            customDialog.appendContentView(privacyContentView);
            TextView tv_content = privacyContentView.findViewById(R.id.main_splash_content_txt);
            // ClickableSpan only responds to taps when the TextView has a link movement method.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = new SpannableString(SPLASH_PRIVACY_STRING);
            // Covers indexes 62 up to 68, because "《用户协议》".length() is 6, and opens
            // PRIVACY_ALL_URL.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    gotoCompliancePage(PRIVACY_ALL_URL, "店管家用户协议");
                }

            }, 62, 62 + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Covers indexes 69 up to 75 and opens PRIVACY_USER_URL.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    gotoCompliancePage(PRIVACY_USER_URL, "店管家隐私政策");
                }

            }, 69, 69 + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // UnderlineSpan is used here only to restyle the same range as the clickable span:
            // dark red text with the underline turned off.
            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_dark_red));
                    ds.setUnderlineText(false);  //将下划线去掉
                }
            }, 62, 62 + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_dark_red));
                    ds.setUnderlineText(false);  //将下划线去掉
                }
            }, 69, 69 + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_content.setText(spannableString);
            tv_content.setSelected(true);
        }
    }

    /**
     * The compliance page receives the address and heading as the url and title extras.
     */
    private void gotoCompliancePage(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewForComplianceActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }


    /**
     * Reached only after consent, either saved earlier or from a dialog button. The WebView
     * created here is what onDestroy releases.
     */
    private void applyNecessaryPermission() {
        SharedPreferencesManager.getInstance().setBoolean("splash_privacy_dialog_show_ornot", true);
        webView = new WebView(this);
        reactRootView = RootViewHelper.getInstance().getReactRootView(this);
        RootViewHelper.getInstance().addView(flContent, reactRootView);
        initAppAndGoToMain();
    }

    private void initAppAndGoToMain() {
        // The application-level permission step runs only when the Application object is a
        // MerchantApplication.
        if (getApplication() instanceof MerchantApplication) {
            ((MerchantApplication) getApplication()).applyNecessaryPermission();
        }
        // Three routes: not logged in goes to login. Logged in with a stored m_token fetches the
        // current merchant. Logged in without a token opens the merchant selector.
        if (!UserInfoManager.isLogin()) {
            RouterHelper.goToLogin(this, this.getClass().getSimpleName());
        } else {
            String mtoken = MMKVManager.getInstance().getString("m_token");
            if (!TextUtils.isEmpty(mtoken)) {
                LogUtils.e("devtag-splash", "login and has merchant,mtoken = " + mtoken);
                getMerchant();
            } else {
                LogUtils.e("devtag-splash", "login and select merchant.");
                RouterHelper.gotoMerchantSelector(this, true);
            }
        }
    }

    private void getMerchant() {
        // A null result, or an empty current merchant id, falls back to the selector. Otherwise
        // the id is saved under merchant_id and the switch continues in changeMerchant.
        MerchantManager.INSTANCE.getUserMerchant(new MerchantManager.MerchantCallback() {
            @Override
            public void onMerchantFetched(UserMerchantBean user) {
                if (user != null) {
                    String merchantId = user.getData().getCurrentMerchantId();

                    if (!TextUtils.isEmpty(merchantId)) {
                        MMKVManager.getInstance().setString("merchant_id", merchantId);
                        changeMerchant(merchantId);
                    } else {
                        LogUtils.e("devtag-splash-1", "login and select merchant.");
                        RouterHelper.gotoMerchantSelector(SplashActivity.this, true);
                    }
                } else {
                    LogUtils.e("devtag-splash-3", "login and select merchant.");
                    RouterHelper.gotoMerchantSelector(SplashActivity.this, true);
                }
            }

            // Left empty because this request only delivers a fetch result.
            @Override
            public void onMerchantChanged(ChangeMerchantTokenBean changeMerchantBean) {

            }
        });
    }

    private void changeMerchant(String merchantId) {
        // Chosen before the asynchronous switch. An empty Bundle stands in when the intent carries
        // no chat_bundle, so MainActivity always gets that extra on the non-forwarded path.
        final Bundle extras;
        if (getIntent() != null && getIntent().getBundleExtra("chat_bundle") != null) {
            extras = getIntent().getBundleExtra("chat_bundle");
        } else {
            extras = new Bundle();
        }
        MerchantManager.INSTANCE.changeMerchant(merchantId, new MerchantManager.MerchantCallback() {
            @Override
            public void onMerchantFetched(UserMerchantBean user) {

            }

            @Override
            public void onMerchantChanged(ChangeMerchantTokenBean changeMerchantBean) {
                if (changeMerchantBean != null) {
                    // Opens MainActivity after a 300 ms delay. finish then removes the splash so
                    // Back cannot return to it.
                    new Handler().postDelayed(() -> {
                        LogUtils.e("devtag-splash", "onMerchantChanged.");
                        // When the launch extras have the scene value getui (case ignored), all
                        // launch extras are forwarded instead of only the chat bundle.
                        boolean fromGeTui = getIntent() != null && getIntent().getExtras() != null && "getui".equalsIgnoreCase(getIntent().getExtras().getString("scene", ""));
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        if (fromGeTui) {
                            LogUtils.e("devtag-splash", "onMerchantChanged: GeTui");
                            intent.putExtras(getIntent().getExtras());
                        } else {
                            intent.putExtra("chat_bundle", extras);
                        }
                        startActivity(intent);
                        finish();
                    }, 300);
                } else {
                    LogUtils.e("devtag-splash-2", "login and select merchant.");
                    RouterHelper.gotoMerchantSelector(SplashActivity.this, true);
                }

            }
        });
    }


    @Subscribe
    public void onEvent(Object event) {
        // Two independent checks rather than else-if, so one event object could trigger both
        // branches.
        if (event instanceof EMerchantEvent.MerchantSelectEvent) {
            LogUtils.e("devtag-splash", "MerchantSelectEvent.");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        if (event instanceof ELoginEvent.LogoutEvent) {
            LogUtils.i("devtag-splash", "=============SplashActivity LogoutEvent");
            MerchantApplication.doUserLogout();
            // Only navigates when the splash is the top activity, so a backgrounded splash does
            // not open the login screen.
            if (AppManager.getAppManager().getTopActiveActivity() == this) {
                RouterHelper.goToLogin(this, this.getClass().getSimpleName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no bus event reaches an activity that is being
        // torn down.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
        // webView stays null when consent was never completed, because it is only created in
        // applyNecessaryPermission.
        WebviewHelper.releaseWebView(webView);
    }

    private void parseChangeLogStorage(Intent it) {
        if (it == null) {
            return;
        }
        Uri uri = it.getData();
        // Only data URIs whose text contains changehost and that carry a packEnv query parameter
        // go on to switch log storage.
        if (uri == null || !uri.toString().contains("changehost")) {
            return;
        }
        String packEnv = uri.getQueryParameter("packEnv");
        if (packEnv == null) {
            return;
        }
        AppEnvEnum newAppEnv = AppEnvEnum.createWithCode(packEnv);
        // When the log SDK is unavailable, the whole switch is skipped: no storage change, no
        // logout and no saved environment.
        if (LeoLogSdk.available()) {
            // Any environment other than debug, uat or release keeps the default "sit". For
            // example, a packEnv that maps to ENV_UAT gives "uat".
            String newEnvStr = "sit";
            switch (newAppEnv) {
                case ENV_DEBUG:
                    newEnvStr = "debug";
                    break;
                case ENV_UAT:
                    newEnvStr = "uat";
                    break;
                case ENV_RELEASE:
                    newEnvStr = "release";
                    break;
            }
            // The storage name is changed in both the SDK option and LogStorage. The session is
            // then ended in both the login client and the app, and the chosen name is saved under
            // env_debug.
            LeoLogSdk.getLogOption().setStorageName(newEnvStr);
            LogStorage.changeStorage(newEnvStr);
            ApiClientLogin.INSTANCE.logout(null);
            MerchantApplication.doUserLogout();
            SharedPreferencesManager.getInstance().setString("env_debug", newEnvStr);
        }
    }
}
