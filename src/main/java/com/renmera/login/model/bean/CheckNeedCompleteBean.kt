/*
 * Network response that adds a single Boolean data field to CommonResponse.
 */
package com.renmera.login.model.bean

import com.renmera.net.model.CommonResponse

data class CheckNeedCompleteBean(val data:Boolean
): CommonResponse()
