// Stand-in for the Qiyu SDK's com.qiyukf.unicorn.api.ProductDetail: a goods card sent at the start
// of a consultation.
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private String title;
    private String desc;
    private boolean show;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isShow() {
        return show;
    }

    public static class Builder {
        private final ProductDetail d = new ProductDetail();

        public Builder setTitle(String v) {
            d.title = v;
            return this;
        }

        public Builder setDesc(String v) {
            d.desc = v;
            return this;
        }

        public Builder setNote(String v) {
            return this;
        }

        public Builder setPicture(String v) {
            return this;
        }

        public Builder setUrl(String v) {
            return this;
        }

        /** 1: show the card in the conversation. */
        public Builder setShow(int v) {
            d.show = v == 1;
            return this;
        }

        public ProductDetail build() {
            return d;
        }
    }
}
