/*
 * A settings-style row view that inflates its child layout into itself and reads the login_rowView
 * styled attributes to set a left icon and label, a right text, two optional right images and a
 * bottom divider. The constructor fixes the first appearance, and the public setters change each
 * part afterwards. A count badge can be attached to the right text, either up front through
 * setBadgeAsRight or lazily through setBadgeView. The nested listener sends a stored URL to
 * UrlRouter when a row is clicked.
 */
package com.renmera.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.common.business.router.UrlRouter;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.BadgeView;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.login.R;

public class LoginItemRowView extends RelativeLayout {

    String item_name;
    LinearLayout ll_row;
    /**
     * For the three image fields a value of 0 means no resource was given, and the constructor
     * then hides the matching view.
     */
    int item_img = 0,item_right_img = 0,item_align_right = 0,line_margin_left = 0;
    Boolean show_line = true,is_badge = false;
    CustomImageView iv_item_left;
    TextView tv_item_left;
    View v_item_line;
    TextView tv_item_right;
    ImageView iv_item_right,iv_align_right;
    BadgeView badgeView;
    Context mContext;
    /**
     * The sizes are sp values (16 for the left text, 12 for the right) and serve as fallbacks when
     * the attributes are absent; the colors are resource ids, not color ints.
     */
    int textSize = 16 ,textColor = R.color.color_black,rightTextSize = 12,rightTextColor = R.color.color_black;

    public LoginItemRowView(Context context) {
        // Passing null attrs means every attribute read falls back to the field defaults above.
        this(context,null);
    }

