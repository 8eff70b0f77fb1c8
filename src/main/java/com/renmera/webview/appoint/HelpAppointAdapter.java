/*
 * Binds recommended schedules into selectable rows showing coach photo and name, course, store
 * with distance, time, marketing tag and class tags. The selection is a list of schedule ids as
 * strings owned by the caller, and the adapter only reads it. A tap reports the row's schedule id
 * to OnSelectStatusChangeListener, and the marks are redrawn when the caller hands back a list
 * through update.
 */
package com.renmera.webview.appoint;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.commonui.view.FlowLayout;
import com.renmera.webview.R;
import com.renmera.webview.appoint.api.ScheduleRecommendResp;

import java.util.List;

public class HelpAppointAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ScheduleRecommendResp.DataBean.ScheduleListBean> mScheduleList;
    private OnSelectStatusChangeListener mOnSelectStatusChangeListener;

    /**
     * Both lists are kept by reference, not copied, so the caller's later edits show up on the
     * next bind.
     */
    public HelpAppointAdapter(Activity activity, List<ScheduleRecommendResp.DataBean.ScheduleListBean> scheduleList, List<String> select) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        mSelect = select;
        mScheduleList = scheduleList;
    }

    /**
     * Matched against the schedule id turned into a string; for example, id 42 is marked selected
     * when the list holds "42".
     */
    private List<String> mSelect;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpAppointViewHolder(inflater.inflate(R.layout.item_help_appoint, parent, false));
    }

    public void setOnSelectStatusChangeListener(OnSelectStatusChangeListener mOnSelectStatusChangeListener) {
        this.mOnSelectStatusChangeListener = mOnSelectStatusChangeListener;
    }

    /**
     * Replaces the selection and rebinds every row, which is how the selection marks change after
     * a tap.
     */
    public void update(List<String> select) {
        mSelect = select;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HelpAppointViewHolder viewHolder = (HelpAppointViewHolder) holder;
        final ScheduleRecommendResp.DataBean.ScheduleListBean bean = mScheduleList.get(position);
        viewHolder.tv_coach_name.setText(bean.getCoachName());
        viewHolder.tv_course_name.setText(bean.getClassName());
        // A null distance leaves the store name followed by a single trailing space.
        viewHolder.tv_shop_name.setText(bean.getStoreName() + " " + (bean.getDistance() == null ? "" : bean.getDistance()));
        viewHolder.tv_course_time.setText(bean.getTimeDesc());
        viewHolder.tv_marketing_tag.setText(bean.getMarketingTag());

        List<ScheduleRecommendResp.DataBean.ScheduleListBean.ClassTagsBean> classTags = bean.getClassTags();
        if (classTags != null && classTags.size() > 0) {
            viewHolder.flow_layout.setVisibility(View.VISIBLE);
            // A recycled holder still carries the previous row's tags, so they are cleared before
            // this row's tags are added.
            viewHolder.flow_layout.removeAllViews();
            // One params instance is shared by every tag added below.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int size = classTags.size();
            for (int i = 0; i < size; i++) {
                // Inflated without a parent, so the tag's size comes from the layoutParams passed
                // to addView.
                View tagView = inflater.inflate(R.layout.item_help_appoint_flow, null);
                TextView tv_group_detail_tag = (TextView) tagView.findViewById(R.id.tv_group_detail_tag);
                tv_group_detail_tag.setText(classTags.get(i).getName());
                viewHolder.flow_layout.addView(tagView,layoutParams);
            }
        }else{
            // The tag area is hidden rather than cleared; old tags stay inside until this holder
            // next binds a row that has tags.
            viewHolder.flow_layout.setVisibility(View.GONE);
        }

        ImageLoadFactory.getLoad().loadImageFadeAway(viewHolder.iv_coach, bean.getCoachPic());
        if (mSelect.contains(bean.getScheduleId()+"")) {
            viewHolder.iv_select.setImageResource(R.mipmap.icon_select);
        } else {
            viewHolder.iv_select.setImageResource(R.mipmap.icon_unselect);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change mSelect itself. The listener must update the
                // selection and call update for the mark to change.
                if (mOnSelectStatusChangeListener != null) {
                    mOnSelectStatusChangeListener.onSelectStatusChange(bean.getScheduleId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null schedule list shows no rows.
        return mScheduleList == null ? 0 : mScheduleList.size();
    }

    static class HelpAppointViewHolder extends RecyclerView.ViewHolder {
        CustomImageView iv_coach;
        TextView tv_course_name;
        TextView tv_coach_name;
        ImageView iv_select;
        TextView tv_shop_name;
        TextView tv_course_time;
        TextView tv_marketing_tag;
        FlowLayout flow_layout;

        public HelpAppointViewHolder(View itemView) {
            super(itemView);
            flow_layout = (FlowLayout) itemView.findViewById(R.id.flow_layout);
            iv_coach = (CustomImageView) itemView.findViewById(R.id.iv_coach);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            tv_coach_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_course_time = (TextView) itemView.findViewById(R.id.tv_course_time);
            tv_course_name = (TextView) itemView.findViewById(R.id.tv_course_name);
            tv_marketing_tag = (TextView) itemView.findViewById(R.id.tv_marketing_tag);
        }
    }

    public interface OnSelectStatusChangeListener {
        void onSelectStatusChange(int scheduleId);
    }

}
