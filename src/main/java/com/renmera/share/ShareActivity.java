/*
 * Shows a bottom sheet of share channels over a dimmed or transparent backdrop and hands the
 * chosen channel, together with share data read from the launching intent, to ShareManager.
 * onCreate reads the extras before it builds the views, because initUI takes the mask colour, the
 * adapter mode and the activity banner from them. A shared UMShareListener turns each share
 * outcome into a bus event, a business log entry and, unless the activity is already finishing, a
 * finish that plays the fade-out. Static helpers convert between channel names, SHARE_MEDIA values
 * and numeric share path codes.
 */
package com.renmera.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.common.business.base.BaseActivity;
import com.common.business.router.UrlRouter;
import com.common.business.utils.permission.LKActionUtil;
import com.renmera.log.LeoLog;
import com.renmera.log.ThirdLog;
import com.renmera.log.annotation.Logable;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.share.adapter.ShareChannelAdapter;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.event.ShareEvent;
import com.renmera.share.util.ShareManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

@Logable(id = "ShareChannels")
public class ShareActivity extends BaseActivity implements ShareChannelAdapter.OnButtonClickListener {

    private static final String TAG = "ShareActivity";
    /**
     * Share path codes returned by parseSharePath; 6 also serves as the fallback for null or
     * unmatched channels.
     */
    private static final int SHARE_WEIXIN = 1;
    private static final int SHARE_WEIXIN_CIRCLE = 2;
    private static final int SHARE_QQ = 3;
    private static final int SHARE_QZONE = 4;
    private static final int SHARE_WEIBO = 5;
    private static final int SHARE_COPY_LINK = 6;

    /**
     * Obtained in onCreate and released in onDestroy.
     */
    UMShareAPI umShareAPI;

    private FrameLayout outsideFramelayout;
    private LinearLayout bottomLinearLayout;
    private RecyclerView lv_share_channel;

    private LinearLayout ll_activity_region;

    /**
     * The defaults below hold unless the launching extras carry the matching key; shareData stays
     * null when no "shareData" extra is given.
     */
    private ShareTemp shareData = null;
    private boolean isOnlyWX = false;
    private boolean needCompress = true;
    private boolean showShareMask = true;
    private boolean isBottom = false;

