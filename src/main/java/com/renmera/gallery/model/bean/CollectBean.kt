package com.renmera.gallery.model.bean

import com.renmera.net.model.CommonResponse

/**
 * Response type for ApiClientBusiness.collectCoach: data is true when the collect or cancel took
 * effect.
 */
class CollectBean : CommonResponse() {

    var data: Boolean = false
}
