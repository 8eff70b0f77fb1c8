/*
 * Holds every parameter of one share request in a Serializable object, so it can be put in an
 * Intent or Bundle. It carries the title, link, image, description, statistics page info, panel
 * placement and style flags, plus optional WeChat mini-program and XHS sub-beans. Most fields are
 * public and callers set them directly; the constructors preset only subsets of them. isValidShare
 * is the one check and requires both a title and a link.
 */
package com.renmera.share.bean;

import android.text.TextUtils;

import com.renmera.share.sharepic.bean.XhsShareBean;

import java.io.Serializable;

/**
 * 分享参数封装类。
 */
public class ShareTemp implements Serializable {

    /** 小程序支持 */
    public static class WXMINIProgramParamsBean implements Serializable {
        public String wxMiniProWebPageUrl;
        public String wxMiniProUserName;
        public String wxMiniProPath;
        public String wxMiniProImageUrl;
        public boolean wxMiniProShareTicket;
        public int wxMiniProType;
    }
    /** 分享请求来源 */
    public String source;
    // 分享版本号
    public int shareAPIVersionCode = 0;

    /**
     * These accessors read and write the public h5Code field and the private imagePth field, both
     * declared below; imagePth can be reached only through them.
     */
    public boolean isH5Code() {
        return h5Code;
    }

    public void setH5Code(boolean h5Code) {
        this.h5Code = h5Code;
    }

    public String getImagePth() {
        return imagePth;
    }

    public void setImagePth(String imagePth) {
        this.imagePth = imagePth;
    }

    /** 分享样式 */
    public int shareStyle = 0;
    /**
     * Defaults to an empty string rather than null, as shareOriginImageUrl does; shareCodeDesc1
     * and shareCodeDesc2 stay null until they are set.
     */
    public String shareCodeLink = "";
    public String shareCodeDesc1;
    public String shareCodeDesc2;
    public boolean h5Code = false;

    public String shareOriginImageUrl = "";
    /** 支持小程序 */
    public WXMINIProgramParamsBean wxminiProgramParamsBean;

    private String imagePth;

    /** 小红书 */
    public class XHSProgramParamsBean implements Serializable {
        /**
         * Uses a boxed Boolean that starts as false; the full constructor can store null here, so
         * code that unboxes it must allow for that.
         */
        public Boolean isShowXhs = false;
        public String paramStart = "";
        public XhsShareBean xhsShareBean = new XhsShareBean();
        public String xhsSceneCode = "";
        public String paramEnd = "";

        /**
         * Keeps the field defaults: isShowXhs false, empty strings and a fresh XhsShareBean.
         */
        public XHSProgramParamsBean() {
        }

        /**
         * Stores each argument exactly as given, so a null argument replaces the non-null default.
         */
        public XHSProgramParamsBean(Boolean isShowXhs, String paramStart, XhsShareBean xhsShareBean, String xhsSceneCode, String paramEnd) {
            this.isShowXhs = isShowXhs;
            this.paramStart = paramStart;
            this.xhsShareBean = xhsShareBean;
            this.xhsSceneCode = xhsSceneCode;
            this.paramEnd = paramEnd;
        }
    }
    /**
     * Starts as a non-null instance created with this ShareTemp as its enclosing object. Because
     * the bean is a non-static inner class, serializing it also writes a reference back to this
     * ShareTemp.
     */
    public XHSProgramParamsBean xHSProgramParamsBean = new XHSProgramParamsBean();

    public XHSProgramParamsBean getxHSProgramParamsBean() {
        return xHSProgramParamsBean;
    }

    public void setxHSProgramParamsBean(XHSProgramParamsBean xHSProgramParamsBean) {
        this.xHSProgramParamsBean = xHSProgramParamsBean;
    }

    /**
     * Sets no title or link, so isValidShare returns false until the caller fills shareTitle and
     * shareUrl. inBottom takes the passed value here instead of the true that the other
     * constructors use.
     */
    public ShareTemp(int shareType, boolean inBottom, boolean isLongPic, String source, int shareAPIVersionCode, int shareStyle, String shareCodeLink, boolean h5Code, String shareOriginImageUrl, XHSProgramParamsBean xHSProgramParamsBean) {
        this.shareType = shareType;
        this.inBottom = inBottom;
        this.isLongPic = isLongPic;
        this.source = source;
        this.shareAPIVersionCode = shareAPIVersionCode;
        this.shareStyle = shareStyle;
        this.shareCodeLink = shareCodeLink;
        this.h5Code = h5Code;
        this.shareOriginImageUrl = shareOriginImageUrl;
        this.xHSProgramParamsBean = xHSProgramParamsBean;
    }

    /**
     * The field default for inBottom is false, so this constructor sets it to true explicitly.
     */
    public ShareTemp() {
        inBottom = true;
    }

    /**
     * The argument order here is imageUrl, shareUrl, shareTitle, content, which differs from the
     * seven-argument constructor, where shareUrl comes after content.
     */
    public ShareTemp(String imageUrl, String shareUrl, String shareTitle, String content) {
        inBottom = true;
        this.imageUrl = imageUrl;
        this.shareTitle = shareTitle;
        this.content = content;
        this.shareUrl = shareUrl;
    }

    /**
     * @param inBottom   分享面板是否在底部
     * @param imageUrl  分享的图片url
     * @param shareTitle 分享的标题
     * @param content 分享的内容
     * @param shareUrl  分享的url
     * @param pageTitle   统计界面title
     * @param pageName     界面名称
     */
    public ShareTemp(boolean inBottom, String imageUrl, String shareTitle, String content, String shareUrl, String pageTitle, String pageName) {
        this.inBottom = inBottom;
        this.imageUrl = imageUrl;
        this.shareTitle = shareTitle;
        this.content = content;
        this.shareUrl = shareUrl;
        this.pageTitle = pageTitle;
        this.pageName = pageName;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a title "Hi" with a null or empty shareUrl is
     * not valid.
     */
    public boolean isValidShare() {
        return !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl);
    }

    public String shareTitle;    // 参考微信开发者平台

    public String imageUrl;     // 参考微信开发者平台

    public String content;   // 参考微信开发者平台

    public String activityText;  // 分享按钮上方展示的文案， 如“狂欢活动，大奖等你来拿”

    public String shareUrl;      // 微信好友分享的链接

    public String pageTitle;    // 用于统计，本页面的标题，如“免费试课详情页”

    public String pageName;    // 用于统计，本页面的名称，如“yuekeoion”

    /**
     * Stays false only when the ten-argument constructor passes false; the other constructors set
     * it to true.
     */
    public boolean inBottom;

    public String ruleUrl;

    /**
     * Defaults to 0 unless the ten-argument constructor or a caller sets it.
     */
    public int shareType;

    // 提示信息
    public String promptInfo;

    public String videoUrl;  //视屏播放地址

    public String webUrl;  // web跳转地址

    // 是否是长图
    public boolean isLongPic;

}
