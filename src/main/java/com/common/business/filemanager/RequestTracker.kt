/*
 * Starts each request handed over by a RequestManager by calling its begin method.
 */
package com.common.business.filemanager

class RequestTracker {
 companion object{
      private const val TAG = "RequestTracker"
  }

    /**
     * Starts the given request.
     */
    fun runRequest(request: Request) {
        request.begin()
    }



}
