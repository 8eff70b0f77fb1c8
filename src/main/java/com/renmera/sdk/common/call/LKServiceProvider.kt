package com.renmera.sdk.common.call

/**
 * Marker for service providers found by LKCall through java.util.ServiceLoader.
 *
 * An implementation needs a public no-argument constructor, a class-level [LKRoute] naming its
 * module, and a META-INF/services/com.renmera.sdk.common.call.LKServiceProvider entry. Its
 * services are declared methods, without parameters, annotated with [LKRoute] carrying the full
 * path.
 */
interface LKServiceProvider
