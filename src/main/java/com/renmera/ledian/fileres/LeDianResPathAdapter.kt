/*
 * Maps each URL to itself as the remote address and to a cache file named by its hashCode, e.g.
 * "abc" becomes <cache>/ledian/96354.
 */
package com.renmera.ledian.fileres

import android.content.Context

class LeDianResPathAdapter constructor(var context: Context) :
    LeDianResManager.ResPathAdapter {

    private var localPath: String = LeDianResManager.localDir(context)

    override fun getRemoteUrl(url: String): String {
        return url
    }

    override fun getLocalPath(url: String): String {
        return "$localPath/ledian/${url.hashCode()}"
    }

}
