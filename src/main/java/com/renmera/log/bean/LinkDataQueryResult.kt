/*
 * Nullable holder for a query result whose nested payload carries a code and content.
 */
package com.renmera.log.bean

data class LinkDataQueryResult(var act: Int?, var code: Int?, var data: Data?, var msg: Any?){
    data class Data(var code: String?, var content: String?)
}
