/*
 * Stand-in for AdapterDelegates 3 (com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager),
 * on androidx.recyclerview (see AdapterDelegate for why). An item goes to the first delegate that
 * accepts it, whose index is its view type; the app adds none.
 */
package com.hannesdorfmann.adapterdelegates3;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AdapterDelegatesManager<T> {

    private final List<AdapterDelegate<T>> delegates = new ArrayList<>();

    public int getItemViewType(@NonNull T items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        // This stub has no addDelegate and no fallback delegate, so every item ends here. The
        // library's manager lets both be added.
        throw new NullPointerException("No AdapterDelegate added that matches position=" + position + " in data source");
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder,
                                 @NonNull List<Object> payloads) {
        delegate(holder.getItemViewType()).onBindViewHolder(items, position, holder, payloads);
    }

    private AdapterDelegate<T> delegate(int viewType) {
        if (viewType < 0 || viewType >= delegates.size()) {
            throw new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
        }
        return delegates.get(viewType);
    }
}
