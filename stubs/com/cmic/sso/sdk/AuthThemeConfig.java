// Stand-in for China Mobile's one-click login SDK (com.cmic.sso.sdk), not served: the look of its
// auth page (the page never opens here, so none of it is kept).
package com.cmic.sso.sdk;

import android.view.View;

/**
 * AMap's builder keeps each setter's value to lay out its auth page; here every setter hands back
 * the builder untouched and build() gives an empty config, so no value has any effect or fails.
 */
public class AuthThemeConfig {

    private AuthThemeConfig() {
    }

    public static class Builder {
        public Builder setAuthContentView(View view) {
            return this;
        }

        public Builder setStatusBar(int color, boolean lightText) {
            return this;
        }

        public Builder setNumberSize(int sizeDp) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetDp) {
            return this;
        }

        public Builder setNumFieldOffsetY_B(int offsetDp) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnImgPath(String drawableName) {
            return this;
        }

        public Builder setCheckedImgPath(String drawableName) {
            return this;
        }

        public Builder setUncheckedImgPath(String drawableName) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtn(int widthDp, int heightDp) {
            return this;
        }

        public Builder setLogBtnOffsetY_B(int offsetDp) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setCheckTipText(String text) {
            return this;
        }

        public Builder setPrivacyAlignment(String text, String clause1, String url1, String clause2, String url2) {
            return this;
        }

        public Builder setClauseColor(int baseColor, int clauseColor) {
            return this;
        }

        public Builder setPrivacyMargin(int leftDp, int rightDp) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetDp) {
            return this;
        }

        public AuthThemeConfig build() {
            return new AuthThemeConfig();
        }
    }
}
