/*
 * Base RecyclerView adapter that holds a list of DisplayableItem and hands each position to
 * delegates the subclass registers. Construction creates an empty list and then calls
 * initDelegatesManager once. update replaces the list and addItem appends to it, and both notify a
 * full data-set change.
 */
package com.common.business.base.delegate;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;
import com.renmera.commonui.utils.DisplayableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 描述:        recyclerView delegates adapter基类
 */

public abstract class BaseDelegateAdapter extends ListDelegationAdapter<List<DisplayableItem>> {

    /**
     * An optional extra value from the second constructor; it stays null when the one-argument
     * constructor is used.
     */
    protected Object obj;

    public BaseDelegateAdapter(Activity context) {
        init(context);
    }

    public BaseDelegateAdapter(Activity context, Object obj) {
        this.obj = obj;
        init(context);
    }

    private void init(Activity context) {
        // The list is created before the hook runs. The hook runs inside this constructor, before
        // any subclass field initializers, so subclass fields are still unset there.
        items = new ArrayList<>();
        initDelegatesManager(delegatesManager, context);
    }

    /**
     * delegates注册
     *
     * @param delegatesManager
     * @param context
     */
    public abstract void initDelegatesManager(AdapterDelegatesManager<List<DisplayableItem>> delegatesManager, Activity context);

    /**
     * 更新Items
     *
     * @param newItems
     */
    public void update(Collection<? extends DisplayableItem> newItems) {
        // Locks on the class object, so all adapter instances share one lock. A null or empty
        // collection leaves the list cleared.
        synchronized (BaseDelegateAdapter.class) {
            items.clear();
            if (newItems != null && newItems.size() > 0) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 添加Items
     *
     * @param newItems
     */
    public void addItem(Collection<? extends DisplayableItem> newItems) {
        synchronized (BaseDelegateAdapter.class) {
            if (newItems != null && newItems.size() > 0) {
                items.addAll(newItems);
                notifyDataSetChanged();
            }
        }
    }

}
