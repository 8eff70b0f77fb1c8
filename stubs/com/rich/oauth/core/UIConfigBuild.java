// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served: the look of the
// auth page, whose protocol name, link, colours and button width the app reads back.
package com.rich.oauth.core;

/**
 * Only the protocol and the two privacy colours are kept, and the button width stays 300 dp; the
 * logo, button and switch setters drop their values, which the SDK's builder uses to draw its auth
 * page.
 */
public class UIConfigBuild {

    private final int loginButtonWidth;
    private final String protocolName;
    private final String protocolUrl;
    private final int privacyColor;
    private final int privacyOtherTextColor;

    private UIConfigBuild(Builder b) {
        loginButtonWidth = b.loginButtonWidth;
        protocolName = b.protocolName;
        protocolUrl = b.protocolUrl;
        privacyColor = b.privacyColor;
        privacyOtherTextColor = b.privacyOtherTextColor;
    }

    /** dp */
    public int getLoginButtonWidth() {
        return loginButtonWidth;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public int getPrivacyColor() {
        return privacyColor;
    }

    public int getPrivacyOtherTextColor() {
        return privacyOtherTextColor;
    }

    public static class Builder {
        private int loginButtonWidth = 300;
        private String protocolName = "用户协议";
        private String protocolUrl = "";
        private int privacyColor = 0xFF0085D0;
        private int privacyOtherTextColor = 0xFF999999;

        public Builder setOauthLogo(int drawableId) {
            return this;
        }

        public Builder setLoginBtnBg(int drawableId) {
            return this;
        }

        public Builder setLoginBtnText(String text) {
            return this;
        }

        public Builder setLoginBtnTextColor(int color) {
            return this;
        }

        public Builder setSwitchText(String text) {
            return this;
        }

        public Builder setSwitchIsHide(boolean hide) {
            return this;
        }

        public Builder setProtocol(String name, String url) {
            protocolName = name;
            protocolUrl = url;
            return this;
        }

        public Builder setPrivacyColor(int clauseColor, int otherTextColor) {
            privacyColor = clauseColor;
            privacyOtherTextColor = otherTextColor;
            return this;
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(this);
        }
    }
}
