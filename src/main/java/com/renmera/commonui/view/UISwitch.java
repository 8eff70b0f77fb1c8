/*
 * Toggle switch drawn on a canvas at fixed pixel sizes. onDraw paints the track: filled with the
 * on color when checked, or with the off color plus a border when not. drawChild then paints a
 * shadow and a round slider over a single placeholder child, shifted by a translation matrix. A
 * click toggles the state and sets switchMove. While it is set, each drawChild pass slides the
 * slider a few pixels and requests another frame until the full distance is covered. State changes
 * notify an optional delegate and trigger a redraw.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

public class UISwitch extends ViewGroup implements Checkable {
    
    private boolean checked;
    
    private UISwitchDelegate delegate;
    
    //Switch Attrs.
    private int sliderColor   = 0xffffffff;
    private int switchOnColor = 0xFFFA4A11;
    private int switchOffColor = 0xff2E2E36;
    private int borderColor = 0xffE4E4E6;
    /**
     * Corner radius of the track. 30 on the 62-pixel-high track makes its ends almost
     * semicircular.
     */
    private float switchRadius = 30;
    
    
    private static final float DEFAULT_WIDTH    = 102;
    private static final float DEFAULT_HEIGHT   = 62;
    private static final float DEFAULT_SLIDER_RADIUS   = 30;
    private static final float DEFAULT_BORDER_WIDTH = 3;
    private static final float DEFAULT_SLIDER_BORDER_WIDTH = 1;
    private static final float DEFAULT_SWITCH_SHADE = 8.5f;
    
    /**
     * Total slider travel and the step per frame. As traced in drawChild, 38 at 4 per frame takes
     * nine frames.
     */
    private static final float DEFAULT_SWITCH_ON_MOVE_DISTANCE = 38;
    private static final float DEFAULT_SWITCH_ON_MOVE_DELTAY = 4;
    
    private Context mContext;
    private boolean switchMove;
    private Paint mSwitchPaint;
    private RectF mSwitchRect;
    /**
     * Pixels travelled in the current slide. Reset to 0 when the slide ends.
     */
    private int moveDistance;
    private View mSlider;
    /**
     * Accumulates the slider's translation across frames. Its x translation settles at 0 when off
     * and 38 when on.
     */
    private Matrix mSliderMatrix;
    private BlurMaskFilter mBlurMaskFilter;
    
    public UISwitch(Context context) {
        super(context);
        mContext = context;
        initialization();
    }
    
    public UISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initialization();
    }
    
    public UISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initialization();
    }
    
    private void initialization() {
    
        mSwitchPaint = new Paint();
        mSwitchPaint.setAntiAlias(true);
        // Fixed track rectangle, 102 by 62 pixels (matching DEFAULT_WIDTH and DEFAULT_HEIGHT),
        // inset 11.5 from the view's origin.
        mSwitchRect = new RectF(11.5f, 11.5f, 113.5f, 73.5f);
        
        // The plain child gives drawChild a call to hook into. The slider itself is painted inside
        // drawChild.
        mSlider = new View(mContext);
        mSliderMatrix = new Matrix();
        this.addView(mSlider);
        // ViewGroups skip onDraw by default. Without this line the track would never be drawn.
        setWillNotDraw(false);
        
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks while a slide is still running.
                if (!switchMove) {
                    switchMove = true;
                    toggle();
                }
            }
        });
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    
        // The shadow pass in drawChild leaves a blur filter on the shared paint, so it is cleared
        // before the track is drawn.
        mSwitchPaint.setMaskFilter(null);
        if (checked) {
            //Draw background
            mSwitchPaint.setStyle(Paint.Style.FILL);
            mSwitchPaint.setColor(switchOnColor);
            canvas.drawRoundRect(mSwitchRect, switchRadius, switchRadius, mSwitchPaint);
        } else {
            //Draw background
            mSwitchPaint.setStyle(Paint.Style.FILL);
            mSwitchPaint.setColor(switchOffColor);
            canvas.drawRoundRect(mSwitchRect, switchRadius, switchRadius, mSwitchPaint);
            mSwitchPaint.setColor(borderColor);
            mSwitchPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
            mSwitchPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(mSwitchRect, switchRadius, switchRadius, mSwitchPaint);
        }
        
    }
    
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        
        boolean more;
        // Each frame advances 4 pixels, and the last step is trimmed so the total is exactly 38.
        // After eight frames moveDistance is 32. On the ninth it becomes 36; 4 + 36 exceeds 38 by
        // 2, so cacheOffset is 4 - 2 = 2. That frame moves 6, giving 32 + 6 = 38 and ending the
        // slide.
        if (switchMove) {
            moveDistance += DEFAULT_SWITCH_ON_MOVE_DELTAY;
            float cacheOffset =  0;
            if ((DEFAULT_SWITCH_ON_MOVE_DELTAY + moveDistance) > DEFAULT_SWITCH_ON_MOVE_DISTANCE)
                cacheOffset = DEFAULT_SWITCH_ON_MOVE_DELTAY - ((DEFAULT_SWITCH_ON_MOVE_DELTAY + moveDistance) - DEFAULT_SWITCH_ON_MOVE_DISTANCE);
            canvas.save();
            if (checked) {
                mSliderMatrix.postTranslate(DEFAULT_SWITCH_ON_MOVE_DELTAY + cacheOffset, 0);
            }else{
                mSliderMatrix.postTranslate(-DEFAULT_SWITCH_ON_MOVE_DELTAY - cacheOffset, 0);
            }
            canvas.concat(mSliderMatrix);
            
            if ((moveDistance + cacheOffset) >= DEFAULT_SWITCH_ON_MOVE_DISTANCE) {
                switchMove=false;
                moveDistance = 0;
            }else{
                // Requests the next frame. The slide advances only as often as drawChild is
                // called.
                postInvalidate();
            }
        } else {
            // At rest, the matrix snaps so its x translation is exactly 38 when checked and 0 when
            // not. This also places the slider after setChecked or a direct toggle, which do not
            // animate.
            float[] values = new float[9];
            mSliderMatrix.getValues(values);
            canvas.save();
            if (checked) {
                mSliderMatrix.postTranslate(DEFAULT_SWITCH_ON_MOVE_DISTANCE - values[Matrix.MTRANS_X], 0);
            } else {
                mSliderMatrix.postTranslate(-values[Matrix.MTRANS_X], 0);
            }
            canvas.concat(mSliderMatrix);
        }
    
        // The placeholder child is drawn under the translated canvas, before the shadow and the
        // slider.
        more = super.drawChild(canvas, child, drawingTime);
    
        // An outer blur of radius 8.5 at alpha 46 of 255 draws a faint shadow of radius 25. Its
        // circle sits 2 pixels left of and 4 pixels below the slider centre.
        mBlurMaskFilter = new BlurMaskFilter(DEFAULT_SWITCH_SHADE, BlurMaskFilter.Blur.OUTER);
        mSwitchPaint.setColor(0xff000000);
        mSwitchPaint.setAlpha(46);
        mSwitchPaint.setMaskFilter(mBlurMaskFilter);
        mSwitchPaint.setStrokeWidth(.6f);
        if (checked){
            canvas.drawCircle(40.5f, 46.5f, DEFAULT_SLIDER_RADIUS - 5, mSwitchPaint);
        }else{
            canvas.drawCircle(40.5f, 46.5f, DEFAULT_SLIDER_RADIUS - 5, mSwitchPaint);
        }
    
    
        //Draw Slider
        mSwitchPaint.setAlpha(255);
        mSwitchPaint.setMaskFilter(null);
        mSwitchPaint.setStyle(Paint.Style.FILL);
        mSwitchPaint.setColor(sliderColor);
        // The slider is a filled circle of radius 30 at (42.5, 42.5) with a 1-pixel border. It is
        // drawn after the shadow so it sits on top, and the matrix shifts it up to 38 pixels to
        // the right.
        canvas.drawCircle(42.5f, 42.5f, DEFAULT_SLIDER_RADIUS, mSwitchPaint);
        mSwitchPaint.setStyle(Paint.Style.STROKE);
        mSwitchPaint.setStrokeWidth(DEFAULT_SLIDER_BORDER_WIDTH);
        mSwitchPaint.setColor(borderColor);
        canvas.drawCircle(42.5f, 42.5f, DEFAULT_SLIDER_RADIUS, mSwitchPaint);
    
        // Pairs with whichever save ran above, undoing the translation for the drawing that
        // follows.
        canvas.restore();
        return more;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size is fixed at 125 by 85 pixels whatever the measure specs. That is the track's right
        // and bottom edges plus 11.5.
        setMeasuredDimension(125, 85);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The single child spans from the origin to r and b. These are parent coordinates, not a
        // width and height.
        getChildAt(0).layout(0, 0, r, b);
    }
    
    @Override
    public boolean isChecked() {
        return checked;
    }
    
    @Override
    public void setChecked(boolean checked) {
        
        // Setting the current value again neither notifies nor redraws. A real change does not set
        // switchMove, so the slider jumps to its end position on the next draw.
        if (this.checked!=checked) {
            this.checked = checked;
            switchChange();
        }
        
    }
    
    @Override
    public void toggle() {
        // Unlike setChecked, toggle always changes the state and notifies the delegate.
        this.checked=!this.checked;
        switchChange();
    }

    private void switchChange(){
        // The delegate gets the new state before the redraw is requested.
        if (this.delegate != null) {
            this.delegate.onSwitchChangeListener(this.checked);
        }
        invalidate();       
    }
    
    public void setSliderColor(int sliderColor) {
        this.sliderColor = sliderColor;
        invalidate();
    }
    
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }
    
    public void setSwitchOnColor(int switchOnColor) {
        this.switchOnColor = switchOnColor;
        invalidate();
    }
    
    public void setSwitchOffColor(int switchOffColor) {
        this.switchOffColor = switchOffColor;
        invalidate();
    }

    public void setSwitchRadius(float switchRadius) {

        this.switchRadius = switchRadius;
        invalidate();
    }

    public void setDelegate(UISwitchDelegate delegate) {
        this.delegate = delegate;
    }
    
    public interface UISwitchDelegate{

        void onSwitchChangeListener(boolean isOpen);

    }

}
