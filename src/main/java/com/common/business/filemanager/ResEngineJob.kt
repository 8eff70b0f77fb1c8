/*
 * Loads one text resource named by a Key and hands its path and text to registered callbacks.
 * `run()` first reads the file at the key's local path unless `focusRefresh` is set. Otherwise it
 * downloads the remote URL into a temporary file, following redirects by hand and retrying, then
 * checks the body against a `Content-MD5` header and copies it to the target path. On any failure
 * `handleFailCallback` falls back to the local file, then to the asset copied into the cache dir,
 * then to the asset text read directly. Results go to each callback on its own executor through
 * `CallResourceReady` or `CallLoadFailed`, and each callback is removed once served. The expected
 * order is `init`, `addCallback`, then `start`; when the last callback goes, the job is cancelled
 * or reset and returned to the pool.
 */
package com.common.business.filemanager

import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.core.util.Pools
import com.common.business.event.AnalyticsPointEvent
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.Base64
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URISyntaxException
import java.net.URL
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.io.FileAlreadyExistsException

/**
 * Jobs order by their keys, so `compareTo` needs `key` set on both sides; `pool` takes the job
 * back in `release`, and `listener` hears completion and cancellation.
 */
class ResEngineJob(val executor: ExecutorService, val pool: Pools.Pool<ResEngineJob>?, val listener: ResEngineJobListener?) : Runnable,
        Comparable<ResEngineJob> {

    /**
     * Callbacks paired with the executor each must be called on; reads and writes happen under the
     * job's monitor, and dispatch iterates over copies.
     */
    val cbs = ResourceCallbackAndExecutors()
    /**
     * `isDone()` is true once any of these three flags is set, and `release()` clears all three.
     */
    private var hasResource: Boolean = false
    private var hasLoadFailed: Boolean = false
    private var isCancelled: Boolean = false
    var key: Key? = null
    private var resource: String? = null
    /**
     * Text of the loaded file, or the asset text itself when the asset could not be copied to
     * disk.
     */
    private var resourceContent: String? = null
    /**
     * Value of the `Content-MD5` response header, compared with the Base64 of the downloaded
     * file's MD5 digest.
     */
    var contentMD5: String? = null
    var curTargetPath: String? = null
    var exception: java.lang.Exception? = null
    var focusRefresh = true

    /**
     * Temporary download file named `curTargetPath` plus the current time in milliseconds; it is
     * deleted after copying or on failure.
     */
    var downloadFile: File? = null

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private val timeout = 2500
    /**
     * Decremented on every `loadDataWithRedirects` call but checked only at redirect depth 0;
     * starting from 2, calls run with 2, 1 and 0 left, and the next fresh start at -1 throws.
     */
    var tryAgainCount = 2
    var stream: InputStream? = null
    var urlConnection: HttpURLConnection? = null

    /**
     * Where the result came from; it is reported in the analytics event and in failure messages.
     */
    var sourceType: String = SOURCE_DISK

    /**
     * Sets key and focusRefresh and resets tryAgainCount; curTargetPath, contentMD5 and sourceType
     * keep whatever a previous use left.
     */
    @Synchronized
    fun init(key: Key?, focusRefresh: Boolean): ResEngineJob {
        this.key = key
        this.focusRefresh = focusRefresh
        this.tryAgainCount = 2
        return this
    }

    /**
     * `run()` executes on the worker executor, not on the caller's thread.
     */
    @Synchronized
    fun start() {
        executor.execute(this)
    }

    /**
     * A callback added after the job has finished is served at once on its executor, with the
     * stored result or failure.
     */
    @Synchronized
    fun addCallback(cb: ResourceCallback, callbackExecutor: Executor) {
        cbs.add(cb, callbackExecutor)
        if (hasResource) {
            callbackExecutor.execute(CallResourceReady(cb))
        } else if (hasLoadFailed) {
            callbackExecutor.execute(CallLoadFailed(cb))
        }
    }

    /**
     * Removing the last callback cancels the job; a finished job is also reset and pooled here,
     * while a still-running job is released by `run()` when it sees `isCancelled`.
     */
    @Synchronized
    fun removeCallback(cb: ResourceCallback) {
        cbs.remove(cb)
        if (cbs.isEmpty()) {
            cancel()
            if (hasResource || hasLoadFailed) {
                release()
            }
        }
    }

    private fun isDone(): Boolean {
        return hasLoadFailed || hasResource || isCancelled
    }

    /**
     * Needs `key` to be non-null; it does nothing once the job has a result, has failed or is
     * already cancelled.
     */
    fun cancel() {
        if (isDone()) {
            return
        }
        isCancelled = true
        listener?.onEngineJobCancelled(this, key!!)
        if (LKResManager.logEnable) {
            Log.d(TAG, "cancel")
        }
    }

    /**
     * Returns the job to the pool; it must get a new `init` before it runs again.
     */
    @Synchronized
    private fun release() {
        cbs.clear()
        key = null
        hasLoadFailed = false
        isCancelled = false
        hasResource = false
        resource = null
        resourceContent = null
        stream = null
        exception = null
        downloadFile = null
        pool?.release(this)
    }


    /**
     * Control ends in exactly one of these: serving from the disk cache, releasing on
     * cancellation, the fallback path in `handleFailCallback`, or serving the verified download.
     */
    override fun run() {
        try {
            if (key == null) {
                return
            }

            //step 1首先加载磁盘缓存----------------------------------------------------------------
            sourceType = SOURCE_DISK
            // A non-null result also fills `resourceContent` as a side effect of
            // `loadFromDiskCache`.
            resource = loadFromDiskCache(key!!, focusRefresh)
            if (resource != null) {
                hasResource = true
                //onEngineJobComplete
                listener?.onEngineJobComplete(this, key!!, resource)
                // Checks cancellation and snapshots the callbacks under the lock, so callbacks can
                // be dispatched outside it.
                val cbsCopy = synchronized(this) {
                    if (isCancelled) {
                        release()
                        return
                    }
                    cbs.copy()
                }
                cbsCopy.forEach {
                    it.executor.execute(CallResourceReady(it.cb))
                }
                if (LKResManager.logEnable) {
                    Log.d(TAG, "命中磁盘缓存")
                }
                return
            }

            //step 2磁盘缓存不存在，访问网络-----------------------------------------------------------
            sourceType = SOURCE_NET
            // A malformed URL throws here and ends up in the catch below, which runs the local and
            // asset fallbacks.
            val url = URL(key!!.remoteUrl)
            curTargetPath = key!!.localPath
            loadDataWithRedirects(url, 0, null)

        } catch (e: Exception) {
            // Any network, redirect or retry-limit error ends up here; the partial temp file is
            // removed before falling back.
            exception = e
            if (downloadFile != null && downloadFile!!.exists()) {
                downloadFile?.delete()
            }
            val cbsCopy = synchronized(this) {
                cbs.copy()
            }
            handleFailCallback(cbsCopy)
            return
        } finally {
            // Runs on every path, including after the loader's own disconnect, so the connection
            // left in `urlConnection` is always closed.
            if (urlConnection != null) {
                urlConnection?.disconnect()
            }
        }

        // Cancellation may have happened during the download; a cancelled job is reset and pooled,
        // and no callback is served.
        val cbsCopy = synchronized(this) {
            if (isCancelled) {
                release()
                return
            }
            cbs.copy()
        }

        if (downloadFile != null && downloadFile!!.exists()) {
            // The check is skipped when the header was missing or the digest could not be
            // computed; with both present, a mismatch deletes the file and fails.
            val res = md5ForFile(downloadFile!!)?.let { Base64.encode(it) }
            //如果文件md5不一致
            if (contentMD5 != null && res != null && contentMD5 != res) {
                downloadFile!!.delete()
                exception = ResException("文件校验失败 contentMD5=$contentMD5 downloadMd5Base64=$res")
                handleFailCallback(cbsCopy)
                return
            }

            //拷贝文件到目标路径
            try {
                val targetFile = File(curTargetPath)
                // Overwrites any file already at the target path.
                downloadFile!!.copyTo(targetFile, true)
            } catch (e: FileAlreadyExistsException) {
                e.printStackTrace()
            }
            try {
                downloadFile!!.delete()
                resource = curTargetPath
                resourceContent = File(resource).readText()
                // `hasResource` is set under the lock, so an `addCallback` that comes at the same
                // time either sees the flag or is in the snapshot.
                val readyCopy = synchronized(this) {
                    hasResource = true
                    cbs.copy()
                }
                //onEngineJobComplete
                listener?.onEngineJobComplete(this, key!!, resource)
                readyCopy.forEach {
                    it.executor.execute(CallResourceReady(it.cb))
                }
                if (LKResManager.logEnable) {
                    Log.d(TAG, "download success resource=$resource")
                }
                return
            } catch (e: Exception) {
                exception = e
                handleFailCallback(cbsCopy)
                return
            }
        } else {
            exception = ResException("下载后本地文件不存在")
            handleFailCallback(cbsCopy)
            return
        }
    }

    fun handleFailCallback(copy: ResourceCallbackAndExecutors) {

        if (LKResManager.logEnable) {
            Log.d(TAG, "exception info：${exception?.message}")
        }

        //优先检查本地是否存在文件，有缓存用缓存，没缓存用assets，都没有返回错误
        val file = File(key!!.localPath)
        // This can be an older file already at the local path, for example one kept after a
        // download that failed its MD5 check.
        if (file.exists()) {
            sourceType = SOURCE_DISK
            resource = key!!.localPath
            resourceContent = File(resource).readText()
            hasResource = true
            //onEngineJobComplete
            listener?.onEngineJobComplete(this, key!!, resource)
            copy.forEach { it.executor.execute(CallResourceReady(it.cb)) }
            return

        } else if (key!!.assetPath != null) {
            sourceType = SOURCE_ASSETS_DISK
            // For example, `/data/cfg/theme.json` gives `theme.json`.
            val filename = getFileNameWithSuffix(key!!.localPath)
            try {
                val path = SdkConfig.getApplicationContext().cacheDir.absolutePath + "/common/" + filename
                FileUtils.copyAssetsFile(SdkConfig.getApplicationContext(), key!!.assetPath!!, path)
                resource = path
                resourceContent = File(resource).readText()
                hasResource = true
                //onEngineJobComplete
                listener?.onEngineJobComplete(this, key!!, resource)
                copy.forEach {
                    it.executor.execute(CallResourceReady(it.cb))
                }
                return
            } catch (e: Exception) {
                // When the asset cannot be copied, only its text is delivered.
                sourceType = SOURCE_ASSETS
                resourceContent = FileUtils.readAssetsFile(SdkConfig.getApplicationContext(), key!!.assetPath!!)
                if (resourceContent != null) {
                    hasResource = true
                    //onEngineJobComplete
                    listener?.onEngineJobComplete(this, key!!, resource)
                    copy.forEach {
                        it.executor.execute(CallResourceReady(it.cb))
                    }
                    return
                }
            }
        }
        // Every fallback gave nothing, so each snapshotted callback gets `CallLoadFailed`, and the
        // listener gets a null resource.
        hasLoadFailed = true
        //onEngineJobComplete
        listener?.onEngineJobComplete(this, key!!, null)
        copy.forEach {
            it.executor.execute(CallLoadFailed(it.cb))
        }
    }

    /**
     * Returns the absolute path and caches the file's text in `resourceContent`; returns null when
     * `focusRefresh` forces a download or when no file exists.
     */
    fun loadFromDiskCache(key: Key, focusRefresh: Boolean): String? {
        if (focusRefresh) { // 强制更新模式,带参数必须强制更新
            return null
        }
        val file = File(key.localPath)
        if (file.exists()) {
            val resource = file.absolutePath
            resourceContent = File(resource).readText()
            return resource
        } else {
            return null
        }
    }

    /**
     * 跟踪重定向，直到下载文件
     */
    @WorkerThread
    @Throws(IOException::class, URISyntaxException::class)
    private fun loadDataWithRedirects(url: URL, redirects: Int, lastUrl: URL?) {
        // Redirect depth is counted by `redirects`, which each followed `Location` raises by one.
        if (redirects >= HttpUrlUtil.MAXIMUM_REDIRECTS) {
            throw ResException("Too many (> 5) redirects!")
        }

        // This only catches a redirect that points straight back to the URL it came from.
        if (lastUrl != null && url.toURI() == lastUrl.toURI()) {
            throw ResException("In re-direct loop")
        }

        // Only a fresh start at depth 0 (the first call or a retry after a write error) checks the
        // count; the message carries the last recorded exception.
        if (redirects == 0 && tryAgainCount < 0) {
            //tryAgainCount < 0; 不再重试
            val builder = StringBuilder()
            if (exception != null) {
                builder.append("message=" + exception!!.message + "\n")
                builder.append(Log.getStackTraceString(exception))
            }
            throw ResException("tryAgain fail $builder")
        }

        tryAgainCount--

        // URL.openConnection does not automatically handle redirects not even between HTTP and HTTPS.
        // To protect ourselves from that, we have to do it ourselves.
        urlConnection = url.openConnection() as HttpURLConnection

        urlConnection?.connectTimeout = timeout
        urlConnection?.readTimeout = timeout
        urlConnection?.useCaches = false
        urlConnection?.doInput = true
        urlConnection?.instanceFollowRedirects = false
        // Redirects are not followed automatically, so each 3xx response is handled below with a
        // new connection.
        urlConnection?.connect()

        stream = urlConnection?.inputStream
        contentMD5 = urlConnection?.getHeaderField("Content-MD5")
        if (isCancelled) {
            // run() releases the job when it sees the flag after this returns.
            return
        }
        val statusCode = urlConnection!!.responseCode
        // 请求成功
        if (HttpUrlUtil.isHttpOk(statusCode)) {
            //开始将内容流入文件
            try {

                // The temp name is the target path with a timestamp appended, so a half-written
                // file never sits at the target path itself.
                val tempFilePath = curTargetPath + System.currentTimeMillis()
                downloadFile = File(tempFilePath)
                if (downloadFile!!.exists()) {
                    downloadFile!!.delete()
                } else {
                    downloadFile!!.parentFile.mkdirs()
                }
                downloadFile!!.createNewFile()
                //设置可读可写限制
                downloadFile!!.setReadable(true);
                downloadFile!!.setWritable(true);
                val outputStream = FileOutputStream(downloadFile)

                // Copies the body in 8 KB chunks until `read` returns -1.
                val data = ByteArray(8192)
                try {
                    var len: Int
                    while ((stream!!.read(data)).also { len = it } != -1) {
                        outputStream.write(data, 0, len)
                    }
                    outputStream.flush()
                    outputStream.fd.sync()    //将数据强制(同步)写入磁盘，也就是等待磁盘将数据写入完成，才算执行完一次sync()

                } finally {
                    outputStream.close()
                    stream?.close()
                    urlConnection?.disconnect()
                }
            } catch (e: IOException) {
                exception = e
                downloadFile?.delete()
                //可能存在拷贝失败的情况，改用internal缓存重新尝试
                val filename = getFileNameWithSuffix(key!!.localPath)
                curTargetPath = SdkConfig.getApplicationContext().filesDir.absolutePath + "/common/" + filename
                loadDataWithRedirects(url, 0, lastUrl)
            }

        } else if (HttpUrlUtil.isHttpRedirect(statusCode)) {
            // A redirect with an empty or missing `Location` header fails the download.
            val redirectUrlString = urlConnection!!.getHeaderField("Location")

            if (TextUtils.isEmpty(redirectUrlString)) {
                throw ResException("Received empty or null redirect url")
            }
            // A relative `Location` is resolved against the current URL.
            val redirectUrl = URL(url, redirectUrlString)
            // Close the stream as well as disconnecting the url connection before following the redirect.
            cleanup()
            // The current URL is passed as `lastUrl` so the next hop can detect a redirect
            // straight back.
            loadDataWithRedirects(redirectUrl, redirects + 1, url)

        } else if (statusCode == HttpUrlUtil.INVALID_STATUS_CODE) {
            throw ResException(statusCode)
        } else {
            throw ResException(urlConnection!!.responseMessage, statusCode)
        }
    }

    /**
     * Returns the text after the last `/`; `theme.json` with no slash gives an empty string, and
     * so does an empty path.
     */
    fun getFileNameWithSuffix(path: String): String {
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        var filename = ""
        val start = path.lastIndexOf("/")
        if (start != -1) {
            filename = path.substring(start + 1)
        }
        return filename
    }

    /**
     * Closes the response stream, ignoring errors, and drops the connection before the next hop
     * opens its own.
     */
    fun cleanup() {
        try {
            stream?.close()
        } catch (e: IOException) {
            // Ignored.
        }
        if (urlConnection != null) {
            urlConnection?.disconnect();
        }
        urlConnection = null
    }


    override fun compareTo(other: ResEngineJob): Int {
        return key!!.compareTo(other.key!!)
    }

    /**
     * Called under the job's lock from `CallResourceReady`; if an exception was recorded, the
     * result came through a fallback, so an analytics event with the details and source type is
     * posted after delivery.
     */
    @Synchronized
    fun callCallbackOnResourceReady(cb: ResourceCallback) {
        cb.onResourceReady(resource, resourceContent)

        if (exception != null) {
            val sb = StringBuilder("remoteUrl=${key!!.remoteUrl} localPath=${key!!.localPath} assetPath=${key!!.assetPath} curTargetPath=$curTargetPath\n")
            sb.append("message=" + exception!!.message + "\n")
            sb.append(Log.getStackTraceString(exception))
            val wholeMsg = sb.toString()

            val extraData = HashMap<String, String?>()
            extraData.put("exception", wholeMsg)
            extraData.put("resource", resource)
            extraData.put("sourceType", sourceType)

            BusProvider.getInstance().post(AnalyticsPointEvent("LKResManagerEx", extraData))

        }
    }

    /**
     * Every failure reports code -1; the message carries the key's paths and either the recorded
     * exception with its stack trace or the failure flag.
     */
    @Synchronized
    fun callCallbackOnLoadFailed(cb: ResourceCallback) {
        if (exception != null) {
            val msg = StringBuilder("remoteUrl=${key!!.remoteUrl} localPath=${key!!.localPath} assetPath=${key!!.assetPath} curTargetPath=$curTargetPath\n")
                    .append("sourceType=$sourceType message=${exception!!.message}\n")
                    .append(Log.getStackTraceString(exception))
                    .toString()
            cb.onLoadFailed(ResResponse(-1, null, msg))
        } else {
            val msg = StringBuilder("remoteUrl=${key!!.remoteUrl} localPath=${key!!.localPath} assetPath=${key!!.assetPath} curTargetPath=$curTargetPath\n")
                    .append("sourceType=$sourceType hasLoadFailed=$hasLoadFailed")
                    .toString()
            cb.onLoadFailed(ResResponse(-1, null, msg))
        }
    }

    /**
     * Streams the whole file through the digest and returns the raw 16-byte MD5, or null if the
     * file cannot be opened or read.
     */
    fun md5ForFile(file: File): ByteArray? {
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            val inputStream: InputStream = FileInputStream(file)
            DigestInputStream(inputStream, messageDigest).use { digestInputStream ->
                val buffer = ByteArray(1024)
                // The loop body is empty because `DigestInputStream` updates the digest as a side
                // effect of each read.
                while (digestInputStream.read(buffer) > 0) {
                }
                return digestInputStream.getMessageDigest().digest()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Runs on the callback's executor, holding the job's lock; a callback removed in the meantime
     * is skipped, and removing it afterwards can cancel or release the job.
     */
    inner class CallLoadFailed(private val cb: ResourceCallback) : Runnable {

        override fun run() {
            synchronized(this@ResEngineJob) {
                if (cbs.contains(cb)) {
                    callCallbackOnLoadFailed(cb)
                    removeCallback(cb)
                }
            }
        }
    }

    /**
     * Runs on the callback's executor, holding the job's lock; only a callback that is still
     * registered is served, and it is then removed.
     */
    inner class CallResourceReady(private val cb: ResourceCallback) : Runnable {

        override fun run() {
            synchronized(this@ResEngineJob) {
                if (cbs.contains(cb)) {
                    callCallbackOnResourceReady(cb)
                    removeCallback(cb)
                }
            }
        }
    }

    /**
     * `onEngineJobComplete` gets a null resource on failure, and also when only the asset text
     * could be read.
     */
    interface ResEngineJobListener {

        fun onEngineJobComplete(engineJob: ResEngineJob, key: Key, resource: String?)

        fun onEngineJobCancelled(engineJob: ResEngineJob, key: Key)
    }

    /**
     * Equality and hash use only the callback, so `remove` and `contains` can match an entry
     * whatever executor they pass.
     */
    class ResourceCallbackAndExecutor(val cb: ResourceCallback, val executor: Executor) {

        override fun equals(other: Any?): Boolean {
            if (other is ResourceCallbackAndExecutor) {
                return cb == other.cb
            }
            return false
        }

        override fun hashCode(): Int {
            return cb.hashCode()
        }
    }

    /**
     * Starts with room for two entries; duplicates are allowed, and `remove` drops the first
     * matching entry.
     */
    class ResourceCallbackAndExecutors(private val callbacks: MutableList<ResourceCallbackAndExecutor> = ArrayList(2)) :
            Iterable<ResourceCallbackAndExecutor> {
        fun add(cb: ResourceCallback, executor: Executor) {
            callbacks.add(ResourceCallbackAndExecutor(cb, executor))
        }

        fun remove(cb: ResourceCallback) {
            callbacks.remove(ResourceCallbackAndExecutor(cb, Executors.directExecutor()))
        }

        operator fun contains(cb: ResourceCallback): Boolean {
            return callbacks.contains(ResourceCallbackAndExecutor(cb, Executors.directExecutor()))
        }

        fun isEmpty(): Boolean {
            return callbacks.isEmpty()
        }

        fun size(): Int {
            return callbacks.size
        }

        fun clear() {
            callbacks.clear()
        }

        /**
         * A shallow snapshot, so later `add`/`remove` calls do not affect an iteration already
         * running over it.
         */
        fun copy(): ResourceCallbackAndExecutors {
            return ResourceCallbackAndExecutors(ArrayList(callbacks))
        }

        override fun iterator(): Iterator<ResourceCallbackAndExecutor> {
            return callbacks.iterator()
        }
    }

    companion object {
        private const val TAG = "ResEngineJob"

        const val SOURCE_ASSETS = "source_assets"
        const val SOURCE_DISK = "source_disk"
        const val SOURCE_ASSETS_DISK = "source_assets_disk"
        const val SOURCE_NET = "source_net"
    }


}
