package com.renmera.sdk.common.call

/**
 * Pairs a request parameter with an optional callback, null by default.
 */
class CallRequest<I, O>(val param: I, val callback: O? = null)
