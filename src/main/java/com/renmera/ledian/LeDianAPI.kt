/*
 * Exposes the SDK version string as a Java-static constant.
 */
package com.renmera.ledian

class LeDianAPI {

    companion object {
        @JvmStatic
        val VERSION: String = "0.0.1"
    }
}
