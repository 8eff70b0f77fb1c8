/*
 * Binds complaint and report options in a single-choice list: each row shows the option's content
 * text and a selected icon only when its position equals selectedPosition. setSelectedPosition
 * stores the new choice and redraws every row, so the row chosen before loses its icon at the same
 * time.
 */
package com.renmera.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmera.im.R;
import com.renmera.im.bean.IMReportBean;

import java.util.List;

/**
 * description: @IM投诉举报适配器实体
 */

public class IMComplaintReportAdapter extends BaseRecycleAdapter<IMReportBean.DataBean> {

    /**
     * -1 matches no row, so no row shows the selected icon until a position is set.
     */
    public int selectedPosition = -1;

    public IMComplaintReportAdapter(List<IMReportBean.DataBean> data) {
        super(data);
    }

    @Override
    protected void bindData(BaseViewHolder helper, int position) {
        TextView textView = (TextView) helper.getView(R.id.tv_content);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_select);

        // A null entry returns early, leaving that row's views as they were last bound.
        IMReportBean.DataBean item = datas.get(position);
        if (item == null) {
            return;
        }

        textView.setText(item.getContent());
        if (selectedPosition == position) {
            imageView.setImageResource(R.mipmap.icon_select);
        } else {
            imageView.setImageResource(R.mipmap.un_select);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_item_report;
    }

    /**
     * 选中position
     * @param position 选中的position
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
