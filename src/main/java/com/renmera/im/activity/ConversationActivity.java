/*
 * Hosts Rong IM's ConversationFragment for one chat and drives the title bar around it. onCreate
 * runs in a fixed order. Views are bound first because initData attaches listeners to them. The
 * SDK is then reconnected when the launch came from a push link or a recreated activity. Next,
 * intent extras are copied into IMChatOperateManager's static fields, the typing listener is
 * registered and the fragment is added. Profile requests set the title and cache names and
 * avatars, typing events swap the title, onResume re-reads mute and blacklist icons, and onDestroy
 * resets the shared static fields.
 */
package com.renmera.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.base.BaseActivity;
import com.renmera.im.R;
import com.renmera.im.api.ApiClientIM;
import com.renmera.im.bean.IMExtInfo;
import com.renmera.im.bean.IMUserInfoBean;
import com.renmera.im.bean.IsCanChatBean;
import com.renmera.im.constant.ConstantIM;
import com.renmera.im.utils.AppInfoUtil;
import com.renmera.im.utils.IMChatJumpUtil;
import com.renmera.im.utils.IMChatOperateManager;
import com.renmera.im.utils.IMChatUserInfoManager;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class ConversationActivity extends BaseActivity {

    /**
     * Parsed from the "ConversationType" extra, or PRIVATE when it is absent. The typing listener
     * and onResume's mute query both use it.
     */
    private Conversation.ConversationType mConversationType;

    /**
     * Message codes for the handler built in initListener: restore the profile title, or show the
     * text-typing or voice-typing title.
     */
    public static final int SET_TARGET_ID_TITLE = 0;
    public static final int SET_TEXT_TYPING_TITLE = 1;
    public static final int SET_VOICE_TYPING_TITLE = 2;
    private Handler mHandler;
    /**
     * Title derived from profile data. SET_TARGET_ID_TITLE puts it back when the peer stops
     * typing.
     */
    public String title = "";
    public String targetId = "";
    /**
     * Dialable number from the PHONE_NUMBER extra or, when no ext content is passed, from the ext
     * info saved for this peer. The phone icon is shown only when the number is non-empty.
     */
    private String phone;
    private ImageView ivRight;
    private ImageView ivPhone;
    private ConversationFragment fragment;
    private TextView tv_title;
    /**
     * 判断用户角色的类型
     */
    public static final String ROLE_Merchant = "merchant";
    public static final String ROLE_USER = "user";
    public static final String ROLE_COACH = "coach";

    private ImageView iv_notdisturb;
    private ImageView iv_add_black;
    private final String TextTypingTitle = "对方正在输入...";
    private final String VoiceTypingTitle = "对方正在讲话...";

    /**
     * Results of onResume's queries: 0 means not answered yet, 1 means muted or blacklisted, and 2
     * means not, or the query failed. setIvDisturbImage waits until both are non-zero.
     */
    private int disturbStatus = 0;
    private int blackListStatus = 0;

    /**
     * 对方是否为商家
     */
    private boolean isTargetMerchant = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_conversation);
        ARouter.getInstance().inject(this);
        initView();
        Intent intent = getIntent();
        judgeIsPush(intent, savedInstanceState);
        IMChatOperateManager.loginIM(true);
        initData(intent);
        initListener();
        initFragment();
    }

    private void initData(Intent intent) {
        if (intent != null) {
            // Without a targetId the activity finishes, and the return skips the rest of this
            // method.
            targetId = intent.getStringExtra("targetId");
            if (TextUtils.isEmpty(targetId)) {
                finish();
                return;
            }
            // Publishes the open chat's peer ID in shared state. onDestroy resets it to an empty
            // string.
            IMChatOperateManager.setTargetId(targetId);
            String ConversationType = getIntent().getStringExtra("ConversationType");
            if (TextUtils.isEmpty(ConversationType)) {
                ConversationType = Conversation.ConversationType.PRIVATE.getName();
            }
            phone = intent.getStringExtra(ConstantIM.PHONE_NUMBER);
            IMChatOperateManager.extContent = intent.getStringExtra("ext");
            IMChatOperateManager.defaultReply = intent.getStringExtra("defaultReply");
            IMChatOperateManager.wx_qrcode=intent.getStringExtra("wx_qrcode");
            // When the intent carries ext content, the phone, ext and default reply are saved
            // under this targetId. When it does not, the saved copy for this peer is restored, so
            // the chat keeps its data when opened from the conversation list. wx_qrcode comes only
            // from the intent and is never saved.
            if (!TextUtils.isEmpty(IMChatOperateManager.extContent)) {
                //将传递过来的参数保存起来，如果首页会话列表点击进来时，不需要传递variable过来，直接获取即可）
                IMChatOperateManager.saveIMExtInfo(targetId, new IMExtInfo(phone, IMChatOperateManager.extContent, IMChatOperateManager.defaultReply));
            } else {
                IMExtInfo imExtInfo = IMChatOperateManager.getIMExtInfo(targetId);
                if (imExtInfo != null) {
                    phone = imExtInfo.getPhone();
                    IMChatOperateManager.extContent = imExtInfo.getExt();
                    IMChatOperateManager.defaultReply = imExtInfo.getDefaultReply();
                }
            }
            // Only the exact role string "merchant" marks the peer as a merchant; a missing extra
            // leaves the flag false.
            isTargetMerchant = ROLE_Merchant.equals(intent.getStringExtra(ConstantIM.TARGET_ROLE));
            if (!TextUtils.isEmpty(phone)) {

                ivPhone.setVisibility(View.VISIBLE);
                ivPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtil.showShort("当前用户未公开自己的电话号码~");
                        } else {
                            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call. NEW_TASK starts it in its own task.
                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(phoneIntent);
                        }

                    }
                });
            }

            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMChatJumpUtil.goToIMPrivateChatSettingActivity(ConversationActivity.this, targetId);
                }
            });

            // Uppercased with Locale.US, so "private" maps to PRIVATE whatever the device locale.
            // A name with no matching constant makes valueOf throw IllegalArgumentException.
            mConversationType = Conversation.ConversationType.valueOf(ConversationType
                    .toUpperCase(Locale.US));
            LogUtils.i("9999999999999999IM", "ConversationActivity接收到的targetId=" + targetId + "    title=" + title + "     mConversationType=" + mConversationType.getName());
        }

        // Also reached when the intent itself is null, since targetId then keeps its initial empty
        // string.
        if (TextUtils.isEmpty(targetId)) {
            ToastUtil.showShort("targetId不能为空");
            finish();
            return;
        }
        /**
         * 此处默认的是可以聊天
         */
        IMChatOperateManager.setCanChat(true);
        // Starts as false. refreshTargetRole may later replace it with the server's answer via
        // queryIsFirstTalk.
        IMChatOperateManager.setIsFirstTalkAbout(false);
        refreshFromRole();
        //防止fromId没有，导致缺少头像和昵称，因此都需要刷新
        refreshTargetRole();
    }

    /**
     * 刷新个人信息
     */
    private void refreshFromRole() {
        // Skipped when the local user's Rong Cloud ID is empty. Otherwise the user's own name and
        // avatar are cached under that ID so their messages show them.
        if (TextUtils.isEmpty(IMChatUserInfoManager.getRongCloudId())) {
            return;
        }
        pend(ApiClientIM.getAccountInfo(IMChatUserInfoManager.getRongCloudId(), new ApiRequestCallBack<IMUserInfoBean>() {
            @Override
            public void onSuccess(IMUserInfoBean imUserInfoBean) {
                if (imUserInfoBean != null && imUserInfoBean.getData() != null) {
                    IMUserInfoBean.DataBean data = imUserInfoBean.getData();
                    IMChatOperateManager.refreshUserInfoCache(IMChatUserInfoManager.getRongCloudId(), data.getUserName(), data.getHeadPic());
                }
            }
        }));
    }

    private void setIvDisturbImage() {
        // Icons change only after both queries have answered, and blacklist takes precedence over
        // mute. With disturb 1 and black 1 only the blacklist icon shows; disturb 1 and black 2
        // shows only the mute icon; both 2 hide both.
        if (disturbStatus != 0 && blackListStatus != 0) {
            if (blackListStatus == 1) {
                iv_add_black.setVisibility(View.VISIBLE);
                iv_notdisturb.setVisibility(View.GONE);
            } else if (disturbStatus == 1) {
                iv_add_black.setVisibility(View.GONE);
                iv_notdisturb.setVisibility(View.VISIBLE);
            } else {
                iv_notdisturb.setVisibility(View.GONE);
                iv_add_black.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据对方账号信息刷新标题及头像昵称缓存
     */
    private void refreshTargetRole() {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        LogUtils.e("9999999999999999IM", "refreshTargetRole targetId==" + targetId);
        pend(ApiClientIM.getAccountInfo(targetId, new ApiRequestCallBack<IMUserInfoBean>() {
            @Override
            public void onSuccess(IMUserInfoBean imUserInfoBean) {
                if (imUserInfoBean != null && imUserInfoBean.getData() != null) {
                    // Branch order decides the title source. A peer with a coach ID, outside
                    // merchant builds, gets the coach nickname and avatar. Otherwise a merchant
                    // peer gets the user name and avatar. Anyone else gets the user name and is
                    // marked not-first-talk without asking the server. Only the first two branches
                    // call queryIsFirstTalk.
                    IMUserInfoBean.DataBean data = imUserInfoBean.getData();
                    //如果targetId有coachId 则为教练带会员聊天，显示教练 
                    if (IMChatOperateManager.isCoach(data.getCoachId()) && !AppInfoUtil.isMerchant()) {
                        title = imUserInfoBean.getData().getCoachNickName();
                        IMChatOperateManager.setTargetCoachStageName(title);
                        IMChatOperateManager.refreshUserInfoCache(targetId, data.getCoachNickName(), data.getCoachHeadImg());
                        queryIsFirstTalk();
                    }
                    /**
                     * 商户线
                     */
                    else if (isTargetMerchant) {
                        title = imUserInfoBean.getData().getUserName();
                        IMChatOperateManager.refreshUserInfoCache(targetId, data.getUserName(), data.getHeadPic());
                        queryIsFirstTalk();
                    }
                    /**
                     * 标志用户线
                     */
                    else {
                        IMChatOperateManager.setIsFirstTalkAbout(false);
                        IMChatOperateManager.refreshUserInfoCache(targetId, data.getUserName(), data.getHeadPic());
                        title = imUserInfoBean.getData().getUserName();
                    }
                    /**
                     * 1.门店扮演小管家的角色
                     * 2.教练扮演教练
                     */
                    if (imUserInfoBean.getData().getAccountType() == 1) {
                        // Account type 1 replaces whatever title the branches chose with a fixed
                        // label. The label is stored in title too, so the typing handler restores
                        // the label rather than the name.
                        title = "门店小管家";
                        setTitle(title);

                    } else {
                        setTitle(title);
                    }
                }
            }
        }));
    }

    private void queryIsFirstTalk() {
        // Needs both the local Rong Cloud ID and the peer ID. If either is empty, the flag keeps
        // its current value.
        if (!TextUtils.isEmpty(IMChatUserInfoManager.getRongCloudId()) && !TextUtils.isEmpty(targetId)) {
            pend(ApiClientIM.isFirstTalkAbout(IMChatUserInfoManager.getRongCloudId(), targetId, new ApiRequestCallBack<IsCanChatBean>() {
                @Override
                public void onSuccess(IsCanChatBean bean) {
                    // The server's boolean replaces the false that initData set.
                    IMChatOperateManager.setIsFirstTalkAbout(bean.isData());

                }

            }));
        }
    }


    private void initListener() {
        // The Handler is created in onCreate, so it binds to the main thread's Looper. Title
        // changes posted from the typing listener therefore run on the UI thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SET_TARGET_ID_TITLE:
                        ConversationActivity.this.setTitle(title);
                        break;
                    case SET_TEXT_TYPING_TITLE:
                        ConversationActivity.this.setTitle(TextTypingTitle);
                        break;
                    case SET_VOICE_TYPING_TITLE:
                        ConversationActivity.this.setTitle(VoiceTypingTitle);
                        break;

                }
                return true;
            }
        });

        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
                /**
                 *  当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                 */
                if (mConversationType != null && type != null && !TextUtils.isEmpty(targetId)) {
                    // The listener's targetId parameter shadows the field, hence the qualified
                    // ConversationActivity.this.targetId. Typing events for any other chat are
                    // ignored.
                    if (type.equals(mConversationType) && targetId.equals(ConversationActivity.this.targetId)) {
                        int count = typingStatusSet.size();
                        /**
                         * count==0时代表没有用户正在输入，此时需要显示通讯中的标题
                         * count>0时代表有用户正在输入，这时需要显示对方正在输入
                         */
                        if (count > 0) {
                            // Only the first status in the set decides which typing title is
                            // shown.
                            Iterator iterator = typingStatusSet.iterator();
                            TypingStatus status = (TypingStatus) iterator.next();
                            String objectName = status.getTypingContentType();

                            // The content type is compared with the object names declared in the
                            // @MessageTag annotations of TextMessage and VoiceMessage. Any other
                            // content type leaves the title as it is.
                            MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                            MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                            /**
                             * 匹配对方正在输入的是文本消息还是语音消息
                             */
                            if (objectName.equals(textTag.value())) {//显示“对方正在输入”
                                mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                            } else if (objectName.equals(voiceTag.value())) {//显示“对方正在讲话”
                                mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                            }
                        } else {
                            mHandler.sendEmptyMessage(SET_TARGET_ID_TITLE);
                        }
                    }

                }

            }
        });
    }

    private void judgeIsPush(Intent intent, Bundle savedInstanceState) {

        /**
         * 通知栏点击进入
         */
        boolean isFromPushMsgClickTrue = false;
        /**
         * 服务跳转
         */
        boolean isFromPushMsgClickFalse = false;

        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }
        // isFromPush is read from the query of the intent's data URI. With no URI, or a value
        // other than "true" or "false", both flags stay false. For example, "?isFromPush=false"
        // reconnects only when the status is exactly UNCONNECTED. A recreated activity reconnects
        // for any status other than CONNECTED.
        String isFromPush = uri != null ? uri.getQueryParameter("isFromPush") : null;
        if (isFromPush != null && isFromPush.equals("true")) {
            isFromPushMsgClickTrue = true;
        }
        if (isFromPush != null && isFromPush.equals("false")) {
            isFromPushMsgClickFalse = true;
        }
        /**
         * 从通知栏点击进入、服务跳转且未连接、或页面重建且未连接时，重新连接
         */
        if (isFromPushMsgClickTrue || (isFromPushMsgClickFalse && RongIMClient.getInstance().getCurrentConnectionStatus()
                .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) || (savedInstanceState != null && !RongIMClient.getInstance().getCurrentConnectionStatus()
                .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED))) {

            // Connects with the stored IM token. The callbacks only log success and ignore errors,
            // so onCreate goes on regardless of the outcome.
            RongIM.connect(IMChatUserInfoManager.getIM_Token(), new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.i("9999999999999999IM", "来自推送的消息");
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }
            });
        }
    }


    private void initFragment() {
        fragment = new ConversationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved, at the cost of the transaction not being part of that saved state.
        transaction.commitAllowingStateLoss();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_notdisturb = findViewById(R.id.iv_notdisturb);
        iv_add_black = findViewById(R.id.iv_add_black);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing, so it does not stay up over the
                // previous screen.
                ConversationActivity.this.hintKbTwo();
                finish();
            }
        });
        ivRight = findViewById(R.id.iv_right);
        ivPhone = findViewById(R.id.iv_phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both results are reset on every resume, so the icons reflect settings changed on the
        // chat setting screen. A failed query counts as "not" (2).
        disturbStatus = 0;
        blackListStatus = 0;
        RongIM.getInstance().getConversationNotificationStatus(mConversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                disturbStatus = conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? 1 : 2;
                setIvDisturbImage();

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                disturbStatus = 2;
                setIvDisturbImage();
            }
        });
        RongIMClient.getInstance().getBlacklistStatus(targetId, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {

                blackListStatus = blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST ? 1 : 2;
                setIvDisturbImage();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                blackListStatus = 2;
                setIvDisturbImage();
            }
        });

    }

    /**
     * Overload taking a String that writes the header TextView. Empty text or the literal "null"
     * keeps the previous header, and other text is trimmed first.
     */
    public void setTitle(String title) {

        if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
            tv_title.setText(title.trim());
        }

    }

    @Override
    protected void onDestroy() {
        // Replaces the global typing listener with null and empties every IMChatOperateManager
        // field this screen filled, so the next chat does not inherit this peer's ID, ext content,
        // default reply or QR code.
        RongIMClient.setTypingStatusListener(null);
        IMChatOperateManager.setTargetCoachStageName("");
        IMChatOperateManager.setTargetId("");
        IMChatOperateManager.defaultReply = "";
        IMChatOperateManager.extContent = "";
        IMChatOperateManager.wx_qrcode="";
        super.onDestroy();
    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
