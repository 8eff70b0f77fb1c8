/*
 * A title bar inflated from commonui_lknavbar into a RelativeLayout. The constructor reads the
 * title, right title, left and right icons and style from XML, then applies the white or dark
 * scheme. It wires the back icon to finish the hosting Activity. Both the right text and the right
 * click area call the single RightOptionClickListener. setRightButtons fills a horizontal
 * RecyclerView whose item clicks go to RightOptionsClickListener with the position. The listener
 * fields are read at click time, so they can be set at any point after construction. setRightTitle
 * and setLeftIconColor depend on navbarStyle and leftIcon as read from XML.
 */
package com.renmera.commonui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.R;
import com.renmera.commonui.adapter.RightOptionAdapter;
import com.renmera.commonui.bean.NavbarRightOptionButtonInfo;

public class LKNavigationBar extends RelativeLayout {

    private View rootview;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_right;
    private TextView tv_righttitle;

    private String title = "";
    private String rightTitle = "";
    /**
     * -1 means no leftIcon attribute was given, which lets the scheme's default back arrow be used
     * here and in setLeftIconColor.
     */
    private int leftIcon = -1;
    private int rightIcon = -1;
    /**
     * 0 is the white scheme and 1 the dark one. Any other value matches neither branch in init and
     * keeps the layout's own colours.
     */
    private int navbarStyle;
    private View iv_right_click;
    private RecyclerView lv_right_option;
    /**
     * Public, so it can also be assigned directly. While it is null, taps on the right-side list
     * items are ignored.
     */
    public RightOptionsClickListener rightOptionsClickListener;
    /**
     * Shared by the right text and the right icon area. While it is null, taps on both are
     * ignored.
     */
    public RightOptionClickListener rightOptionClickListener;

    public interface RightOptionsClickListener {

        void rightButtonsClick(int i);
    }


    public interface RightOptionClickListener {

        void rightButtonClick();
    }

    //导航栏样式，白色样式，黑色样式
    private final int WHITE_STYLE = 0;
    private final int DARK_STYLE = 1;

    public LKNavigationBar(Context context) {
        this(context, null);
    }

