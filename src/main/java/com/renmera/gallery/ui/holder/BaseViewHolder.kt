/*
 * Base RecyclerView holder that carries an optional adapter reference, set and read through an
 * explicit getter and setter.
 */
package com.renmera.gallery.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Stays null until setRecyclerBaseAdapter is called.
     */
    var mRecyclerBaseAdapter: RecyclerView.Adapter<*>? = null

    fun getRecyclerBaseAdapter(): RecyclerView.Adapter<*>? {
        return mRecyclerBaseAdapter
    }

    fun setRecyclerBaseAdapter(recyclerBaseAdapter: RecyclerView.Adapter<*>?) {
        mRecyclerBaseAdapter = recyclerBaseAdapter
    }


}
