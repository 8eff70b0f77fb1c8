/*
 * Exposes MediaSaveCallBack under this package's name, adding no members.
 */
package com.renmera.photoselector.util

import com.renmera.sdk.common.utils.MediaSaveCallBack

interface SaveImgCallBack : MediaSaveCallBack