    public LKNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LKNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the attributes are read and the views wired exactly once
        // per instance.
        init(context, attrs);
    }

    private void init(Context context, final AttributeSet attrs) {
        //获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LKNavigationBar);
        // getString returns null when the attribute is absent, which replaces the "" initial
        // value. TextView then shows empty text.
        title = ta.getString(R.styleable.LKNavigationBar_title);
        rightTitle = ta.getString(R.styleable.LKNavigationBar_rightTitle);
        //左右图标
        leftIcon = ta.getResourceId(R.styleable.LKNavigationBar_leftIcon, -1);
        rightIcon = ta.getResourceId(R.styleable.LKNavigationBar_rightIcon, -1);
        //导航栏样式 黑色或者白色
        navbarStyle = ta.getInt(R.styleable.LKNavigationBar_navbarStyle, WHITE_STYLE);

        // The TypedArray is returned to the pool here, so every attribute must be read above this
        // line.
        ta.recycle();

        // Inflation must come before the findViewById calls, which look inside the inflated
        // children.
        inflate(getContext(), R.layout.commonui_lknavbar, this);
        rootview = findViewById(R.id.rootview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_righttitle = (TextView) findViewById(R.id.tv_righttitle);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right_click = findViewById(R.id.iv_right_click);
        lv_right_option = findViewById(R.id.lv_right_option);

        // Example: navbarStyle 1 gives a #322D46 background, a white back arrow and a white title.
        if (navbarStyle == WHITE_STYLE) {
            rootview.setBackgroundColor(Color.WHITE);
            iv_back.setImageResource(R.mipmap.navbar_icon_back_black);
            tv_title.setTextColor(Color.BLACK);
        } else if (navbarStyle == DARK_STYLE) {
            rootview.setBackgroundColor(Color.parseColor("#322D46"));
            iv_back.setImageResource(R.mipmap.navbar_icon_back_white);
            tv_title.setTextColor(Color.WHITE);
        }

        // A leftIcon from XML overrides the scheme arrow. Without one, every style other than dark
        // gets the black arrow, including unknown values.
        if (leftIcon == -1) {
            if (navbarStyle == DARK_STYLE) {
                iv_back.setImageResource(R.mipmap.navbar_icon_back_white);
            } else {
                iv_back.setImageResource(R.mipmap.navbar_icon_back_black);
            }
        } else {
            iv_back.setImageResource(leftIcon);
        }

        tv_title.setText(title);
        tv_righttitle.setText(rightTitle);
        if (rightIcon != -1) {
            iv_right.setImageResource(rightIcon);
        }

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an Activity context is finished. Any other context, such as a non-Activity
                // wrapper, makes the tap do nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        tv_righttitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightOptionClickListener != null) {
                    rightOptionClickListener.rightButtonClick();
                }
            }
        });

        iv_right_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightOptionClickListener != null) {
                    rightOptionClickListener.rightButtonClick();
                }
            }
        });

    }

    public void setLineColor(int lineColor, int width) {
    }

    /**
     * The colour follows the XML style: black text on white, white text on dark. Other style
     * values keep the current colour.
     */
    public void setRightTitle(String rightTitleStr) {

        if (navbarStyle == WHITE_STYLE) {
            tv_righttitle.setTextColor(Color.BLACK);
        } else if (DARK_STYLE == navbarStyle) {
            tv_righttitle.setTextColor(Color.WHITE);
        }
        tv_righttitle.setText(rightTitleStr);
    }

    //设置右侧文字的字体颜色
    public void setRightTitleColorAndText(int textColor) {

        try {
            tv_righttitle.setTextColor(textColor);
        } catch (Exception e) {
        }

    }

    /**
     * 设置左侧图标
     *
     * @param leftIconId 资源文件
     */
    public void setLeftIcon(int leftIconId) {
        iv_back.setImageResource(leftIconId);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTitleColor(int color) {
        tv_title.setTextColor(color);
    }

    public void setTitleTextStyle(int type) {
        // Expects a Typeface style constant such as NORMAL, BOLD, ITALIC or BOLD_ITALIC.
        tv_title.setTypeface(Typeface.defaultFromStyle(type));
    }

    public void setLineColor(int color) {
        setLineColor(color, dip2px(getContext(), 1));
    }

    /**
     * 设置左侧图标颜色
     *
     * @param color Color.WHITE,或者Color.BLACK
     */
    public void setLeftIconColor(int color) {
        // Has effect only when no leftIcon came from XML. setLeftIcon does not update leftIcon, so
        // a later call here can replace an icon set through it. Any colour except Color.WHITE
        // picks the black arrow.
        if (leftIcon == -1) {
            if (color == Color.WHITE) {
                iv_back.setImageResource(R.mipmap.navbar_icon_back_white);
            } else {
                iv_back.setImageResource(R.mipmap.navbar_icon_back_black);
            }
        }
    }

    /**
     * 设置导航条背景颜色
     *
     * @param color
     */
    public void setBarColor(int color) {
        rootview.setBackgroundColor(color);
    }

    /**
     * 设置右侧图标
     *
     * @param rightIconId 资源文件
     */
    public void setRightIcon(int rightIconId) {
        iv_right.setImageResource(rightIconId);
    }

    /**
     * Requires the context to be an Activity, or the cast throws. Each call installs a new adapter
     * and layout manager, replacing earlier buttons.
     */
    public void setRightButtons(NavbarRightOptionButtonInfo navbarRightOptionButtonInfo) {
        RightOptionAdapter rightOptionAdapter = new RightOptionAdapter((Activity) getContext(), navbarRightOptionButtonInfo);
        // reverseLayout true lays items out from the end edge, so item 0 sits at the far right in
        // a left-to-right layout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true);
        lv_right_option.setLayoutManager(linearLayoutManager);
        lv_right_option.setAdapter(rightOptionAdapter);
        rightOptionAdapter.setOnItemClicklistener(new RightOptionAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

                if (rightOptionsClickListener != null) {
                    // Forwards the position reported by the adapter.
                    rightOptionsClickListener.rightButtonsClick(position);
                }

            }
        });
    }

    public void setRightOptionsClickListener(RightOptionsClickListener rightOptionsClickListener) {

        this.rightOptionsClickListener = rightOptionsClickListener;
    }

    public void setRightOptionClickListener(RightOptionClickListener rightOptionClickListener) {

        this.rightOptionClickListener = rightOptionClickListener;
    }

    /**
     * Rounds to the nearest pixel for positive input. Example: density 2.75 and 1 dp gives 2.75 +
     * 0.5 = 3.25, which casts to 3.
     */
    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status bar dimension by name. If it is not found, the identifier
        // is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(identifier);
    }
}
