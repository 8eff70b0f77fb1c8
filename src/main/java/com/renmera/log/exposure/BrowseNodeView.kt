/*
 * Tracks a view for exposure checks by tying it to a shared node for the topmost view of its
 * hierarchy. On attach, a node walks up to the root view, finds or creates the root node in
 * LKViewBrowse.monitorViewMap under that root's hashCode, and registers itself in the root's
 * allChild. A new root node installs scroll and window-focus listeners that call
 * LKViewBrowse.checkNeedExposure on every registered child, and it drops its map entry when the
 * root view detaches. Views and lifecycle owners are held weakly, and an optional lifecycle
 * observer keeps resumed in step with ON_RESUME and ON_PAUSE.
 */
package com.renmera.log.exposure

import android.os.Build
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.json.JSONObject
import java.lang.ref.WeakReference

class BrowseNodeView {


    private val TAG = "BrowseNodeView"
    /**
     * Root-node constructor: holds the child array and leaves the event name, properties, callback
     * and lifecycle owner unset.
     */
    constructor(view: View, allChild: SparseArray<BrowseNodeView>?){
        // The hashCode is captured at construction, so detach can remove this node by the same key
        // even after the weak view is cleared.
        mHashCode = view.hashCode()
        this.view = WeakReference(view)
        this.allChild = allChild
    }

    /**
     * Per-view constructor: the owner is wrapped only when non-null, so without one resumed keeps
     * its initial true.
     */
    constructor(view: View , lifecycleOwner: LifecycleOwner?, eventName: String?, properties: JSONObject?, browseCallBack: LKViewBrowse.BrowseCallBack?){
        mHashCode = view.hashCode()
        this.view = WeakReference(view)
        lifecycleOwner?.let {
            this.lifecycleOwnerRef = WeakReference(lifecycleOwner)
        }
        this.eventName = eventName
        this.properties = properties
        this.browseCallBack = browseCallBack
    }

    /**
     * Set on attach to the root node whose allChild holds this node, and used on detach to remove
     * it.
     */
    var rootNode: BrowseNodeView? = null
    var view: WeakReference<View>? = null
    // 自己的childs
    var allChild: SparseArray<BrowseNodeView>? = null
    var isAttachedToWindow = false
    var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null
    var lifecycleEventObserver: LifecycleEventObserver? = null

    /**
     * Starts true and changes on attaching with an owner, or on the owner's ON_RESUME or ON_PAUSE.
     */
    var resumed = true
    /**
     * Assigned in this class only on root nodes, from the root view's window focus.
     */
    var hasFocus = false
    private var mHashCode: Int = 0

    var startTime: Long? = null
    var eventName: String? = null
    var properties: JSONObject? = null
    var browseCallBack: LKViewBrowse.BrowseCallBack? = null


