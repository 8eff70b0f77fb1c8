/*
 * Builds resized image URLs by adding an x-tos-process instruction with a width step and a quality
 * level. A flag on CDNUtils picks the mode: value 2 hands off to CDNUtils.getImageUrlFeature,
 * value 3 returns the URL unchanged, and any other value applies the rule here. Any query string
 * is removed before the new one is added, and the width is rounded up to one of four fixed sizes.
 */
package com.renmera.commonui.utils

import android.text.TextUtils

class CDNUtilsHS {

    companion object {
        /**
         * 清除url中？后所带的参数，避免重复拼装
         */
        private fun purifyUrl(url: String): String {
            // Keeps only the text before the first '?', so "a.jpg?v=1" becomes "a.jpg"; a URL
            // without '?' comes back whole.
            return url.split("\\?".toRegex()).toTypedArray()[0]
        }

        fun getImageUrl(imgUrl: String, desiredWidth: Int, desiredHeight: Int): String {
            // Uses a default quality of 75.
            return getImageUrl(imgUrl, desiredWidth, desiredHeight, 75)
        }

        fun getImageUrl(imgUrl: String, desiredWidth: Int, desiredHeight: Int, quality: Int): String {
            if (CDNUtils.Android_fitness_CDN0829_huoshan_params == 2) {
                return CDNUtils.getImageUrlFeature(imgUrl, desiredWidth, desiredHeight, quality)
            } else if (CDNUtils.Android_fitness_CDN0829_huoshan_params == 3) {
                return imgUrl
            } else {
                // Rewrites only when the URL is non-empty, at least one dimension is positive and
                // quality is in 1..100; desiredHeight takes part in this check but never appears
                // in the result.
                if (!TextUtils.isEmpty(imgUrl) && (desiredWidth > 0 || desiredHeight > 0) && quality > 0 && quality <= 100) {
                    // Example: "a.jpg?v=1", width 300, quality 75 gives
                    // "a.jpg?x-tos-process=image/resize,w_420/quality,Q_75".
                    return "${purifyUrl(imgUrl)}?x-tos-process=image${getThumbnail(desiredWidth)}${getQuality(quality)}"
                }
                return imgUrl
            }
        }

        fun getImageUrlFeature(
                imgUrl: String, desiredWidth: Int, desiredHeight: Int, quality: Int): String {
            // Same rule as the default branch of getImageUrl, with no flag check.
            if (!TextUtils.isEmpty(imgUrl) && (desiredWidth > 0 || desiredHeight > 0) && quality > 0 && quality <= 100) {
                return "${purifyUrl(imgUrl)}?x-tos-process=image${getThumbnail(desiredWidth)}${getQuality(quality)}"
            }

            return imgUrl
        }

        /**
         * 获得截取片段
         */
        fun getThumbnail(desiredWidth: Int): String {
            return "/resize,w_${getDesiredWH(desiredWidth)}"
        }

        /**
         * 获得画质数
         */
        fun getQuality(quality: Int): String {
            return "/quality,Q_$quality"
        }

        /**
         * Rounds up to the next step: 100 gives 210, 300 gives 420, 700 gives 1280, and zero or a
         * negative width gives 210.
         */
        private fun getDesiredWH(desiredWidth: Int): Int {
            return if (desiredWidth <= 210) {
                210
            } else if (desiredWidth > 210 && desiredWidth <= 420) {
                420
            } else if (desiredWidth > 420 && desiredWidth <= 640) {
                640
            } else {
                1280
            }
        }
    }
}
