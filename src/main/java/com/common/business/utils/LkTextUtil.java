/*
 * Wraps text in HTML font-colour tags as plain strings. A Builder concatenates several such
 * snippets and parses them into styled text with Html.fromHtml.
 */
package com.common.business.utils;

import android.text.Html;

public class LkTextUtil {

    public static String setRedHtmlText(String text) {
        return "<font color=\"#FA4A11\">" + text + "</font>";
    }

    public static String setBlack80HtmlText(String text) {
        return "<font color=\"#d0000000\">" + text + "</font>";
    }

    public static String setHtmlText(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static class Builder {

        /**
         * Starts empty and grows with each setHtmlText call; build parses the whole string each
         * time, so it can be called repeatedly.
         */
        String str = "";

        public Builder setHtmlText(String color, String text) {
            this.str += "<font color=\"" + color + "\">" + text + "</font>";
            return this;
        }

        public CharSequence build() {
            return Html.fromHtml(this.str);
        }
    }
}
