/*
 * Holds the address of one sticker image as an immutable string.
 */
package com.renmera.photoselector.bean

data class StickerBean(val imageUrl: String)
