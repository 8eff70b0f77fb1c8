/*
 * Base for AdapterDelegates that render a List of DisplayableItem: the constructor refuses a null
 * Activity and keeps it, with its LayoutInflater, for subclasses.
 */
package com.common.business.base.delegate;

import android.app.Activity;
import android.view.LayoutInflater;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.renmera.commonui.utils.DisplayableItem;

import java.util.List;

/**
 * 描述:        delegates基类
 */

public abstract class BaseAdapterDelegate extends AdapterDelegate<List<DisplayableItem>> {

    protected String TAG = getClass().getSimpleName();
    protected LayoutInflater inflater;
    protected Activity activity;

    public BaseAdapterDelegate(Activity activity) {
        if (activity == null) {
            throw new UnsupportedOperationException("activity 不能为空");
        }
        // Because of the throw above, inflater and activity are non-null in every constructed
        // subclass.
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
    }

}
