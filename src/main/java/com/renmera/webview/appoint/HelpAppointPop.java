/*
 * Shows a full-screen bottom popup that lists recommended class schedules, all preselected, and
 * books the ones the user keeps. The constructor checks the response; `initView` inflates the
 * layout, `findView` binds the views and click handlers, and `fillData` seeds `mSelect` with every
 * schedule id before handing it to `HelpAppointAdapter`. When the user taps an item, the adapter
 * calls `onSelectStatusChange`, which flips that id in `mSelect`, pushes the list back to the
 * adapter and swaps the book and disabled buttons. The book button joins `mSelect` into a
 * comma-separated string for `frontBatchAppoint`. On success the popup dismisses and shows a
 * confirmation dialog; on error it only dismisses.
 */
package com.renmera.webview.appoint;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogCancleClickListener;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.router.RouterHelper;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.model.CommonRequest;
import com.renmera.net.model.CommonResponse;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.webview.R;
import com.renmera.webview.appoint.api.ApiClientHelpAppoint;
import com.renmera.webview.appoint.api.FrontBatchAppointReq;
import com.renmera.webview.appoint.api.ScheduleRecommendResp;

import java.util.ArrayList;
import java.util.List;

public class HelpAppointPop extends PopupWindow implements HelpAppointAdapter.OnSelectStatusChangeListener{

    private static final String TAG = "HelpAppointPop";
    private Activity mContext;

    private RecyclerView lv_course;
    private LinearLayout layout_to_measure;
    private View mRootView;
    private HelpAppointAdapter mHelpAppointAdapter;
    /**
     * Selected schedule ids kept as strings. The same list instance is given to the adapter in
     * `fillData`. It never holds duplicates, because `fillData` guards each add with `contains`
     * and the toggle only adds ids that are absent.
     */
    private List<String> mSelect;
    private ScheduleRecommendResp mScheduleRecommendResp;

    private TextView tv_pop_title;
    private TextView tv_appoint;
    private TextView tv_disable;
    /**
     * Scene id supplied by the caller. It is used only in comparisons with `COURSE_COMMENT`, which
     * decide whether closing the popup also finishes the host Activity.
     */
    private String mSceneSourceId;


    public HelpAppointPop(Activity context, ScheduleRecommendResp scheduleRecommendResp, String sceneSourceId) {
        super(context);
        // Created before the empty check, so `mSelect` is non-null even when the constructor
        // returns early.
        mSelect= new ArrayList<>();
        // A null or empty response makes the constructor dismiss and return at once. That leaves
        // `mContext`, the views and the adapter unset, and no content view is ever set.
        if (scheduleRecommendResp == null || scheduleRecommendResp.getData() == null
                || scheduleRecommendResp.getData().getScheduleList() == null
                || scheduleRecommendResp.getData().getScheduleList().size() == 0) {
            dismiss();
            return;
        }
        this.mContext = context;
        this.mScheduleRecommendResp=scheduleRecommendResp;
        this.mSceneSourceId=sceneSourceId;
        initView();
    }

