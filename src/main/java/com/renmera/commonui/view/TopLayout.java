/*
 * Configurable title bar. The constructor reads a style number and up to two titles from XML
 * attributes, inflates the bar layout, and then lets setUi reveal the preset group of child views
 * for that style. Every clickable child routes through this class's single onClick. That method
 * handles cancel and back itself by finishing the host Activity, and it forwards each click to an
 * optional registered callback. Extra widgets live in ViewStubs that the show and init methods
 * inflate on demand. setJoinCircle, showRightCity, setRightCity and setTimeRange check their view
 * for null, so they do nothing until the matching stub has been inflated.
 */
package com.renmera.commonui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renmera.commonui.R;

/**
 * 顶部布局
 */
public class TopLayout extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = "TopLayout.java";

    RelativeLayout rl_top, rl_message;                 // 主布局
    ImageView iv_back, iv_function;               //返回、更多
    TextView tv_title;               //标题
    TextView tv_message_num;         //消息数量
    LinearLayout ll_center_city;                 //选择城市
    TextView tv_web_title;            //网页标题
    TextView tv_center_city;         //中间的城市
    TextView tv_cancel;                //搜索界面的取消
    FrameLayout layout_search;            //搜索框背景
    ClearEditText et_search;           //搜索框
    FrameLayout layout_search_V6;            //V6搜索框背景
    ClearEditText et_search_V6;           //V6搜索框
    TextView tv_function;        //发布动态，常用联系人
    TextView btn_goto_private;        //去私聊

    BadgeView badgeView;         //小圆点

    Activity activity;

    TextView function_confirm; //右上角百分比表单的确定

    private TopLayoutClickCallBack callBack;

    TextView tv_title2;

    Button btn_join_circle; //加入圈子

    public TopLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        //读取声明的参数
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopLayout);
        // The style defaults to 1 when the attribute is absent. titleName and titleName2 are null
        // when their attributes are not set.
        Integer style = a.getInteger(R.styleable.TopLayout_uiStyle, 1);
        String titleName = a.getString(R.styleable.TopLayout_top_title);
        String titleName2 = a.getString(R.styleable.TopLayout_top_title2);
        // Every attribute is read before recycle, because the TypedArray must not be used
        // afterwards.
        inflate(getContext(), R.layout.top_layout, this);
        a.recycle();

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);     //主布局
        rl_message = (RelativeLayout) findViewById(R.id.rl_message);     //消息提示
        iv_back = (ImageView) findViewById(R.id.iv_back);    //返回
        iv_function = (ImageView) findViewById(R.id.iv_function);     //less or function btn
        tv_title = (TextView) findViewById(R.id.tv_title);          //标题
        tv_message_num = (TextView) findViewById(R.id.tv_message_num);  //消息数量
        ll_center_city = (LinearLayout) findViewById(R.id.ll_center_city);    //中间的城市
        tv_web_title = (TextView) findViewById(R.id.tv_web_title);     //网页标题
        tv_center_city = (TextView) findViewById(R.id.tv_center_city);   //中间的城市
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);           //搜索界面的取消
        layout_search = (FrameLayout) findViewById(R.id.layout_search);
        et_search = (ClearEditText) findViewById(R.id.et_search);       //搜索框
        et_search_V6 = (ClearEditText) findViewById(R.id.et_search_V6);       //V6搜索框
        layout_search_V6 = (FrameLayout) findViewById(R.id.layout_search_V6);
        tv_function = (TextView) findViewById(R.id.tv_function);      //发布动态btn
        btn_goto_private = (TextView) findViewById(R.id.btn_goto_private);      //去私聊
        function_confirm = (TextView) findViewById(R.id.function_confirm); //右上角百分比表单的确定

        // The constructor's context must itself be an Activity. A wrapped context makes this cast
        // throw ClassCastException. The Activity is used later by onClick and setTitleColor.
        activity = (Activity) context;

        tv_title.setText(titleName);

        et_search.setHideCloseView(true);       //隐藏搜索框的清除按钮
        et_search_V6.setHideCloseView(true);       //隐藏V6搜索框的清除按钮

        // The second title view exists only once its stub is inflated, so tv_title2 stays null
        // unless top_title2 was given. setBgAlpha checks for that case.
        if (titleName2 != null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_title2);
            viewStub.inflate();
            tv_title2 = findViewById(R.id.tv_title2);
            tv_title2.setText(titleName2);
        }

        // setUi only ever sets views to VISIBLE. What shows afterwards is therefore the layout's
        // defaults plus the chosen style's group.
        setUi(style);
        function_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_function.setOnClickListener(this);
        tv_function.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        ll_center_city.setOnClickListener(this);
        btn_goto_private.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        //初始化小圆点
        badgeView = new BadgeView(context, tv_message_num);
        badgeView.setTextColor(0xffffffff);   //字体颜色
        badgeView.setBadgeBackgroundColor(ContextCompat.getColor(context,R.color.text_color_red));    //位置标签的背景颜色

    }

