// Stand-in for China Mobile's one-click login SDK (com.cmic.sso.sdk), not served: the look of its
// auth page, kept as given (the page never opens here).
package com.cmic.sso.sdk;

import android.view.View;

public class AuthThemeConfig {

    public final View authContentView;
    public final String logBtnText;
    public final String checkTipText;
    public final String privacy;

    private AuthThemeConfig(Builder b) {
        authContentView = b.authContentView;
        logBtnText = b.logBtnText;
        checkTipText = b.checkTipText;
        privacy = b.privacy;
    }

    public static class Builder {
        private View authContentView;
        private String logBtnText;
        private String checkTipText;
        private String privacy;

        public Builder setAuthContentView(View view) {
            authContentView = view;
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
            logBtnText = text;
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
            checkTipText = text;
            return this;
        }

        public Builder setPrivacyAlignment(String text, String clause1, String url1, String clause2, String url2) {
            privacy = text;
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
            return new AuthThemeConfig(this);
        }
    }
}
