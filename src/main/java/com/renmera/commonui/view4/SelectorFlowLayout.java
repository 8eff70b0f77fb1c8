/*
 * Lays out children left to right and wraps to a new row when the next child plus its margins
 * would pass the measured width, optionally centering each row, and also acts as a single- or
 * multi-select group of text chips. onMeasure splits the visible children into rows and stores
 * them in mAllViews, mLineHeight and mLineWidth, and onLayout reads those lists, so layout always
 * uses the latest measure pass. addChildTextView rebuilds the children as TextViews and fills
 * checkViews, keyed by child index. Click handlers and selectItem share checkViews and
 * lastCheckedItem to restyle items. Colors and background resources should be set before
 * addChildTextView so the unchecked look is applied when the items are created.
 */
package com.renmera.commonui.view4;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmera.sdk.common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectorFlowLayout extends ViewGroup {
    //是否水平居中
    private boolean centerHorizontal;
    //选中的背景颜色
    private int checkBackground;
    //非选中的背景颜色
    private int unCheckBackground;
    //选中的文本色
    private int checkTextColor;
    //非选中的文本色
    private int unCheckTextColor;
    //最大可选中数量
    private int maxCheckNum = 0;
    //是否是多选
    private boolean isMultSelect = false;
    //为true时不响应点击
    private boolean isEnable = false;
    //单选中上次点击的角标
    private int lastCheckedItem = -1;
    private Context mContext;
    /**
     * Rows found by onMeasure; index i of mAllViews, mLineHeight and mLineWidth describes the same
     * row, and each mLineWidth value includes the left and right padding.
     */
    private List<List<View>> mAllViews = new ArrayList<List<View>>();
    private List<Integer> mLineHeight = new ArrayList<>();
    private List<Integer> mLineWidth = new ArrayList<>();
    /**
     * Checked flag per child index; addChildTextView creates every entry as false, and
     * getCheckedItem reports keys in HashMap iteration order.
     */
    private Map<Integer, Boolean> checkViews = new HashMap<>();
    private onItemChildClickListener onItemChildClickListener;

    public SelectorFlowLayout(Context context) {
        super(context);
        mContext = mContext;
    }

    public SelectorFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = mContext;
        initFromAttributes(context, attrs);
    }

    public SelectorFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * Reads no attributes, so all styling comes from the setters.
     */
    private void initFromAttributes(Context context, AttributeSet attrs){
    }
    /* Custom params class */

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }

    /**
     * Children added without params get wrap_content with zero margins; onMeasure and onLayout
     * cast every child's params to this class.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Converting foreign params keeps only width and height, so any margins on a
     * MarginLayoutParams source are dropped.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    public boolean isCenterHorizontal() {
        return centerHorizontal;
    }

    /**
     * The XOR is true only when the value actually changes, so setting the same value skips
     * requestLayout.
     */
    public void setCenterHorizontal(boolean centerHorizontal) {
        boolean currentValue = this.centerHorizontal;
        if (currentValue ^ centerHorizontal) {
            this.centerHorizontal = centerHorizontal;
            requestLayout();
        }
    }



    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // raw sizes
        int awidth = MeasureSpec.getSize(widthMeasureSpec);
        int aheight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // frame paddings
        int setPaddingWidth = getPaddingLeft() + getPaddingRight();
        int setPaddingHeight = getPaddingTop() + getPaddingBottom();

        // indents
        int indentsWidth = setPaddingWidth;

        int maxWidth = setPaddingWidth;

        int fheight = setPaddingHeight;

        // get lines
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();

        List<View> lineViews = new ArrayList<View>();
        int lineHeight = 0;
        // Each row starts already holding both horizontal paddings, so the wrap test against
        // awidth accounts for padding.
        int lineWidth = setPaddingWidth;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            if(child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childw = 0;
            int childh = 0;

            int bWidth = lp.leftMargin + lp.rightMargin;
            int bHeight = lp.topMargin + lp.bottomMargin;

            int pWidth = setPaddingWidth + bWidth;
            int pHeight = setPaddingHeight + bHeight;

           // The child's available size is the parent spec minus this layout's padding and the
           // child's own margins.
           int widthSpec = getChildMeasureSpec(widthMeasureSpec, pWidth, lp.width);
           int heightSpec = getChildMeasureSpec(heightMeasureSpec, pHeight, lp.height);

            child.measure(widthSpec, heightSpec);

            childw = child.getMeasuredWidth() + bWidth;
            childh = child.getMeasuredHeight() + bHeight;

            //child need break to a new line
            if (lineWidth + childw > awidth) {
                // Closes the current row. Example: awidth 300, padding 20, three children of 120
                // with margins: lineWidth goes 20, 140, 260, and 260+120 > 300 wraps the third
                // child, giving rows 260 and 140 and maxWidth 260. When the first visible child
                // alone is wider than awidth, an empty row of height 0 is recorded before it.
                maxWidth = Math.max(maxWidth, lineWidth);
                fheight += lineHeight;

                mLineHeight.add(lineHeight);
                mLineWidth.add(lineWidth);

                mAllViews.add(lineViews);

                // New rows restart at the padding width, because indentsWidth equals
                // setPaddingWidth.
                lineWidth = indentsWidth;
                lineHeight = 0;

                lineViews = new ArrayList<View>();
            }

            lineWidth += childw;
            lineHeight = Math.max(lineHeight, childh);

            lineViews.add(child);
        }

        //the open line closes the final line
        maxWidth = Math.max(maxWidth, lineWidth);
        fheight += lineHeight;

        // The last row is added even when it is empty, so mAllViews holds at least one row even
        // with no children.
        mLineHeight.add(lineHeight);
        mLineWidth.add(lineWidth);

        mAllViews.add(lineViews);

        // Width is the spec size only under EXACTLY and otherwise the widest row including
        // padding. Height is the spec size only under EXACTLY and otherwise the sum of row heights
        // plus padding, with no AT_MOST limit applied.
        setMeasuredDimension(
                (widthMode != MeasureSpec.EXACTLY) ? maxWidth : awidth,
                (heightMode == MeasureSpec.EXACTLY) ? aheight : fheight);

    }

    /**
     * Places the rows stored by the last onMeasure from top to bottom, moving down by each row's
     * tallest child including margins.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        int width = getWidth() - left -right;

        int lineNum = mAllViews.size();
        for (int i = 0; i < lineNum; i++) {
            List<View> lineViews = mAllViews.get(i);
            int lineHeight = mLineHeight.get(i);
            int lineWidth = mLineWidth.get(i);
            int x = left;
            if (centerHorizontal) {
                // lineWidth includes both paddings, so they are removed to get the row's content
                // width. Example: content width 280, lineWidth 260 with padding 10 and 10 gives
                // content 240, so x = (280-240)/2+10 = 30.
                x = (width - (lineWidth - left - right)) / 2 + left;
            }
            for (int j=0; j<lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int lc = x + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                // Right and bottom are clamped to the inner edge minus the margin, so a child
                // larger than the space is cut at the padding.
                child.layout(lc, tc, Math.min(rc, getWidth() - right - lp.rightMargin), Math.min(bc, getHeight() - bottom - lp.bottomMargin));
                x  +=
                        lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            }
            top += lineHeight;
        }
    }

    /**
     * Replaces all children with one TextView per string and resets selection state. A single
     * LayoutParams instance, with 4dp horizontal and 6dp vertical margins, is shared by all the
     * items. The unchecked background and color are applied only when they are non-zero.
     */
    public void addChildTextView(List<String> dataList, Activity activity){
        removeAllViews();
        checkViews.clear();
        lastCheckedItem = -1;
        LayoutParams layoutParams
                = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtil.dip2px( 4), DisplayUtil.dip2px( 6), DisplayUtil.dip2px( 4), DisplayUtil.dip2px( 6));
        for (int i = 0; i < dataList.size(); i++) {
            final int index = i;
            checkViews.put(i,false);
            final TextView tv = new TextView(activity);
            tv.setPadding(DisplayUtil.dip2px( 8), DisplayUtil.dip2px( 7), DisplayUtil.dip2px( 8), DisplayUtil.dip2px( 7));
            tv.setText(dataList.get(i));
            tv.setMaxEms(10);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setSingleLine();
            if(unCheckBackground != 0) tv.setBackgroundResource(unCheckBackground);
            if(unCheckTextColor != 0) tv.setTextColor(unCheckTextColor);
            tv.setLayoutParams(layoutParams);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only user clicks are blocked here; selectItem does not check this flag.
                    if(isEnable){
                        return;
                    }
                    // In single-select mode, clicking the item that is already selected returns
                    // without restyling it or calling the listener.
                    if(!isMultSelect){
                        if(lastCheckedItem != -1){
                            //点击的角标是选中的
                            if(lastCheckedItem == index){
                                checkViews.put(index, true);
                                return;
                            }
                            // Child index equals data index because items are added in list order.
                            // When no unchecked color is set, the colors of a fresh TextView
                            // restore the default text color.
                            TextView lastTextView= (TextView) getChildAt(lastCheckedItem);
                            lastTextView.setBackgroundResource(unCheckBackground);
                            if(unCheckTextColor != 0) lastTextView.setTextColor(unCheckTextColor);
                            else lastTextView.setTextColor(new TextView(getContext()).getTextColors());
                            checkViews.put(lastCheckedItem, false);
                        }
                    }else {
                        // In multi-select mode, clicking a checked item unchecks it and returns
                        // without calling the listener. An unset unchecked background is 0, and
                        // setBackgroundResource(0) removes the background.
                        if(getCheckedItem().contains(index)){
                            tv.setBackgroundResource(unCheckBackground);
                            if(unCheckTextColor != 0) tv.setTextColor(unCheckTextColor);
                            else tv.setTextColor(new TextView(getContext()).getTextColors());
                            checkViews.put(index, false);
                            return;
                        }
                    }
                    // Reaching here checks the item, records it as lastCheckedItem, applies the
                    // checked styling and then calls the listener.
                    checkViews.put(index, true);
                    lastCheckedItem = index;
                    tv.setBackgroundResource(checkBackground);
                    tv.setTextColor(checkTextColor);
                    if(onItemChildClickListener != null){
                        onItemChildClickListener.onItemChild(index, view);
                    }
                }
            });
            addView(tv, layoutParams);
        }

    }

    /**
     * Applies the same selection rules as a click but ignores isEnable; afectClick decides whether
     * the listener is called. Indices outside the children, and children that are not TextViews,
     * are ignored.
     */
    public void selectItem(int postion, boolean afectClick) {
        if(getChildCount() <= postion || postion < 0){
            return;
        }
        TextView curItemTextView = null;
        try {
            curItemTextView = (TextView) getChildAt(postion);
        }
        catch (Exception e){
            return;
        }
        if(!isMultSelect){
            if(lastCheckedItem != -1){
                //点击的角标是选中的
                if(lastCheckedItem == postion){
                    return;
                }
                TextView lastTextView= (TextView) getChildAt(lastCheckedItem);
                lastTextView.setBackgroundResource(unCheckBackground);
                if(unCheckTextColor != 0) lastTextView.setTextColor(unCheckTextColor);
                else lastTextView.setTextColor(new TextView(getContext()).getTextColors());
                checkViews.put(lastCheckedItem, false);
            }
        }else {
            if(getCheckedItem().contains(postion)){
                curItemTextView.setBackgroundResource(unCheckBackground);
                if(unCheckTextColor != 0) curItemTextView.setTextColor(unCheckTextColor);
                else curItemTextView.setTextColor(new TextView(getContext()).getTextColors());
                checkViews.put(postion, false);
                return;
            }
        }
        checkViews.put(postion, true);
        lastCheckedItem = postion;
        curItemTextView.setBackgroundResource(checkBackground);
        curItemTextView.setTextColor(checkTextColor);

        if(afectClick && onItemChildClickListener != null){
            onItemChildClickListener.onItemChild(postion, curItemTextView);
        }

    }

    /**
     * Collects the indices whose flag is true; indices that were never put in checkViews are never
     * reported.
     */
    public List<Integer> getCheckedItem(){
        List<Integer> result = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : checkViews.entrySet()) {
            if(entry.getValue())
                result.add(entry.getKey());
        }
        return result;
    }

    /**
     * Resets only the selection state, so items keep their current styling while getCheckedItem
     * returns empty and the next single-select click does not restyle a previous item.
     */
    public void clearData(){
        checkViews.clear();
        lastCheckedItem = -1;
    }

    public int getUnCheckBackgroundResource() {
        return unCheckBackground;
    }

    /**
     * Stores the value only; existing items are not restyled until they are next checked or
     * unchecked.
     */
    public void setUnCheckBackgroundResource(int unCheckBackground) {
        this.unCheckBackground = unCheckBackground;
    }

    public int getCheckBackgroundResource() {
        return checkBackground;
    }

    public void setCheckBackgroundResource(int checkBackground) {
        this.checkBackground = checkBackground;
    }

    public int getUnCheckTextColor() {
        return unCheckTextColor;
    }

    public void setUnCheckTextColor(int unCheckTextColor) {
        this.unCheckTextColor = unCheckTextColor;
    }

    public int getCheckTextColor() {
        return checkTextColor;
    }

    public void setCheckTextColor(int checkTextColor) {
        this.checkTextColor = checkTextColor;
    }

    public boolean isMultSelect() {
        return isMultSelect;
    }

    /**
     * Switching modes leaves the current checked flags and lastCheckedItem as they are.
     */
    public void setMultSelect(boolean multSelect) {
        isMultSelect = multSelect;
    }

    public SelectorFlowLayout.onItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildClickListener(SelectorFlowLayout.onItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Called when an item becomes checked by a click, or by selectItem with afectClick set; it is
     * not called on uncheck or when the already-selected item is clicked again.
     */
    public interface onItemChildClickListener{
        /**
         * 多选是可通过getCheckedItem()返回所有选中的索引
         * @param index //单选时 选择的index
         * @param mView //点击的子View
         */
        public void onItemChild(int index, View mView);
    }
}
