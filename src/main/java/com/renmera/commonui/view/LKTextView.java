/*
 * A TextView whose background is a StateListDrawable built from two GradientDrawables, one normal
 * and one pressed. XML attributes set their fill, stroke width and colour, and corner radii. The
 * view can also show one compound drawable on a chosen side, taken from a resource, a Drawable or
 * a URL loaded with Glide. It can also give the text a selected or pressed colour. setAttributeSet
 * adds the pressed entries before the wildcard entry, because a StateListDrawable uses the first
 * entry that matches. Later setters mutate the shared drawable and presseddrawable fields and then
 * either set one of them directly as the background or build a fresh selector around them.
 * Attribute colours of 0 mean "not set", so fully transparent black cannot be requested through
 * them.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renmera.commonui.R;

public class LKTextView extends AppCompatTextView {
    /**
     * Normal-state shape. The selector, setSolidColor, setStrokeColorAndWidth and the stroke
     * setters all mutate this one object.
     */
    private GradientDrawable drawable;
    /**
     * Pressed-state shape, shared by every pressed entry added by this class.
     */
    private GradientDrawable presseddrawable;
    private StateListDrawable selector;
    /**
     * A uniform corner radius. When non-zero it wins over the four per-corner values in setRadius.
     */
    private int radius;
    private int leftTopRadius;
    private int leftBottomRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    /**
     * Stroke width from XML, used by every stroke call except setStrokeColorAndWidth, which does
     * not update it.
     */
    private int strokeWidth;
    /**
     * Side for the compound drawable: 0 right, 1 left, 2 top, 3 bottom. It is also reused by the
     * resource and URL overloads.
     */
    private int drawableGravity;
    private int drawableWidth;
    private int drawableHeight;

    public LKTextView(Context context) {
        // Reads no attributes, so every radius, the stroke width and the drawable size stay 0. The
        // empty selector is never set as the background.
        super(context);
        drawable = new GradientDrawable();
        presseddrawable = new GradientDrawable();
        selector = new StateListDrawable();
    }


    public LKTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributeSet(context, attrs);
    }

    public LKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributeSet(context, attrs);
    }

    /**
     * Colour and size attributes default to 0, and the code below treats 0 as absent.
     */
    private void setAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LKTextView);
        int solidColor = typedArray.getColor(R.styleable.LKTextView_textSolidColor, 0);
        int strokeColor = typedArray.getColor(R.styleable.LKTextView_textStrokeColor, 0);
        radius = typedArray.getDimensionPixelSize(R.styleable.LKTextView_textRadius, 0);
        leftTopRadius = typedArray.getDimensionPixelSize(R.styleable.LKTextView_textLeftTopRadius, 0);
        leftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.LKTextView_textLeftBottomRadius, 0);
        rightTopRadius = typedArray.getDimensionPixelSize(R.styleable.LKTextView_textRightTopRadius, 0);
        rightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.LKTextView_textRightBottomRadius, 0);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.LKTextView_textStrokeWidth, 0);
        // This local shadows the drawable field, which is why the code below uses this.drawable
        // for the background shape.
        Drawable drawable = typedArray.getDrawable(R.styleable.LKTextView_textDrawable);
        int normalTextColor = typedArray.getColor(R.styleable.LKTextView_textNormalTextColor, 0);
        int selectedTextColor = typedArray.getColor(R.styleable.LKTextView_textSelectedTextColor, 0);
        int pressedSolidColor = typedArray.getColor(R.styleable.LKTextView_textPressedSolidColor, 0);
        int pressedStrokeColor = typedArray.getColor(R.styleable.LKTextView_textPressedStrokeColor, 0);
        drawableGravity = typedArray.getInt(R.styleable.LKTextView_drawableGravity,0);
        drawableWidth = typedArray.getDimensionPixelSize(R.styleable.LKTextView_drawableWidth, 0);
        drawableHeight = typedArray.getDimensionPixelSize(R.styleable.LKTextView_drawableHeight, 0);
        typedArray.recycle();

        // Fresh objects are created so that the pressed and normal entries below wrap these
        // instances, which the later setters also mutate.
        this.drawable = new GradientDrawable();
        this.presseddrawable = new GradientDrawable();
        selector = new StateListDrawable();
        // Pressed first, normal second. The normal entry uses WILD_CARD and matches every state,
        // so adding it first would hide the pressed look.
        setPressedState(leftTopRadius, leftBottomRadius, rightTopRadius, rightBottomRadius, strokeColor, solidColor, pressedSolidColor, pressedStrokeColor);
        setNormalState(leftTopRadius, leftBottomRadius, rightTopRadius, rightBottomRadius, strokeColor, solidColor);
        setBackgroundDrawable(this.selector);
        // Drops the extra top and bottom font padding so the text sits tighter within the shape.
        setIncludeFontPadding(false);

        if (drawable != null) {
            setTextDrawable(drawable,drawableGravity,drawableWidth,drawableHeight);
        }

        // A colour list is built only when both text colours are given. Clickable must be true for
        // the view to reach the pressed state on touch. Otherwise clickable is forced false, which
        // overrides an android:clickable set in XML.
        if (normalTextColor != 0 && selectedTextColor != 0) {
            setClickable(true);

            // Checked in order: selected, then pressed, then the empty set that matches anything.
            // Example: selected but not pressed gives selectedTextColor, and neither gives
            // normalTextColor.
            int[][] states = new int[3][1];
            states[0] = new int[]{android.R.attr.state_selected};
            states[1] = new int[]{android.R.attr.state_pressed};
            states[2] = new int[0];
            int[] colors = new int[]{selectedTextColor, selectedTextColor, normalTextColor};
            ColorStateList csl = new ColorStateList(states, colors);
            setTextColor(csl);
        } else {
            setClickable(false);
        }
    }


    /**
     * Fills with solidColor, where 0 gives a transparent fill, strokes with the XML width, and
     * rounds the corners. The result is then added as the catch-all entry.
     */
    private void setNormalState(int leftTopRadius, int leftBottomRadius, int rightTopRadius, int rightBottomRadius, int strokeColor, int solidColor) {

        this.drawable.setColor(
                solidColor
        );

        this.drawable.setStroke(
                this.strokeWidth,
                strokeColor
        );

        // 设置圆角背景
        this.setRadius(
                this.drawable,
                leftTopRadius,
                leftBottomRadius,
                rightTopRadius,
                rightBottomRadius
        );


        LayerDrawable layerDrawable = new LayerDrawable(
                new Drawable[]{this.drawable}
        );
        this.selector.addState(
                StateSet.WILD_CARD,
                layerDrawable
        );
    }

    /**
     * With both pressed colours set, two pressed entries wrap the same presseddrawable. The first
     * one matches, and it shows pressedSolidColor with the pressedStrokeColor stroke, because the
     * second call overwrote the stroke. With only the stroke colour set, the pressed shape keeps the
     * normal solidColor. With neither colour set there is no pressed entry, and the normal background
     * shows while pressed.
     */
    private void setPressedState(int leftTopRadius, int leftBottomRadius, int rightTopRadius, int rightBottomRadius, int strokeColor, int solidColor, int pressedSolidColor, int pressedStrokeColor) {
        //状态变化的图片
        if (pressedSolidColor != 0) {
            this.presseddrawable.setColor(
                    pressedSolidColor
            );

            this.presseddrawable.setStroke(
                    strokeWidth,
                    strokeColor
            );
            // 设置圆角背景
            this.setRadius(
                    this.presseddrawable,
                    leftTopRadius,
                    leftBottomRadius,
                    rightTopRadius,
                    rightBottomRadius
            );

            LayerDrawable pressedLayerDrawable = new LayerDrawable(
                    new Drawable[]{this.presseddrawable}
            );

            selector.addState(
                    new int[]{android.R.attr.state_pressed},
                    pressedLayerDrawable
            );
        }
        if (pressedStrokeColor != 0) {
            if (pressedSolidColor == 0) {
                this.presseddrawable.setColor(solidColor);
            }
            this.presseddrawable.setStroke(
                    strokeWidth,
                    pressedStrokeColor
            );

            // 设置圆角背景
            this.setRadius(
                    this.presseddrawable,
                    leftTopRadius,
                    leftBottomRadius,
                    rightTopRadius,
                    rightBottomRadius
            );

            LayerDrawable layerDrawable = new LayerDrawable(
                    new Drawable[]{this.presseddrawable}
            );

            selector.addState(
                    new int[]{android.R.attr.state_pressed},
                    layerDrawable
            );
        }
    }

    /**
     * A resource id of 0 is ignored and the current compound drawable stays. The side and size
     * come from the XML attributes.
     */
    public void setTextDrawable(@DrawableRes int drawableRes) {
        if (drawableRes != 0) {
            Drawable drawable = getResources().getDrawable(drawableRes);
            this.setTextDrawable(drawable, drawableGravity, drawableWidth, drawableHeight);
        }
    }

    public void setTextDrawable(String urlString) {
        setTextDrawable(urlString, 0);
    }

    public void setTextDrawable(String urlString, @DrawableRes int placeholder) {
        // An empty URL goes to the resource overload with 0, which does nothing, so the previous
        // drawable stays.
        if (TextUtils.isEmpty(urlString)) {
            setTextDrawable(0);
        } else {
            // Loading is asynchronous. The drawable is applied only when Glide delivers it, using
            // the side and size fields as they are at that moment.
            Glide.with(getContext()).load(urlString).placeholder(placeholder).into(new CustomTarget<Drawable>() {

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    setTextDrawable(resource, drawableGravity, drawableWidth, drawableHeight);
                }
            });
        }
    }

    public void setTextDrawable(Drawable drawable, int textDrawableGravity, int drawableWidth, int drawableHeight) {
        if (drawable == null) {
            return;
        }
        // Bounds are set to the given sizes when both are non-zero. Otherwise a drawable without
        // bounds gets its intrinsic size, and one with bounds keeps them.
        if (drawableWidth != 0 && drawableHeight != 0) {
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        } else if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable drawableLeft = null;
        Drawable drawableTop = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;
        // Any value outside 0 to 3 leaves all four sides null, which removes the compound
        // drawables. setCompoundDrawables relies on the bounds set above, not on intrinsic size.
        switch (textDrawableGravity) {
            case 0:
                drawableRight = drawable;
                break;
            case 1:
                drawableLeft = drawable;
                break;
            case 2:
                drawableTop = drawable;
                break;
            case 3:
                drawableBottom = drawable;
                break;
        }
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    /**
     * The argument is used directly as a colour value, not resolved as a resource. The background
     * becomes the bare normal shape, so the pressed look is lost.
     */
    public void setSolidColor(int colorId) {
        drawable.setColor(colorId);
        setBackgroundDrawable(drawable);
    }

    /**
     * Replaces the whole background with the given shape, bypassing the stored normal and pressed
     * shapes.
     */
    public void setSolidColor(GradientDrawable gradientDrawable) {
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * A uniform radius wins. Otherwise per-corner values apply only if at least one is positive,
     * and with none the shape keeps its corners. Corners are in the order top-left, top-right,
     * bottom-right, bottom-left, each as an x, y pair. Example: leftTopRadius 8 with the rest 0
     * gives {8,8,0,0,0,0,0,0}.
     */
    public void setRadius(GradientDrawable gradientDrawable, int leftTopRadius, int leftBottomRadius, int rightTopRadius, int rightBottomRadius) {

        if (this.radius != 0) {
            gradientDrawable.setCornerRadius(this.radius);
        } else if (leftTopRadius > 0 || leftBottomRadius > 0 || rightTopRadius > 0 || rightBottomRadius > 0) {
            float radii[] =
                    new float[]
                            {
                                    leftTopRadius, leftTopRadius,
                                    rightTopRadius, rightTopRadius,
                                    rightBottomRadius, rightBottomRadius,
                                    leftBottomRadius, leftBottomRadius
                            };

            gradientDrawable.setCornerRadii(radii);
        }
    }

    /**
     * Changes the stroke of the shared normal shape and sets that bare shape as the background,
     * dropping the pressed entry. The stored strokeWidth is not changed.
     */
    public void setStrokeColorAndWidth(int width, int colorId) {
        drawable.setStroke(width, colorId);
        setBackgroundDrawable(drawable);
    }

    /**
     * Takes colour resource ids and resolves them, so an unknown id throws. A resolved colour of 0
     * counts as unset: the view is made non-clickable and the text colour is left unchanged.
     */
    public void setSelectedTextColor(int normalColorId, int selectedColorId) {
        int normalColor = getResources().getColor(normalColorId);
        final int selectedColor = getResources().getColor(selectedColorId);
        if (normalColor != 0 && selectedColor != 0) {
            setClickable(true);
            int[][] states = new int[3][1];
            states[0] = new int[]{android.R.attr.state_selected};
            states[1] = new int[]{android.R.attr.state_pressed};
            states[2] = new int[0];
            int[] colors = new int[]{selectedColor, selectedColor, normalColor};
            ColorStateList csl = new ColorStateList(states, colors);
            setTextColor(csl);
        } else {
            setClickable(false);
        }
    }

    /**
     * Builds a new selector and replaces the background with it. presseddrawable keeps its current
     * stroke. A value of 0 leaves only the normal entry, so nothing changes when pressed.
     */
    public void setPressedSolidColor(int pressedSolidColor) {
        StateListDrawable selector = new StateListDrawable();
        //状态变化的图片
        if (pressedSolidColor != 0) {
            this.presseddrawable.setColor(
                    pressedSolidColor
            );

            // 设置圆角背景
            this.setRadius(
                    this.presseddrawable,
                    leftTopRadius,
                    leftBottomRadius,
                    rightTopRadius,
                    rightBottomRadius
            );

            LayerDrawable pressedLayerDrawable = new LayerDrawable(
                    new Drawable[]{this.presseddrawable}
            );

            selector.addState(
                    new int[]{android.R.attr.state_pressed},
                    pressedLayerDrawable
            );
        }

        LayerDrawable layerDrawable = new LayerDrawable(
                new Drawable[]{this.drawable}
        );

        // An empty state set matches every state, so this entry must come after the pressed one.
        selector.addState(
                new int[]{},
                layerDrawable
        );

        setBackgroundDrawable(selector);
    }

    /**
     * Recolours the stroke of the shared pressed shape and installs a new two-entry selector. The
     * pressed fill stays as it was. A value of 0 leaves only the normal entry.
     */
    public void setPressedStrokeColor(int pressedStrokeColor) {
        StateListDrawable selector = new StateListDrawable();
        if (pressedStrokeColor != 0) {
            this.presseddrawable.setStroke(
                    strokeWidth,
                    pressedStrokeColor
            );

            // 设置圆角背景
            this.setRadius(
                    this.presseddrawable,
                    leftTopRadius,
                    leftBottomRadius,
                    rightTopRadius,
                    rightBottomRadius
            );

            LayerDrawable layerDrawable = new LayerDrawable(
                    new Drawable[]{this.presseddrawable}
            );

            selector.addState(
                    new int[]{android.R.attr.state_pressed},
                    layerDrawable
            );
        }

        LayerDrawable layerDrawable = new LayerDrawable(
                new Drawable[]{this.drawable}
        );

        selector.addState(
                new int[]{},
                layerDrawable
        );

        setBackgroundDrawable(selector);
    }

    public void setNormalStrokeColor(int normalStrokeColor) {
        StateListDrawable selector = new StateListDrawable();
        // A value of 0 leaves the stroke of the normal shape unchanged.
        if (normalStrokeColor != 0) {
            this.drawable.setStroke(
                    strokeWidth,
                    normalStrokeColor
            );

            // 设置圆角背景
            this.setRadius(
                    this.drawable,
                    leftTopRadius,
                    leftBottomRadius,
                    rightTopRadius,
                    rightBottomRadius
            );

            LayerDrawable layerDrawable = new LayerDrawable(
                    new Drawable[]{this.drawable}
            );

            selector.addState(
                    new int[]{},
                    layerDrawable
            );
        }
    }

    public void setSpannableText(){

    }
}