    /**
     * Each callback posts a ShareEvent on the bus and logs the outcome. Success and error also
     * send a broadcast with a plain action string, while cancel sends none.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Intent intent = new Intent();
            intent.setAction("share success");
            sendBroadcast(intent);

            ShareEvent.ShareSuccess shareSuccess = new ShareEvent.ShareSuccess(platform);
            BusProvider.getInstance().post(shareSuccess);

            // The isFinishing check keeps a callback from calling finish a second time, and with
            // it the exit animation.
            if (!isFinishing()) {
                LogUtils.i(TAG, "=================onComplete finish");
                finish();
            }

            logShareSuccess(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showShort("分享失败");
            Intent intent = new Intent();
            intent.setAction("share fail");
            sendBroadcast(intent);

            ShareEvent.ShareFailed shareFailed = new ShareEvent.ShareFailed(platform, "分享失败");
            BusProvider.getInstance().post(shareFailed);

            if (!isFinishing()) {
                LogUtils.i(TAG, "=================onError finish");
                finish();
            }

            // A null throwable is logged with the message "fail".
            logShareFail(platform, t != null ? t.getMessage() : "fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort("取消分享");

            ShareEvent.ShareFailed shareFailed = new ShareEvent.ShareFailed(platform, "分享取消");
            BusProvider.getInstance().post(shareFailed);

            if (!isFinishing()) {
                LogUtils.i(TAG, "=================onCancel finish");
                finish();
            }

            logShareCancel(platform);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_in_100, 0);
        umShareAPI = UMShareAPI.get(this);
        // This must run before initUI, which reads showShareMask and shareData to set up the
        // views.
        parseData();
        setContentView(R.layout.share_act_bottom_style);
        initUI();

        logEnter();
    }

    @Override
    public boolean needWhiteStatusBar() {
        return false;
    }

    private void parseData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                if (mBundle.containsKey("isOnlyWX"))
                    isOnlyWX = mBundle.getBoolean("isOnlyWX");
                if (mBundle.containsKey("needCompress"))
                    needCompress = mBundle.getBoolean("needCompress", true);
                if (mBundle.containsKey("shareData")) {
                    // The extra is cast to String and parsed with fastjson, so an extra of another
                    // type throws ClassCastException here.
                    shareData = JSON.parseObject((String) mBundle.get("shareData"), ShareTemp.class);
                    if (shareData != null) {
                        isBottom = shareData.inBottom;
                    }
                }
                if (mBundle.containsKey("showShareMask")) {
                    showShareMask = mBundle.getBoolean("showShareMask");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        umShareAPI.release();
    }

    public void initUI() {
        outsideFramelayout = $(R.id.fl_share_outside_frame);
        if (showShareMask) {
            outsideFramelayout.setBackgroundColor(getResources().getColor(R.color.share_color_000000_50));
        } else {
            outsideFramelayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        bottomLinearLayout = $(R.id.ll_share_bottom_frame);
        lv_share_channel = $(R.id.lv_share_channel);
        ll_activity_region = $(R.id.ll_activity_region);
        View mIvClose = $(R.id.iv_close);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_share_channel.setLayoutManager(linearLayoutManager);
        ShareChannelAdapter adapter = new ShareChannelAdapter(this);
        lv_share_channel.setAdapter(adapter);

        // The adapter flag is true only when shareData exists and its shareUrl is empty; missing
        // share data counts as false.
        if (shareData != null) {
            if (TextUtils.isEmpty(shareData.shareUrl)) {
                adapter.update(true);
            } else {
                adapter.update(false);
            }
        } else {
            adapter.update(false);
        }

        adapter.setOnButtonClickListener(this);

        // The rule banner is shown only when both ruleUrl and activityText are non-empty; tapping
        // its rule region routes to ruleUrl.
        if (shareData != null && !TextUtils.isEmpty(shareData.ruleUrl) && !TextUtils.isEmpty(shareData.activityText)) {
            ll_activity_region.setVisibility(View.VISIBLE);
            TextView mTvActivityTxt = $(R.id.tv_activity_text);
            mTvActivityTxt.setText(shareData.activityText);
            $(R.id.rl_activity_rule_click_region).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new UrlRouter(ShareActivity.this).router(shareData.ruleUrl);
                }
            });

        } else {
            ll_activity_region.setVisibility(View.GONE);
        }

        // A tap on the backdrop outside the sheet closes the activity, as the close icon does.
        outsideFramelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIvClose.setOnClickListener(v -> finish());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 在Activity中特别注意添加如下的回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult");
    }

    /**
     * Matches case-insensitively, so "wxfriend" gives WEIXIN; null or any unlisted name gives
     * null. The names are the same ones parseChannelEnum produces, so a value round-trips, e.g.
     * QZONE → "QQZone" → QZONE.
     */
    public static SHARE_MEDIA parseShareChannel(String shareChannel) {
        if ("WXCircle".equalsIgnoreCase(shareChannel)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("WXFriend".equalsIgnoreCase(shareChannel)) {
            return SHARE_MEDIA.WEIXIN;
        } else if ("QQ".equalsIgnoreCase(shareChannel)) {
            return SHARE_MEDIA.QQ;
        } else if ("QQZone".equalsIgnoreCase(shareChannel)) {
            return SHARE_MEDIA.QZONE;
        } else if ("SinaWB".equalsIgnoreCase(shareChannel)) {
            return SHARE_MEDIA.SINA;
        }
        return null;
    }

    /**
     * Maps a channel to a share path code, e.g. QZONE → 4 and WEIXIN_CIRCLE → 2; null and any
     * other SHARE_MEDIA value fall back to 6.
     */
    public static int parseSharePath(SHARE_MEDIA shareChannel) {
        if (shareChannel == null) {
            return SHARE_COPY_LINK;
        }
        switch (shareChannel) {
            case QQ:
                return SHARE_QQ;
            case QZONE:
                return SHARE_QZONE;
            case SINA:
                return SHARE_WEIBO;
            case WEIXIN:
                return SHARE_WEIXIN;
            case WEIXIN_CIRCLE:
                return SHARE_WEIXIN_CIRCLE;
            default:
                return SHARE_COPY_LINK;
        }
    }

    /**
     * Every close path goes through here, so the fade-out animation plays however the activity
     * ends.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out_100);
    }

    @Override
    public void onButtonClick(SHARE_MEDIA share_media) {
        if (share_media != null) {
            ShareManager.share(this, needCompress, share_media, shareData, umShareListener);
        } else {
            if (shareData != null && !TextUtils.isEmpty(shareData.imageUrl)) {
                LKActionUtil.savePic(ShareActivity.this, shareData.imageUrl);
            } else if (shareData != null && !TextUtils.isEmpty(shareData.getImagePth())) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + shareData.getImagePth())));
                ToastUtil.showShort("图片已保存到:" + shareData.getImagePth());
                finish();
            } else {
                ToastUtil.showShort("没有图片可以保存");
                finish();
            }
        }


        //special track
        if (shareData != null && "com.renmera.exerciseplan.training.ui.activity.TrainingPlanShareActivity".equals(shareData.pageName)) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                ThirdLog.logTrack("wechat_free_training", null);
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ThirdLog.logTrack("wechat_moments_free_training", null);
            }
        }
    }

    private void logEnter() {
        LeoLog.business()
                .element("Share")
                .arg("enter")
                .log();
    }

    /**
     * Result logs share one shape and differ only in status and code: 0 for success, -1000 for
     * failure, -1 for cancel. The scene is the channel name from parseChannelEnum.
     */
    private void logShareSuccess(SHARE_MEDIA share_media) {
        LeoLog.business()
                .element("Share")
                .arg("result")
                .appendArgs("status", "success")
                .appendArgs("code", "0")
                .appendArgs("msg", "success")
                .appendArgs("scene", parseChannelEnum(share_media))
                .log();
    }

    private void logShareFail(SHARE_MEDIA share_media, String msg) {
        LeoLog.business()
                .element("Share")
                .arg("result")
                .appendArgs("status", "fail")
                .appendArgs("code", "-1000")
                .appendArgs("msg", msg)
                .appendArgs("scene", parseChannelEnum(share_media))
                .log();
    }

    private void logShareCancel(SHARE_MEDIA share_media) {
        LeoLog.business()
                .element("Share")
                .arg("result")
                .appendArgs("status", "cancel")
                .appendArgs("code", "-1")
                .appendArgs("msg", "cancel")
                .appendArgs("scene", parseChannelEnum(share_media))
                .log();
    }

    /**
     * Null and any unlisted SHARE_MEDIA value both give "unknown"; the other five names match
     * those accepted by parseShareChannel.
     */
    public static String parseChannelEnum(SHARE_MEDIA share_media) {
        if (share_media == null) {
            return "unknown";
        }
        String channel;
        switch (share_media) {
            case QZONE:
                channel = "QQZone";
                break;
            case QQ:
                channel = "QQ";
                break;
            case SINA:
                channel = "SinaWB";
                break;
            case WEIXIN:
                channel = "WXFriend";
                break;
            case WEIXIN_CIRCLE:
                channel = "WXCircle";
                break;
            default:
                channel = "unknown";
                break;
        }
        return channel;
    }
}
