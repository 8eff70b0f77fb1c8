/*
 * Shows picked bitmaps in a grid where only the position last passed to showDelete displays a
 * delete icon. Tapping that icon passes the row's position to the registered DeleteListener; the
 * adapter itself removes no bitmap, so updating the data and refreshing are left to the listener.
 */
package com.renmera.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.common.business.adapter.CommonAdapter;
import com.renmera.commonui.utils.ViewHolder;
import com.renmera.commonui.view.RoundCornerImageView;
import com.renmera.im.R;

public class IMSelectImageAdapter extends CommonAdapter<Bitmap> {

    /**
     * -1 hides the delete icon on every item, and showDelete redraws all items so an earlier
     * choice is hidden again.
     */
    int delete_position = -1;

    public void showDelete(int position) {
        delete_position = position;
        notifyDataSetChanged();
    }

    public IMSelectImageAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, Bitmap item) {
    }

    @Override
    public void convert(ViewHolder helper, Bitmap item, final int position) {
        RoundCornerImageView iv_logo = (RoundCornerImageView) helper.getView(R.id.item_image);
        iv_logo.setImageBitmap(item);

        if (delete_position == position) {
            helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_delete).setVisibility(View.GONE);
        }

        // The click listener is set again on each bind, so the captured position is the row now
        // bound; with no listener registered a tap does nothing.
        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.deleteByPosition(position);
                }

            }
        });
    }

    DeleteListener listener;

    public void setDeleteListener(DeleteListener listener) {
        this.listener = listener;
    }


    public interface DeleteListener {
        public void deleteByPosition(int position);
    }
}
