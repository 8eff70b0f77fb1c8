/*
 * Copies the "from", "router_url" and "NEED_AUTH_GROUP" intent extras into LoginRegisterActivity's
 * fields when ARouter.inject runs in onCreate. A missing extra keeps the field's current value.
 * The target must be a non-null LoginRegisterActivity, or the cast or the non-null assertion
 * throws.
 */
package com.renmera.login.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LoginRegisterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LoginRegisterActivity?
        substitute!!.from = substitute.intent.extras?.getString("from", substitute.from) ?: substitute.from;
        substitute.closeRouterUrl = substitute.intent.extras?.getString("router_url", substitute.closeRouterUrl) ?: substitute.closeRouterUrl;
        substitute.needAuthGroup = substitute.intent.getBooleanExtra("NEED_AUTH_GROUP", substitute.needAuthGroup);
    }
}
