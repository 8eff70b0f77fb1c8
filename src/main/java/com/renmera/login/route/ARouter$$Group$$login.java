// ARouter's route group "login" (what arouter-compiler generates): the login page (RouterConfig),
// the pages LoginRouterConfig / LoginModuleManager name, and the Alipay auth service.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renmera.login.secure.AccountSecureMessageActivity;
import com.renmera.login.ui.activity.AccountActivity;
import com.renmera.login.ui.activity.AccountSecurityActivity;
import com.renmera.login.ui.activity.CompleteInfoTipActivity;
import com.renmera.login.ui.activity.LoginRegisterActivity;
import com.renmera.login.ui.activity.NewCaptureFragmentContainerActivity;
import com.renmera.login.ui.activity.NewForgetPwdActivity;
import com.renmera.login.ui.activity.NewModifyPhoneActivity;
import com.renmera.login.ui.activity.SetPwdActivity;
import com.renmera.login.utils.AlipayAuthService;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers every page of the "login" group into ARouter's route map. ARouter calls loadInto when
 * a path in this group is first navigated to, after the root table has named this class for
 * "login".
 */
public class ARouter$$Group$$login implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // LoginRegisterActivity's @Autowired fields (TypeKind: 8 String, 0 boolean)
        Map<String, Integer> loginParams = new HashMap<>();
        // Keys must match the @Autowired field names of LoginRegisterActivity, since ARouter uses
        // them to decide how to put each extra into the Intent.
        loginParams.put("from", 8);
        loginParams.put("router_url", 8);
        loginParams.put("NEED_AUTH_GROUP", 0);
        // The map key and the path argument are the same string, and the group argument "login"
        // matches the first path segment; a path under another segment would not be found through
        // this group.
        atlas.put("/login/login", RouteMeta.build(RouteType.ACTIVITY, LoginRegisterActivity.class, "/login/login", "login", loginParams, -1, Integer.MIN_VALUE));
        // Routes without @Autowired fields pass null for the parameter map. The trailing -1 and
        // Integer.MIN_VALUE are the same priority and extra values on every entry here.
        atlas.put("/login/completeInfo", RouteMeta.build(RouteType.ACTIVITY, CompleteInfoTipActivity.class, "/login/completeInfo", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/accountSecurity", RouteMeta.build(RouteType.ACTIVITY, AccountSecurityActivity.class, "/login/accountSecurity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/accountSettings", RouteMeta.build(RouteType.ACTIVITY, AccountActivity.class, "/login/accountSettings", "login", null, -1, Integer.MIN_VALUE));
        // The path name and the activity class differ: "/login/unregister" opens
        // AccountSecureMessageActivity.
        atlas.put("/login/unregister", RouteMeta.build(RouteType.ACTIVITY, AccountSecureMessageActivity.class, "/login/unregister", "login", null, -1, Integer.MIN_VALUE));
        // Lookup is by exact string, so "/login/NewCapture" and "/login/ModifyPhone" must be
        // navigated with the same capital letters.
        atlas.put("/login/NewCapture", RouteMeta.build(RouteType.ACTIVITY, NewCaptureFragmentContainerActivity.class, "/login/NewCapture", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/forgetPassword", RouteMeta.build(RouteType.ACTIVITY, NewForgetPwdActivity.class, "/login/forgetPassword", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/ModifyPhone", RouteMeta.build(RouteType.ACTIVITY, NewModifyPhoneActivity.class, "/login/ModifyPhone", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/setPassword", RouteMeta.build(RouteType.ACTIVITY, SetPwdActivity.class, "/login/setPassword", "login", null, -1, Integer.MIN_VALUE));
        // A PROVIDER entry, so navigating to this path returns an AlipayAuthService instance
        // instead of starting an activity; the providers table also registers the same class by
        // interface.
        atlas.put("/login/alipayAuth", RouteMeta.build(RouteType.PROVIDER, AlipayAuthService.class, "/login/alipayAuth", "login", null, -1, Integer.MIN_VALUE));
    }
}
