/*
 * Response model for booth lookups, nested three levels deep: a list of booths, each with a code
 * and a list of positions, each position with a name, a description and a link. Each nested class
 * implements Serializable, and every field stays null until set.
 */
package com.common.business.bean.common;

import com.renmera.net.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 展位（getExhibitionBoothInfoNew）：每个展位下有若干入口 positionList
 */
public class SmallPicEntrance extends CommonResponse implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Code of the booth; its position list may be null or empty.
         */
        private String exhibitionBoothCode;
        private List<PositionListBean> positionList;

        public String getExhibitionBoothCode() {
            return exhibitionBoothCode;
        }

        public void setExhibitionBoothCode(String exhibitionBoothCode) {
            this.exhibitionBoothCode = exhibitionBoothCode;
        }

        public List<PositionListBean> getPositionList() {
            return positionList;
        }

        public void setPositionList(List<PositionListBean> positionList) {
            this.positionList = positionList;
        }

        /**
         * 入口：名称、说明与跳转地址
         */
        public static class PositionListBean implements Serializable {
            private String name;
            private String introduce;
            /**
             * Target address for the entry, stored as given without validation.
             */
            private String linkUrl;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }
        }
    }
}
