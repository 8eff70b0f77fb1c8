package com.renmera.sdk.common.call

/**
 * Route marker read by reflection in LKCall.
 *
 * On an [LKServiceProvider] class, [path] is the module name (the first path segment, e.g.
 * "user"). On one of its methods, [path] is the full service path (e.g. "/user/info"); that method
 * is invoked with no arguments by LKCall.findService.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class LKRoute(val path: String)
