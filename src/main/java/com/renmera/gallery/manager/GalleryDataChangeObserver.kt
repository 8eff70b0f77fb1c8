/*
 * Callback that receives a tab id and the album elements just appended to it.
 */
package com.renmera.gallery.manager

import com.renmera.gallery.model.bean.GalleryBean

interface GalleryDataChangeObserver {
    fun onDataChanged(tabId: Int?, albumElementList: ArrayList<GalleryBean.AlbumElement>)
}
