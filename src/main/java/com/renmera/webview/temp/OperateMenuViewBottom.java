/*
 * Hosts the option list inside a bubble-shaped container. init inflates the layout, attaches an
 * OptionsAdapter and registers this view as the adapter's click listener, so onOperateItemClick
 * forwards each tapped position to the listener its owner sets. fillData colours the bubble and
 * loads the items.
 */
package com.renmera.webview.temp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.renmera.commonui.view.CustomListView;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.webview.R;
import com.renmera.webview.bean.PopMenuInfo;

public class OperateMenuViewBottom extends FrameLayout implements OnOperateItemClickListener {
	private OnOperateItemClickListener mOnOperateItemClickListener;
	private OptionsAdapter mOptionsAdapter;

	public OperateMenuViewBottom(Context context) {
		super(context);
		init(context);
	}

	public OperateMenuViewBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OperateMenuViewBottom(Context context, AttributeSet attrs,
                                 int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflate(getContext(), R.layout.webview_operate_big_project_view_bottom, this);
		CustomListView lvOptions = (CustomListView) findViewById(R.id.lv_options);

		mOptionsAdapter = new OptionsAdapter(context);
		mOptionsAdapter.setOnOperateItemClickListener(this);
		lvOptions.setAdapter(mOptionsAdapter);
	}

	public void fillData(PopMenuInfo bean) {
		final RenmeraBubbleLinearLayout ll_button = (RenmeraBubbleLinearLayout) findViewById(R.id.ll_button);
		// Style 0, which OperateMenuPop pairs with a dimmed backdrop, gets a white bubble; any
		// other style, or a null bean, gets the black80 colour.
		if (bean != null && bean.style == 0) {
			ll_button.setBubbleColor(ActivityCompat.getColor(getContext(), R.color.white));
		} else {
			ll_button.setBubbleColor(ActivityCompat.getColor(getContext(), R.color.text_color_black80));
		}
		// Posted so the bubble already has its laid-out width; the arrow is placed 26dp in from
		// the right edge.
		ll_button.post(new Runnable() {

			@Override
			public void run() {
				ll_button.setArrowPosition(ll_button.getWidth() - DisplayUtil.dip2px(26));
			}
		});
		ll_button.setUpBubbleDrawable();
		// A null bean clears the list and passes style 0 to the adapter.
		mOptionsAdapter.update(bean == null ? null : bean.items, bean == null ? 0 : bean.style);
	}



	public void setOnOperateItemClickListener(OnOperateItemClickListener onOperateItemClickListener) {
		this.mOnOperateItemClickListener = onOperateItemClickListener;
	}

	@Override
	public void onOperateItemClick(int position) {
		if(mOnOperateItemClickListener != null){
			mOnOperateItemClickListener.onOperateItemClick(position);
		}
	}
}