    public LoginItemRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //读取自定义属性
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.login_rowView);
        mContext = context;
        //获取图片id
        item_img = attributes.getResourceId(R.styleable.login_rowView_item_img,item_img);
        //获取行名字
        item_name = attributes.getString(R.styleable.login_rowView_item_name);

        //current no effect
        line_margin_left = attributes.getDimensionPixelOffset(R.styleable.login_rowView_item_line_margin_left,line_margin_left);

        //是否显示底部线
        show_line  = attributes.getBoolean(R.styleable.login_rowView_show_line,show_line);

        //which view need badge show
        is_badge = attributes.getBoolean(R.styleable.login_rowView_is_badge,is_badge);

        //text size
        textSize = attributes.getInt(R.styleable.login_rowView_item_textSize,textSize);

        // Read with getInt, so a plain number is expected; it is applied as sp further down.
        rightTextSize = attributes.getInt(R.styleable.login_rowView_rightTextSize,rightTextSize);

        //右边图片
        item_right_img = attributes.getResourceId(R.styleable.login_rowView_item_right_img,item_right_img);

        //右边内容
        item_align_right = attributes.getResourceId(R.styleable.login_rowView_item_align_right,item_align_right);
        // Inflating must come before the findViewById lookups below, because the child views only
        // exist after this call.
        inflate(getContext(), R.layout.login_view_row_item, this);

        // All attribute reads are done by this point; the TypedArray must not be used after
        // recycle.
        attributes.recycle();

        ll_row = (LinearLayout) findViewById(R.id.ll_row);
        iv_item_left  = (CustomImageView) findViewById(R.id.iv_item_left);
        tv_item_left = (TextView) findViewById(R.id.tv_item_left);
        tv_item_right = (TextView) findViewById(R.id.tv_item_right);
        iv_item_right = (ImageView) findViewById(R.id.iv_item_right);
        iv_align_right = (ImageView) findViewById(R.id.iv_align_right);
        v_item_line = findViewById(R.id.v_item_line);

        // For example, the default rightTextSize 12 becomes 12sp.
        tv_item_right.setTextSize(TypedValue.COMPLEX_UNIT_SP,rightTextSize);
        tv_item_left.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);

        tv_item_left.setText(item_name);
        // The left image stays visible only when item_img resolved to a non-zero id.
        if(item_img == 0){
            iv_item_left.setVisibility(GONE);
        }else {
            iv_item_left.getImageView().setImageResource(item_img);
        }
        if(item_right_img != 0){
            iv_item_right.setImageResource(item_right_img);
        }else {
            iv_item_right.setVisibility(GONE);
        }
        if(item_align_right == 0){
            iv_align_right.setVisibility(GONE);
        }else {
            iv_align_right.setImageResource(item_align_right);
        }
        // The divider keeps the layout's own visibility unless the attribute turns it off.
        if(!show_line){
            v_item_line.setVisibility(GONE);
        }
    }

    /**
     * 动态显示badge
     * @param num
     */
    public void setBadgeView(int num){
        // The badge is created once, anchored on the right text, and reused by later calls.
        if(badgeView == null){
            badgeView = new BadgeView(mContext,tv_item_right);
            badgeView.setBadgePosition(5);//设置位置
        }
        // Worked cases: 0 hides the badge, 150 shows "99+", 7 shows "7"; a negative number also
        // takes the last branch and shows, for example, "-3".
        if(num == 0){
            badgeView.hide();
        }else if(num > 99){
            badgeView.setText("99+");
            badgeView.show();
        }else {
            badgeView.setText(String.valueOf(num));
            badgeView.show();
        }
    }

    /**
     * 动态设置右边文字
     * @param str
     */
    public void setRightText(String str){
        tv_item_right.setText(str);
    }

    /**
     * 动态设置左边文字
     * @param str
     */
    public void setLeftText(String str){
        tv_item_left.setText(str);
    }

    /**
     * 显示左边图片
     * @param pic
     */
    public void setLeftImage(int pic){
        // This re-shows the view if the constructor hid it because no item_img was given.
        if(iv_item_left.getVisibility() == GONE){
            iv_item_left.setVisibility(VISIBLE);
        }
        iv_item_left.getImageView().setImageResource(pic);
    }


    public void setLeftImage(String pic){
        if(iv_item_left.getVisibility() == GONE){
            iv_item_left.setVisibility(VISIBLE);
        }
        // The image is loaded from a string source through the shared loader with its fade effect.
        ImageLoadFactory.getLoad().loadImageFadeAway(iv_item_left,pic);
    }


    /**
     * Visibility is not touched, so if the constructor hid this view because item_right_img was 0,
     * the new image stays invisible.
     */
    public void setRightImage(int pic){
        iv_item_right.setImageResource(pic);
    }

    /**
     * 动态改变显示左边图片
     * @param showAble
     */
    public void showLeftImage(boolean showAble){
        if(showAble){
            iv_item_left.setVisibility(VISIBLE);
        }else {
            iv_item_left.setVisibility(GONE);
        }
    }

    /**
     * 动态改变显示下划线
     * @param showAble
     */
    public void showItemLine(boolean showAble){
        if(showAble){
            v_item_line.setVisibility(VISIBLE);
        }else {
            v_item_line.setVisibility(GONE);
        }
    }

    /**
     * 动态显示设置分割线的左边位移
     * @param margin_left
     */
    public void setLineMarginLeft(int margin_left){
        v_item_line.setTranslationX(margin_left);
    }

    /**
     * 在右边文字上创建隐藏的badge
     * @param is_badge
     */
    public void setBadgeAsRight(Boolean is_badge){
        // When true this always builds a new hidden badge and replaces any existing one; when
        // false nothing changes.
        if(is_badge){
            badgeView = new BadgeView(mContext,tv_item_right);
            badgeView.setBadgePosition(5);//设置位置
            badgeView.hide();
        }
    }

    /**
     * 设置左边字体大小
     * @param size
     */
    public void setLeftTextSize(int size){
        tv_item_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置左边字体颜色
     * @param color
     */
    public void setLeftTextColor(int color){
        // The argument is a color resource id and is resolved through ContextCompat before it is
        // applied.
        tv_item_left.setTextColor(ContextCompat.getColor(mContext,color));
    }

    /**
     * 设置右边字体大小
     * @param size
     */
    public void setRightTextSize(int size){
        tv_item_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }


    /**
     * 设置右边字体颜色
     * @param color
     */
    public void setRightTextColor(int color){
        tv_item_right.setTextColor(ContextCompat.getColor(mContext,color));
    }

    /**
     * 设置控件外边距
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        // This works on any view passed in, not only this row; it does nothing when the view's
        // layout params do not carry margins.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Static, so it holds no reference to a row; each instance keeps its own context and URL.
     */
    public static class ItemRowClickListener implements OnClickListener{

        String url;
        private Context mContext;

        public ItemRowClickListener(Context context,String url){
            this.url = url;
            mContext=context;
        }

        @Override
        public void onClick(View v) {
            // The stored context is cast to Activity, so the listener must be built with an
            // Activity context.
            UrlRouter router = new UrlRouter((Activity) mContext);
            router.router(url);
        }
    }
}
