/*
 * Settings screen for one private chat. It reads the peer ID from the launching intent and asks
 * the Rong IM SDK for the conversation's pin, do-not-disturb and blacklist state to set three
 * switches. Later switch changes become SDK calls again: pin and notification go through
 * onCheckedChanged and OperationRong, and the blacklist switch goes through onClick and
 * RongIMClient directly. Every query and update uses the PRIVATE conversation type, and the screen
 * closes at once if no peer ID arrives.
 */
package com.renmera.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.business.base.BaseActivity;
import com.renmera.commonui.view.SwitchButton;
import com.renmera.im.R;
import com.renmera.im.utils.AppInfoUtil;
import com.renmera.im.utils.IMChatJumpUtil;
import com.renmera.im.utils.OperationRong;
import com.renmera.sdk.common.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ChatSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    /**
     * Peer user ID from the "targetId" extra. Every SDK call on this screen is keyed by it, and an
     * empty value makes onCreate close the activity.
     */
    private String fromConversationId;
    private Conversation.ConversationType mConversationType;
    private SwitchButton messageTop;
    private SwitchButton messageNotification;
    private SwitchButton addBlack;
    /**
     * Row holding the blacklist switch. initView makes it visible only in the coach app.
     */
    private LinearLayout ll_switch_black;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_setting);
        initView();
        // initView only registers listeners and fires none, so mContext is assigned before any
        // switch callback can pass it to OperationRong.
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("targetId")) {
                fromConversationId = extras.getString("targetId");
            }
            if (extras.containsKey("conversationType")) {
                mConversationType = (Conversation.ConversationType) extras.getSerializable("conversationType");
            }
        }
        // With no peer ID there is nothing to query, so the user gets a toast and the screen
        // finishes instead of showing empty switches.
        if (!TextUtils.isEmpty(fromConversationId)) {
            updateUI();
        } else {
            ToastUtil.showLong("targetId为空");
            finish();
        }
    }

    private void updateUI() {
        getState(fromConversationId);
    }

    private void initView() {
        RelativeLayout cleanFriend = findViewById(R.id.clean_friend);
        messageTop = findViewById(R.id.sw_freind_top);
        messageNotification = findViewById(R.id.sw_friend_notfaction);
        addBlack = findViewById(R.id.sw_add_blackList);
        ll_switch_black = findViewById(R.id.ll_switch_black);
        cleanFriend.setOnClickListener(this);
        messageNotification.setOnCheckedChangeListener(this);
        messageTop.setOnCheckedChangeListener(this);
        // The blacklist switch takes a click listener, not a checked-change listener, so getState
        // setting its checked state from the SDK result does not send add or remove requests.
        addBlack.setOnClickListener(this);
        // Merchant builds hide the complaint row, and coach builds make the blacklist row visible.
        if (AppInfoUtil.isMerchant()){
            cleanFriend.setVisibility(View.GONE);
        }
        if (AppInfoUtil.isCoachApp(this)){
            ll_switch_black.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clean_friend) {
            IMChatJumpUtil.goToIMComplaintsActivity(this, fromConversationId);
        } else if (id == R.id.sw_add_blackList) {
            // The checked state is read when the click arrives. Checked adds the peer to the
            // blacklist and unchecked removes them. The outcome is reported only by toast, and the
            // switch keeps its position either way.
            if (addBlack.isChecked()) {
                if (!TextUtils.isEmpty(fromConversationId)) {

                    RongIMClient.getInstance().addToBlacklist(fromConversationId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showShort("成功将用户加入黑名单");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtil.showShort("用户加入黑名单失败");
                        }
                    });
                }

            } else {
                if (!TextUtils.isEmpty(fromConversationId)) {
                    RongIMClient.getInstance().removeFromBlacklist(fromConversationId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showShort("已将该用户移出黑名单");

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtil.showShort("用户移出黑名单失败");
                        }


                    });
                }

            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Both switches pass isChecked straight through as the new pin or notification flag for
        // the private conversation. An empty peer ID skips the call.
        if (id == R.id.sw_freind_top) {

            if (isChecked) {
                if (!TextUtils.isEmpty(fromConversationId)) {
                    OperationRong.setConversationTop(mContext, Conversation.ConversationType.PRIVATE, fromConversationId, true);
                }
            } else {
                if (!TextUtils.isEmpty(fromConversationId)) {
                    OperationRong.setConversationTop(mContext, Conversation.ConversationType.PRIVATE, fromConversationId, false);
                }
            }
        } else if (id == R.id.sw_friend_notfaction) {
            if (isChecked) {
                if (!TextUtils.isEmpty(fromConversationId)) {
                    OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.PRIVATE, fromConversationId, true);
                }
            } else {
                if (!TextUtils.isEmpty(fromConversationId)) {
                    OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.PRIVATE, fromConversationId, false);
                }
            }
        }
    }

    /**
     * Sends three independent asynchronous queries, and each callback sets one switch, in whatever
     * order they complete. Errors are ignored, so a failed query leaves its switch where it was. A
     * null targetId or missing RongIM instance skips all three.
     */
    private void getState(String targetId) {
        if (targetId == null || RongIM.getInstance() == null) {
            return;
        }
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation leaves the pin switch unchanged.
                if (conversation == null) {
                    return;
                }
                if (conversation.isTop()) {
                    messageTop.setChecked(true);
                } else {
                    messageTop.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });


        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // The notification switch means "muted": DO_NOT_DISTURB checks it, and any other
                // status unchecks it.
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    messageNotification.setChecked(true);
                } else {
                    messageNotification.setChecked(false);
                }


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });


        RongIMClient.getInstance().getBlacklistStatus(targetId, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                // Checked only for IN_BLACK_LIST; any other status unchecks it.
                addBlack.setChecked(blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }
}
