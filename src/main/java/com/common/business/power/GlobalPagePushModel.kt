/*
 * Wraps the dialog builder that the push manager later binds and shows.
 */
package com.common.business.power

import com.common.business.dialog.CustomBottomDialog

class GlobalPagePushModel constructor(var builder: CustomBottomDialog.Builder)
