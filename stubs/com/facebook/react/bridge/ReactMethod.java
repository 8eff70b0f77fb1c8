// Stand-in for React Native's com.facebook.react.bridge.ReactMethod: marks a native module's
// method that JS may call.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
    /** The method returns its value to JS at once instead of through a Promise or Callback. */
    boolean isBlockingSynchronousMethod() default false;
}
