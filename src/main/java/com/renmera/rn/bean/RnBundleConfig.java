/*
 * Plain bean for the bundle's config.json: a list of entries, each pairing a relative file path
 * with its MD5.
 */
package com.renmera.rn.bean;

import java.util.List;

/**
 * RnBundleConfig bundle 压缩包里 config.json 的内容：包内每个文件的相对路径和 MD5
 */
public class RnBundleConfig {

    private List<FileItemBean> files;

    public List<FileItemBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileItemBean> files) {
        this.files = files;
    }

    public static class FileItemBean {
        /**
         * 相对 config.json 所在目录的路径，例如 "index.android.bundle"
         */
        private String path;
        /**
         * MD5 expected for the file at path.
         */
        private String md5;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
