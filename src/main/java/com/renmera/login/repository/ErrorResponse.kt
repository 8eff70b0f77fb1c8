/*
 * Holds what is known about a failed call: the API request, the OkHttp request and the API
 * response; any of these may be null.
 */
package com.renmera.login.repository

import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import okhttp3.Request

class ErrorResponse(
        val apiRequest: ApiRequest? = null,
        val request: Request? = null,
        val apiResponse: ApiResponse? = null
) {
}
