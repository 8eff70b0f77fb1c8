/*
 * Holds the shared view-tag prefix and a log helper that prints to stdout only when DEBUG is true.
 */
package com.renmera.commonui.view.viewpager

class VPUtils(){

     companion object {
         const val TAG = "LKWrapHeightViewPager"
         const val DEBUG = false
         const val VP_VIEW_TAG = "lkVpView-"
         fun log(msg: String) {
             if (DEBUG) {
                 println("$TAG $msg")
             }
         }
     }


}
