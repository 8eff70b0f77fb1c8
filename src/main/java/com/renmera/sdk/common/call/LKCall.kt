/*
 * Routes values by string path. Callers post through call or callForever, and answerers observe
 * the same path's CallPathEntity, which either side creates on first use and stores in pathBook.
 * Separately, existsService and findService use ServiceLoader to find LKServiceProvider
 * implementations for a module, the first path segment, and cache them in providers. They then
 * match a declared method whose LKRoute path equals the full path. Every public method is
 * synchronized on this object.
 */
package com.renmera.sdk.common.call

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.lang.reflect.InvocationTargetException
import java.util.ServiceLoader

object LKCall : CallPathEntity.CallPathEntityCallback {

    /**
     * Values are CallPathEntity instances with differing type parameters, so each lookup casts
     * unchecked to the caller's T.
     */
    private val pathBook = HashMap<String, Any>()
    private val providers = HashMap<String, List<LKServiceProvider>>()

    /**
     * The owner argument is ignored, and this behaves exactly like callForever.
     */
    @Synchronized
    fun <T> call(owner: LifecycleOwner? = null, path: String, request: T) {
        callForever(path, request)
    }

    @Synchronized
    fun <T> call(path: String, request: T) {
        callForever(path, request)
    }

    @Synchronized
    fun <T> callForever(path: String, request: T) {
        if (!pathBook.containsKey(path)) {
            val callPathEntity = CallPathEntity<T>(this, path)
            pathBook[path] = callPathEntity
        }
        val callPathEntity = pathBook[path]!! as CallPathEntity<T>
        // Creating the live data on the first call also attaches answerers registered earlier, so
        // they receive this value.
        callPathEntity.createLiveDataWithOwner()
        callPathEntity.postValue(request)
    }

    @Synchronized
    fun unCall(path: String) {
        // Later calls or answers on this path build a new entity, so observers on the removed one
        // get no further values.
        pathBook.remove(path)
    }


    @Synchronized
    fun <T> answer(
        owner: LifecycleOwner, path: String, observer: Observer<T>
    ) {
        if (!pathBook.containsKey(path)) {
            val callPathEntity = CallPathEntity<T>(this, path)
            pathBook[path] = callPathEntity
        }
        val callPathEntity = pathBook[path]!! as CallPathEntity<T>
        val observerWrapper = ObserverWrapper(observer)
        // skip the value already held by the live data so only new calls are delivered
        observerWrapper.preventNextEvent = callPathEntity.liveData != null && callPathEntity.liveData!!.version > -1
        callPathEntity.observe(owner, observer, observerWrapper)
    }

    @Synchronized
    fun <T> answerSticky(owner: LifecycleOwner, path: String, observer: Observer<T>) {
        if (!pathBook.containsKey(path)) {
            val callPathEntity = CallPathEntity<T>(this, path)
            pathBook[path] = callPathEntity
        }
        val callPathEntity = pathBook[path]!! as CallPathEntity<T>
        val observerWrapper = ObserverWrapper(observer)
        callPathEntity.observe(owner, observer, observerWrapper)
    }

    @Synchronized
    fun <T> unAnswer(path: String, observer: Observer<T>) {
        // An unknown path is a no-op.
        if (!pathBook.containsKey(path)) {
            return
        }
        val callPathEntity = pathBook[path]!! as CallPathEntity<T>
        callPathEntity.unObserve(observer)
    }

    @Synchronized
    fun existsService(path: String): Boolean {
        // True only if some provider for the path's module has a declared method whose LKRoute
        // path equals the whole path.
        val lkServiceProviders: List<LKServiceProvider>? = searchProvidersByModule(path)
        if (lkServiceProviders != null) {
            for (lkServiceProvider in lkServiceProviders) {
                // declaredMethods lists only methods declared on the provider's own class, not
                // inherited ones.
                val methods = lkServiceProvider.javaClass.declaredMethods
                methods ?: continue
                methods.forEach {
                    val route = it.getAnnotation(LKRoute::class.java)
                    if (route != null && path == route.path) {
                        return true
                    }
                }
            }
        }
        return false
    }

    @Synchronized
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun <T> findService(path: String): T? {
        val lkServiceProviders = searchProvidersByModule(path)
        lkServiceProviders?.let {
            for (lkServiceProvider in it) {
                val methods = lkServiceProvider.javaClass.declaredMethods
                methods ?: continue
                methods.forEach {
                    val route = it.getAnnotation(LKRoute::class.java)
                    if (route != null && path == route.path) {
                        // The matched method is invoked with no arguments, and its result is cast
                        // unchecked to T, so a wrong T fails only where the result is used.
                        return it.invoke(lkServiceProvider) as T?
                    }
                }
            }
        }
        return null
    }

    private fun searchProvidersByModule(path: String): List<LKServiceProvider>? {
        return try {
            // the module name is the first path segment
            val moduleAccessPath = if (path.startsWith("/")) {
                val split = path.split("/")
                split[1]
            } else {
                val split = path.split("/")
                split[0]
            }
            // An empty list is cached as well, so each module is searched through ServiceLoader at
            // most once.
            var cachedProviders = providers[moduleAccessPath]
            if (cachedProviders == null) {
                cachedProviders = ArrayList<LKServiceProvider>()
                val serviceLoader = ServiceLoader.load(LKServiceProvider::class.java)
                for (provider in serviceLoader) {
                    // A provider's class-level LKRoute path must equal the module name alone, not
                    // the full path.
                    val annotation = provider.javaClass.getAnnotation(LKRoute::class.java)
                        ?: continue
                    if (moduleAccessPath == annotation.path) {
                        cachedProviders.add(provider)
                    }
                }
                providers[moduleAccessPath] = cachedProviders
            }
            cachedProviders
        } catch (e: Exception) {
            // Any exception during lookup yields null, which existsService reports as false and
            // findService as null.
            e.printStackTrace()
            null
        }
    }

    /**
     * Removes the path's entity, the same as unCall.
     */
    override fun onRemove(key: String) {
        pathBook.remove(key)
    }
}
