/*
 * Marker type with no fields; only its class carries meaning.
 */
package com.renmera.login.event

class ClearCodeEvent
