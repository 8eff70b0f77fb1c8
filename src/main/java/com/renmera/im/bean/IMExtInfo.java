/*
 * Mutable holder of three strings: phone, ext and defaultReply. The no-argument constructor leaves
 * all three null for filling through the setters, and the other constructor sets them at once.
 */
package com.renmera.im.bean;

/**
 * 进入会话时带来的扩展信息，按 targetId 缓存：对方电话、消息 extra、默认回复
 */
public class IMExtInfo {

    private String phone;
    private String ext;
    private String defaultReply;

    public IMExtInfo() {
    }

    /**
     * All three parameters are Strings, so passing them out of order compiles and silently swaps
     * the values.
     */
    public IMExtInfo(String phone, String ext, String defaultReply) {
        this.phone = phone;
        this.ext = ext;
        this.defaultReply = defaultReply;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getDefaultReply() {
        return defaultReply;
    }

    public void setDefaultReply(String defaultReply) {
        this.defaultReply = defaultReply;
    }
}
