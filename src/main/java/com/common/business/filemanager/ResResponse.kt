package com.common.business.filemanager

import org.json.JSONObject

/**
 * The response of a failed resource load.
 */
class ResResponse() {
    /**
     * -1 is the code whenever none is given, as with the no-argument constructor used in
     * SimpleRequest.begin.
     */
    var code: Int = -1
    var data: JSONObject? = null
    var msg: String? = null

    constructor(code: Int, data: JSONObject?, msg: String?) : this() {
        this.code = code
        this.data = data
        this.msg = msg
    }

}
