/*
 * Rewrites ARouter navigation paths before routing: one customer-service contact path is
 * redirected to a platform route, and other string paths pass through unchanged.
 */
package com.lanvivia.merchant.interceptor

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.service.PathReplaceService

/**
 * <p>
 * - - 路由跳转路径替换
 * </p>
 */
class PathReplaceServiceImpl: PathReplaceService {
    override fun init(context: Context) {

    }

    override fun forString(path: String): String {
        return if (path == "/customerService/contactCustomerService") {
            "/platform/contactCustomerService"
        } else {
            path
        }
    }

    /**
     * Uri-based navigation is never rewritten.
     */
    override fun forUri(uri: Uri): Uri {
        return uri
    }

}