    private void initView() {
        mRootView = mContext.getLayoutInflater().inflate(R.layout.pop_help_appoint, null);
        findView();
        // The height is read inside a posted Runnable because `layout_to_measure` reports 0 until
        // the first layout pass has run.
        layout_to_measure.post(new Runnable() {
            @Override
            public void run() {

                int parent_total = layout_to_measure.getHeight();
                int itemHeight = DisplayUtil.dip2px(131);
                int footerHeight = DisplayUtil.dip2px(56);
                int headerHeight = DisplayUtil.dip2px(58);
                // Worked example at density 1 with four schedules: 131*4 + 56 + 58 = 638 px
                // needed. If `parent_total` is 600, then 638 > 600, so the list is capped at 600 -
                // 56 - 58 = 486 px and scrolls. Otherwise the list keeps its height from the
                // layout.
                int recycler_height=itemHeight*mScheduleRecommendResp.getData().getScheduleList().size()+footerHeight+headerHeight;

                if (recycler_height > parent_total) {
                    ViewGroup.LayoutParams params = lv_course.getLayoutParams();
                    params.height = parent_total - footerHeight - headerHeight;
                    lv_course.setLayoutParams(params);
                }
            }
        });

        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.bottom_popupAnimation);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        // `fillData` runs last because it writes to `tv_pop_title` and `lv_course`, which
        // `findView` has only just bound.
        fillData();
    }

    private void fillData() {
        // Clearing and re-adding leaves every schedule selected, and repeated ids collapse to one
        // entry. For example, ids 12, 12 and 30 give `["12","30"]`.
        mSelect.clear();
        tv_pop_title.setText(mScheduleRecommendResp.getData().getSceneSource());
        for (ScheduleRecommendResp.DataBean.ScheduleListBean bean : mScheduleRecommendResp.getData().getScheduleList()) {
            if (!mSelect.contains(bean.getScheduleId()+"")) {
                mSelect.add(bean.getScheduleId()+"");
            }
        }
        mHelpAppointAdapter=new HelpAppointAdapter(mContext,mScheduleRecommendResp.getData().getScheduleList(),mSelect);
        lv_course.setAdapter(mHelpAppointAdapter);
        // The listener is set after `setAdapter`; from then on, item taps reach
        // `onSelectStatusChange` on this popup.
        mHelpAppointAdapter.setOnSelectStatusChangeListener(this);
    }


    private void findView() {
        lv_course = (RecyclerView) mRootView.findViewById(R.id.lv_course);
        layout_to_measure = (LinearLayout) mRootView.findViewById(R.id.layout_to_measure);
        lv_course.setLayoutManager(new LinearLayoutManager(mContext));

        mRootView.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the `COURSE_COMMENT` scene, closing the popup also finishes the host
                // Activity, and the Activity is finished before the popup is dismissed.
                if(ApiClientHelpAppoint.COURSE_COMMENT.equals(mSceneSourceId)){
                    mContext.finish();
                }
                dismiss();
            }
        });
        tv_pop_title = (TextView) mRootView.findViewById(R.id.tv_pop_title);
        tv_appoint = (TextView) mRootView.findViewById(R.id.tv_appoint);
        tv_disable = (TextView) mRootView.findViewById(R.id.tv_disable);
        tv_appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonRequest<FrontBatchAppointReq> request=new CommonRequest<>();
                FrontBatchAppointReq frontBatchAppointReq=new FrontBatchAppointReq();
                // The request always carries `SPORT_SCENE`, whatever `mSceneSourceId` the popup
                // was built with.
                frontBatchAppointReq.sceneSourceId=ApiClientHelpAppoint.SPORT_SCENE;
                StringBuilder stringBuilder=new StringBuilder();
                // Joins the ids with commas, with no comma before the first. For example,
                // `["12","30","45"]` becomes `"12,30,45"`, and an empty `mSelect` gives `""`.
                for (int i=0;i<mSelect.size();i++){
                    if(i==0){
                        stringBuilder.append(mSelect.get(i));
                    }else{
                        stringBuilder.append(",");
                        stringBuilder.append(mSelect.get(i));
                    }
                }
                frontBatchAppointReq.scheduleIds=stringBuilder.toString();
                frontBatchAppointReq.sceneSourceId=ApiClientHelpAppoint.SPORT_SCENE;
                // The user id is sent as an empty string.
                request.setUserId("");
                request.setRequestData(frontBatchAppointReq);
                ApiClientHelpAppoint.frontBatchAppoint(request, new ApiRequestCallBack<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // Success closes the popup first, then shows the dialog on the host
                        // Activity.
                        HelpAppointPop.this.dismiss();
                        showSucceedDialog();

                    }
                    @Override
                    public void onError(ApiResponse netModel) {
                        // The base callback's error handling runs first. The popup then closes;
                        // there is no retry, and the Activity is not finished, whatever the scene.
                        super.onError(netModel);
                        HelpAppointPop.this.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Confirm routes to `"/platform/main"` with `tab_index` `"1"` and neither dismisses nor
     * finishes anything itself. Cancel dismisses the popup and, for `COURSE_COMMENT`, finishes the
     * Activity. Touching outside the dialog does not close it.
     */
    private void showSucceedDialog() {
        CustomDialog dialog = new CustomDialog(mContext, CustomDialog.NORMAL_TYPE);
        dialog.setConfirmListener(new OnDialogConfirmClickListener() {
            @Override
            public void onDialogConfirmClick(View v, CustomDialog dialog) {
                Bundle bundle=new Bundle();
                bundle.putString("tab_index","1");
                RouterHelper.goRouter(mContext, "/platform/main",bundle);
            }
        });
        dialog.setCancleListener(new OnDialogCancleClickListener() {
            @Override
            public void onDialogCancleClick(View v, CustomDialog dialog) {
                HelpAppointPop.this.dismiss();
                if(ApiClientHelpAppoint.COURSE_COMMENT.equals(mSceneSourceId)){
                    mContext.finish();
                }
            }
        });
        dialog.show();
        dialog.setTitle("预约成功！");
        dialog.setContent("可以再运动日历查看预约的课程");
        dialog.setConfirmText("去查看");
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSelectStatusChange(int scheduleId) {
        if(mSelect.contains(scheduleId+"")){
            mSelect.remove(scheduleId+"");
        }else{
            mSelect.add(scheduleId+"");
        }
        mHelpAppointAdapter.update(mSelect);
        if(mSelect.size()==0){
            tv_disable.setVisibility(View.VISIBLE);
            tv_appoint.setVisibility(View.GONE);
        }else{
            tv_disable.setVisibility(View.GONE);
            tv_appoint.setVisibility(View.VISIBLE);
        }
    }
}
