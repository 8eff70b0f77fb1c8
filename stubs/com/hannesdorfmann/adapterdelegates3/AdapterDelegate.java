/*
 * Stand-in for AdapterDelegates 3 (com.hannesdorfmann.adapterdelegates3.AdapterDelegate).
 * The served 3.x releases are built on the old support library's RecyclerView
 * (android.support.v7.widget), which this AndroidX build doesn't have, so they count as not served.
 * Same names and behaviour, on androidx.recyclerview: one delegate handles one kind of item.
 */
package com.hannesdorfmann.adapterdelegates3;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AdapterDelegate<T> {

    /** Whether this delegate shows the item at position of items. */
    protected abstract boolean isForViewType(@NonNull T items, int position);

    @NonNull
    protected abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull T items, int position,
                                             @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads);
}
