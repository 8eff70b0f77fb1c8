package com.renmera.log.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注页面（Activity）的埋点信息，页面进入/退出时自动记录
 * （见 AutoLogActivityLifecycleCallbacks、ActivityTrack）
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Logable {

    /**
     * 页面名称，作为日志的 page
     */
    String id();

    /**
     * 页面中一个字段的名字，其值（toString）作为日志的 arg
     */
    String arg() default "";

    /**
     * 页面中一个 JSONObject 字段的名字，其值作为日志的 args
     */
    String args() default "";
}
