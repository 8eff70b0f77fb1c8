/*
 * Pairs an optional response with an integer status, SUCCESS, FAIL or ERROR, plus optional error
 * details.
 */
package com.renmera.login.repository

open class ResultWrapper<T>(
        val response: T? = null,
        val status: Int,
        val errorResponse: ErrorResponse? = null
) {

    companion object {
        const val SUCCESS = 1
        const val FAIL = 2
        const val ERROR = 3
    }
}