    fun changeAttachedToWindow(attachedToWindow: Boolean){
        isAttachedToWindow =  attachedToWindow

        if(attachedToWindow){
            view?.let { Weakview->
                Weakview.get()?.let { it ->
                    var rootView = it
                    // The walk stops at the first parent that is not a ViewGroup; for a button
                    // inside a DecorView, for example, the loop ends at the DecorView.
                    while (rootView.parent != null && rootView.parent is ViewGroup){
                        rootView = rootView.parent as ViewGroup
                    }
                    var rootNodeItem = LKViewBrowse.monitorViewMap[rootView.hashCode()]
                    // A root node and its listeners are created only once per root view key, and
                    // later attaches reuse them.
                    if(rootNodeItem == null){
                        val rootViewKey = rootView.hashCode()
                        rootNodeItem = BrowseNodeView(rootView  , (SparseArray<BrowseNodeView>()))
                        LKViewBrowse.monitorViewMap.put(rootViewKey  , rootNodeItem)
                        val scrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener{
                            override fun onScrollChanged() {
                                // The root is looked up by key on every scroll instead of being
                                // captured, so after its entry is removed this listener does
                                // nothing.
                                LKViewBrowse.monitorViewMap[rootViewKey]?.allChild?.let {
                                    it.let { childs->
                                        val childNum = childs.size()
                                        var tagChildIndex = 0
                                        // Without this guard, the do-while would call valueAt(0)
                                        // on an empty array.
                                        if(childNum > 0){
                                            do {
                                                LKViewBrowse.checkNeedExposure(it.valueAt(tagChildIndex))
                                            } while (( ++tagChildIndex) < childNum)
                                        }
                                    }
                                }
                            }

                        }
                        rootView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
                        // The focus listener API exists only from API 18, so below that the root's
                        // hasFocus stays false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        rootNodeItem.hasFocus = rootView.hasWindowFocus()
                        val onWindowFocusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
                            LKViewBrowse.monitorViewMap[rootViewKey]?.let {
                                // The focus is stored on the root first, so each child's recheck
                                // sees the new value.
                                it.hasFocus = hasFocus
                                    it.allChild?.let {
                                    it.let { childs->
                                        val childNum = childs.size()
                                        var tagChildIndex = 0
                                        if(childNum > 0){
                                            do {
                                                LKViewBrowse.checkNeedExposure(it.valueAt(tagChildIndex))
                                            } while (( ++tagChildIndex) < childNum)
                                        }
                                    }
                                }
                            }

                        }
                        rootView.viewTreeObserver.addOnWindowFocusChangeListener(onWindowFocusChangeListener)
                        }
                        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(v: View) {

                            }
                            override fun onViewDetachedFromWindow(v: View) {
                                // A later attach of a view in this hierarchy creates a fresh root
                                // node with new listeners.
                                LKViewBrowse.monitorViewMap.remove(v.hashCode())
                                // The listener unregisters itself, so it runs once per root node.
                                v.removeOnAttachStateChangeListener(this)
                            }

                        })
                    }

                    rootNode = rootNodeItem
                    // The node is keyed by its view's hashCode, or by 0 if the view has already
                    // been collected.
                    rootNodeItem.allChild?.put(view?.get()?.hashCode()?:0 , this)

                    lifecycleOwnerRef?.let { lifeOwnerWeak ->
                        if(lifeOwnerWeak.get() != null){
                            // The observer is built only while the owner is still alive, and each
                            // resume or pause rechecks exposure for this node.
                            lifecycleEventObserver =  object : LifecycleEventObserver{
                                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                                    val currentState = source.lifecycle.currentState
                                    if (event == Lifecycle.Event.ON_RESUME){
                                        resumed = true
                                        LKViewBrowse.checkNeedExposure(this@BrowseNodeView)
                                    }else if(event == Lifecycle.Event.ON_PAUSE) {
                                        resumed = false
                                        LKViewBrowse.checkNeedExposure(this@BrowseNodeView)
                                    }
                                }

                            }
                            // resumed is seeded from the owner's current state before observing,
                            // and keeps its old value if the owner has just gone.
                            resumed = lifecycleOwnerRef?.get()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: resumed
                            lifecycleOwnerRef?.get()?.lifecycle?.addObserver(lifecycleEventObserver!!)
                        }
                    }
                }
            }
        }
        if(!attachedToWindow){
            // The node is removed by the key captured at construction, which matches the key used
            // when the view was alive.
            rootNode?.allChild?.remove(mHashCode)
            lifecycleOwnerRef?.let { lifeOwnerWeak ->
                if(lifeOwnerWeak.get() != null && lifecycleEventObserver != null){
                    lifecycleOwnerRef?.get()?.lifecycle?.removeObserver(lifecycleEventObserver!!)
                    // Clearing the field lets a later attach register a fresh observer.
                    lifecycleEventObserver = null
                }
            }

        }


        // This check runs after both attach and detach, so exposure is re-evaluated with the new
        // isAttachedToWindow.
        LKViewBrowse.checkNeedExposure(this)
    }

}
