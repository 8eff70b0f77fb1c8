/*
 * Mirrors the validation JSON as one list whose entries pair a relative path with its expected
 * MD5; validate stays null until set.
 */
package com.renmera.update.hybrid.bean;

import java.util.List;

/**
 * 离线包里的校验文件（*.json）：validate 列出包内每个文件的相对路径和 MD5
 */
public class ModJsonFileInfo {

    private List<ValidateBean> validate;

    public List<ValidateBean> getValidate() {
        return validate;
    }

    public void setValidate(List<ValidateBean> validate) {
        this.validate = validate;
    }

    /**
     * A no-argument bean with getters and setters for one path string and one MD5 string.
     */
    public static class ValidateBean {
        private String path;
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
