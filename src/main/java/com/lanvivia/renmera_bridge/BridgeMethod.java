package com.lanvivia.renmera_bridge;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a registered module object as callable from a container (RN, webview).
 * The method must take {@code (JSONObject params, BridgeCallBack callBack)}; it is reached under
 * the key {@code module() + "_" + methodName}, e.g. {@code "AppView_showToast"}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {

    /** Name of the bridge module the method belongs to, e.g. "AppSystem". */
    String module();

    /** Names of the parameters the method reads from its JSONObject. */
    String[] params() default {};

    /** Names of the fields the method returns through {@link BridgeCallBack#onSuccess(Object)}. */
    String[] callback() default {};
}
