/*
 * Holds one entry of the remote WebView optimization switches: a function name, an on/off flag and
 * an optional extension. The extension carries two independent Switch objects, one for clearing
 * all cached images and one for clearing only the listed image addresses, and each has its own
 * flag. Fields have getters only.
 */
package com.renmera.webview.apollo;

import java.util.List;

/**
 * 配置 Fitness_APP_Android_WebView_Optimize 中的一项开关：
 * {"functionName": "...", "enable": true, "extension": {...}}；
 * nativeDownloadWebImage 的 extension 里带清理图片缓存的两个子开关
 */
public class WebViewOptimizeResponse {

    private String functionName;
    private boolean enable;
    /**
     * Stays null when the entry has no extension, so readers check it before reaching the
     * sub-switches.
     */
    private Extension extension;

    public String getFunctionName() {
        return functionName;
    }

    public boolean isEnable() {
        return enable;
    }

    public Extension getExtension() {
        return extension;
    }

    public static class Extension {
        //清理全部图片缓存
        private Switch clearallimagecache;
        //清理指定图片缓存
        private Switch clearspecifyimagecache;

        public Switch getClearallimagecache() {
            return clearallimagecache;
        }

        public Switch getClearspecifyimagecache() {
            return clearspecifyimagecache;
        }
    }

    public static class Switch {
        private boolean enable;
        //要清理的图片地址
        private List<String> imagelist;

        public boolean isEnable() {
            return enable;
        }

        public List<String> getImagelist() {
            return imagelist;
        }
    }
}
