/*
 * Builds a float view's tag name by appending its type to a fixed prefix.
 */
package com.renmera.commonui.view.floatview.utils

import com.renmera.commonui.view.floatview.widget.LKAbsFloatView

val FV_TAG = "FV_TAG_TYPE_"

fun LKAbsFloatView.getTagName(): String = FV_TAG + this.type
