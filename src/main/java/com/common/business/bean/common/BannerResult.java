/*
 * Response model that adds a list of banner entries to the fields inherited from CommonResponse.
 * Each entry is a flat holder of five string fields and also implements DisplayableItem. Both
 * classes are Serializable.
 */
package com.common.business.bean.common;

import com.renmera.commonui.utils.DisplayableItem;
import com.renmera.net.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class BannerResult extends CommonResponse implements Serializable {

    /**
     * Holds whatever list was last set and is null until then; getData returns it as is, so
     * callers must handle null and empty lists.
     */
    private List<DataBean> data;


    public List<DataBean> getData() {
        return data;
    }

    public void setData( List<DataBean> data ) {
        this.data = data;
    }

    /**
     * Plain value holder with no validation: every setter accepts null, and every getter returns
     * the stored reference unchanged.
     */
    public static class DataBean implements Serializable, DisplayableItem {
        private String bannerActivity;
        private String insertPhotographUrl;
        private String bannerPhotoUrl;
        private String concernment;
        private String id;

        public String getBannerActivity() {
            return bannerActivity;
        }

        public void setBannerActivity( String bannerActivity ) {
            this.bannerActivity = bannerActivity;
        }

        public String getInsertPhotographUrl() {
            return insertPhotographUrl;
        }

        public void setInsertPhotographUrl( String insertPhotographUrl ) {
            this.insertPhotographUrl = insertPhotographUrl;
        }

        public String getBannerPhotoUrl() {
            return bannerPhotoUrl;
        }

        public void setBannerPhotoUrl( String bannerPhotoUrl ) {
            this.bannerPhotoUrl = bannerPhotoUrl;
        }

        public String getConcernment() {
            return concernment;
        }

        public void setConcernment( String concernment ) {
            this.concernment = concernment;
        }

        public String getId() {
            return id;
        }

        public void setId( String id ) {
            this.id = id;
        }
    }
}