/******************************************************************  public method  **************************************************************************/

    public void setMsg_num(int msg_num) {
        // A count of 0 hides the badge. Any other value, negatives included, shows it with the
        // number as its text; for example, 5 gives "5".
        if(msg_num == 0){
            badgeView.hide();
        }else {
            badgeView.show();
            badgeView.setText(String.valueOf(msg_num));
        }
    }

    public void setBgAlpha(int alpha_progress) {
        // alpha_progress is meant to lie in 0..255. It sets both the background alpha and the
        // alpha of the black title text, so 0 makes them transparent and 255 makes them opaque.
        // mutate() keeps this alpha change from reaching other views that share the same drawable
        // resource.
        rl_top.getBackground().mutate().setAlpha(alpha_progress);                //背景
        tv_title.setTextColor(Color.argb(alpha_progress, 0, 0, 0));      //标题
        if (tv_title2 != null) {
            tv_title2.setTextColor(Color.argb(alpha_progress, 0, 0, 0));
        }
    }

    public void setUi(Integer style) {

        // Unboxing a null style throws here. Values outside 1 to 9 match no case and change
        // nothing. No case hides anything, so a second call with another style adds its views to
        // those already shown.
        switch (style) {
            case 1:
                ll_center_city.setVisibility(VISIBLE);
                iv_function.setVisibility(VISIBLE);
                break;
            case 2:
                tv_title.setVisibility(VISIBLE);
                break;
            case 3:
                iv_back.setVisibility(VISIBLE);
                tv_title.setVisibility(VISIBLE);
                break;
            case 4:
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(VISIBLE);
                tv_function.setVisibility(VISIBLE);
                break;
            case 5:  //搜索
                layout_search.setVisibility(VISIBLE);
                break;
            case 6:
                rl_message.setVisibility(VISIBLE);
                tv_message_num.setVisibility(VISIBLE);
                tv_title.setVisibility(VISIBLE);
                break;
            case 7: //搜索结果页
                iv_back.setVisibility(View.VISIBLE);
                break;
            case 8:
                iv_back.setVisibility(VISIBLE);
                tv_title.setVisibility(VISIBLE);
                iv_function.setVisibility(VISIBLE);
                break;
            case 9: //V6搜索
                layout_search_V6.setVisibility(VISIBLE);
                break;
        }
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }


    public void setCenterCity(String city) {
        tv_center_city.setText(city);
    }

    public void setTitle2(String title) {
        // Requires top_title2 to have been set in XML, because only then is tv_title2 assigned.
        tv_title2.setText(title);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setWebTitle(String title) {
        // Reveals the web title on first use, whatever style setUi applied.
        tv_web_title.setVisibility(VISIBLE);
        tv_web_title.setText(title);
    }

    public void setFunction(String functionName) {
        tv_function.setText(functionName);
    }


/******************************************************************  onclick  **************************************************************************/

    @Override
    public void onClick(View v) {
        // Order matters here. Cancel finishes the Activity with its exit animation before the
        // callback runs. The callback then sees every click. Back finishes only after the callback
        // has run. Other views, such as iv_function, tv_function or the stub widgets, are only
        // forwarded to the callback.
        if (v.getId() == R.id.tv_cancel) {
            activity.finish();
            // overridePendingTransition must follow finish to replace the closing animation. The 0
            // means no animation for the screen being revealed.
            activity.overridePendingTransition(0, R.anim.out);
        }
        if (callBack != null) {
            callBack.onClick(v);
        }
        if (v.getId() == R.id.iv_back) {
            activity.finish();
        }
    }

    //日历-确定按钮
    public void isShowConfirmBtn(boolean show, String... function) {
        // Only the first vararg is used as the button text. With none given, the text falls back
        // to "确定".
        if (show) {
            function_confirm.setVisibility(VISIBLE);
            if (function.length > 0) {
                function_confirm.setText(function[0]);
            } else {
                function_confirm.setText("确定");
            }
        } else {
            function_confirm.setVisibility(GONE);
        }
    }

    public void setJoinCircle(String title) {
        if (btn_join_circle != null) {
            btn_join_circle.setText(title);
        }
    }

    ImageView iv_top_question, iv_electronic_history; //动态

    public void showElectronicHistory(boolean is_active) {
        // A ViewStub can be inflated only once, and it leaves the hierarchy afterwards. A second
        // call would find no stub and throw, so this method and the other stub methods below must
        // each run at most once.
        ViewStub vs_electronic_history = (ViewStub) findViewById(R.id.vs_electronic_btn);
        vs_electronic_history.inflate();
        iv_top_question = findViewById(R.id.iv_top_question);         //问号
        iv_electronic_history = findViewById(R.id.iv_electronic_history);   //电子保存单

        iv_electronic_history.setOnClickListener(this);

        // When inactive, the question icon is hidden and gets no listener. The history icon is
        // clickable either way.
        if (is_active) {
            iv_top_question.setOnClickListener(this);
        } else {
            iv_top_question.setVisibility(GONE);
        }
    }

    // 点击事件
    public void setTopLayoutClickCallBack(TopLayoutClickCallBack clickCallBack) {
        callBack = clickCallBack;
    }

    public interface TopLayoutClickCallBack {
        void onClick(View v);
    }

    LinearLayout ll_time_range; //动态
    TextView tv_time_range; //时间范围

    // 时间范围
    public void showTimeRange() {

        // Follows the same one-time stub rule. setTimeRange does nothing until this has run, and
        // clicks on the range row reach only the callback.
        ViewStub vs_time_range = (ViewStub) findViewById(R.id.vs_time_range);
        vs_time_range.inflate();
        ll_time_range = findViewById(R.id.ll_time_range);
        tv_time_range = findViewById(R.id.tv_time_range);

        ll_time_range.setOnClickListener(this);

    }

    public void showIvFunction(int res){
        // Reveals iv_function if it was gone, then swaps its image. res must be a drawable
        // resource id.
        if(iv_function.getVisibility() == View.GONE){
            iv_function.setVisibility(View.VISIBLE);
        }
        iv_function.setImageResource(res);
    }
    public void goneIvFunction(){
        iv_function.setVisibility(View.GONE);
    }

    LinearLayout ll_right_city_or_store; //动态
    TextView tv_right_city_or_store;

    //初始化右侧城市
    public void initRightCity(boolean visible) {

        // One-time stub inflation. visible sets the initial visibility, and showRightCity and
        // setRightCity are no-ops until this runs.
        ViewStub vs_right_city_or_store = (ViewStub) findViewById(R.id.vs_right_city_or_store);
        vs_right_city_or_store.inflate();
        ll_right_city_or_store = findViewById(R.id.ll_right_city_or_store);
        tv_right_city_or_store = findViewById(R.id.tv_right_city_or_store);

        ll_right_city_or_store.setOnClickListener(this);

        ll_right_city_or_store.setVisibility(visible? VISIBLE : GONE);
    }
    //显示右侧城市
    public void showRightCity(boolean visible) { if(ll_right_city_or_store != null){ll_right_city_or_store.setVisibility(visible? VISIBLE : GONE);} }
    //设置右侧城市
    public void setRightCity(String str) {
        if(tv_right_city_or_store != null){
            tv_right_city_or_store.setText(str);
        }
    }

    public void showCircleJoin() {
        // One-time stub inflation. setJoinCircle has no effect before this, and clicks on the
        // button go through onClick to the callback.
        ViewStub vs_join_circle = (ViewStub) findViewById(R.id.vs_join_circle);
        vs_join_circle.inflate();
        btn_join_circle = findViewById(R.id.btn_join_circle);
        btn_join_circle.setOnClickListener(this);
    }

    public void setTimeRange(String str) {
        if(tv_time_range != null){tv_time_range.setText(str);}
    }

    public EditText getSearchEditText() {
        // Returns the regular search field, not et_search_V6, which style 9 shows.
        return et_search;
    }

    public void setTitleColor(int colorId) {
        // colorId is a color resource id resolved through the host Activity, not a color value.
        tv_title.setTextColor(ContextCompat.getColor(activity, colorId));
    }

    public void isShowTvFunction(boolean show){
        if(show){
            tv_function.setVisibility(VISIBLE);
        }else{
            tv_function.setVisibility(GONE);
        }
    }

    /**
     * 是否显示后退按钮
     * @param isShow
     */
    public void showBack(boolean isShow){
        if(isShow){
            iv_back.setVisibility(VISIBLE);
        }else{
            iv_back.setVisibility(GONE);
        }
    }

    public void showGotoPrivate(){
        btn_goto_private.setVisibility(View.VISIBLE);
    }
}
