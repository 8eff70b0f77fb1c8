/*
 * Shows icon glyphs by giving the TextView a typeface loaded from an asset font. Every constructor
 * calls init, which applies the font only when getIconFont returns one. getIconFont loads the font
 * once per process and caches the result, keeping a failed load as null, so later views just keep
 * the default typeface.
 */
package com.renmera.webview.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 用图标字体显示图标的 TextView（如标题栏的设置按钮），字体为 assets 中的 webview_iconfont.ttf；
 * 应用未带该字体时按普通文字显示
 */
public class WebIconFontTextView extends AppCompatTextView {

    private static final String ICON_FONT = "webview_iconfont.ttf";
    private static Typeface sIconFont;
    private static boolean sIconFontLoaded;

    public WebIconFontTextView(Context context) {
        super(context);
        init(context);
    }

    public WebIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Typeface iconFont = getIconFont(context);
        if (iconFont != null) {
            setTypeface(iconFont);
        }
    }

    private static synchronized Typeface getIconFont(Context context) {
        if (!sIconFontLoaded) {
            // The flag is set before loading, so a missing asset is tried once rather than for
            // every view.
            sIconFontLoaded = true;
            try {
                sIconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT);
            } catch (RuntimeException e) {
                sIconFont = null;
            }
        }
        return sIconFont;
    }
}
