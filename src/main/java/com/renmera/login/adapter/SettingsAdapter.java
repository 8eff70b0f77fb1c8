/*
 * Binds each settings entry to a row view. The first row shows the top spacer and has its right
 * label cleared. A later row changes its right label only when the entry's link is the
 * face-recognition deep link; the label text then depends on a per-user flag in shared
 * preferences. All the work happens in the three-argument convert, and the two-argument overload
 * does nothing.
 */
package com.renmera.login.adapter;

import android.content.Context;
import android.view.View;

import com.common.business.adapter.CommonAdapter;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.common.SmallPicEntrance;
import com.common.business.manager.UserInfoManager;
import com.renmera.commonui.utils.ViewHolder;
import com.renmera.login.R;
import com.renmera.login.ui.view.LoginItemRowView;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

public class SettingsAdapter extends CommonAdapter<SmallPicEntrance.DataBean.PositionListBean> {

    public SettingsAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, SmallPicEntrance.DataBean.PositionListBean arrbean, int position) {
        // Both branches set the spacer's visibility explicitly, so the result never depends on
        // what state the row view was in before this bind.
        if (position == 0) {
            helper.getView(R.id.v_top).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.v_top).setVisibility(View.GONE);
        }

        LoginItemRowView view = (LoginItemRowView) helper.getView(R.id.rl_setting);
        view.setLeftText(arrbean.getName());
        // The switch is on position, not on content, so row 0 always gets an empty right text,
        // even if its link is the face-recognition one.
        switch (position) {
            case 0:
                view.setRightText("");
                break;
            default:
                // 人脸识别入口
                if ("lekefitness://app.renmera.com/faceRecognition/faceRecognitionEnter".equals(
                        arrbean.getLinkUrl())) {
                    // With no logged-in user (null info), the right text, colour and size are left
                    // as the view already had them.
                    UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
                    if (userInfoBean != null) {
                        //去判断是否含有人脸信息
                        if (SharedPreferencesManager.getInstance()
                                .getBoolean("isFace" + userInfoBean.getUser_id())) {
                            // 已经录入人脸信息
                            view.setRightText("\u53bb\u66f4\u65b0");
                            view.setRightTextColor(R.color.color_000000_30);
                        } else {
                            view.setRightText("\u672a\u5f55\u5165");
                            view.setRightTextColor(R.color.color_000000_30);
                        }
                        view.setRightTextSize(16);
                    }
                }
                break;
        }
    }

    @Override
    public void convert(ViewHolder helper, SmallPicEntrance.DataBean.PositionListBean bean) {

    }
}
