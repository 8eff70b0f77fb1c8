// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served: the look of the
// auth page, whose protocol name, link, colours and button width the app reads back.
package com.rich.oauth.core;

public class UIConfigBuild {

    private final int oauthLogo;
    private final int loginBtnBg;
    private final String loginBtnText;
    private final int loginBtnTextColor;
    private final int loginButtonWidth;
    private final String switchText;
    private final boolean switchHidden;
    private final String protocolName;
    private final String protocolUrl;
    private final int privacyColor;
    private final int privacyOtherTextColor;

    private UIConfigBuild(Builder b) {
        oauthLogo = b.oauthLogo;
        loginBtnBg = b.loginBtnBg;
        loginBtnText = b.loginBtnText;
        loginBtnTextColor = b.loginBtnTextColor;
        loginButtonWidth = b.loginButtonWidth;
        switchText = b.switchText;
        switchHidden = b.switchHidden;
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
        private int oauthLogo;
        private int loginBtnBg;
        private String loginBtnText = "本机号码一键登录";
        private int loginBtnTextColor = 0xFFFFFFFF;
        private int loginButtonWidth = 300;
        private String switchText = "切换到其他方式";
        private boolean switchHidden;
        private String protocolName = "用户协议";
        private String protocolUrl = "";
        private int privacyColor = 0xFF0085D0;
        private int privacyOtherTextColor = 0xFF999999;

        public Builder setOauthLogo(int drawableId) {
            oauthLogo = drawableId;
            return this;
        }

        public Builder setLoginBtnBg(int drawableId) {
            loginBtnBg = drawableId;
            return this;
        }

        public Builder setLoginBtnText(String text) {
            loginBtnText = text;
            return this;
        }

        public Builder setLoginBtnTextColor(int color) {
            loginBtnTextColor = color;
            return this;
        }

        public Builder setSwitchText(String text) {
            switchText = text;
            return this;
        }

        public Builder setSwitchIsHide(boolean hide) {
            switchHidden = hide;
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
