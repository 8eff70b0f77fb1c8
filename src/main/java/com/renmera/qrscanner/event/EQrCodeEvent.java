/*
 * Carries a scanned code string together with an integer page type; the constructor sets both
 * fields and the getters read them.
 */
package com.renmera.qrscanner.event;

public class EQrCodeEvent {

    /**
     * 二维码字符串及页面类型
     */
    public static class CodeStringEvent {
        String codeString;

        int pageType;

        public CodeStringEvent(String codeString, int pageType) {
            this.codeString = codeString;
            this.pageType = pageType;
        }

        public String getCodeString() {
            return codeString;
        }

        public int getPageType() {
            return pageType;
        }
    }
}
