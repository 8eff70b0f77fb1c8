/*
 * Response model for the nearest-store lookup: data holds the stores, and each NearStoreBean
 * carries an id, a name and a distance. NearStoreBean implements Serializable, so one store can be
 * written out whole with Java serialization.
 */
package com.common.business.bean;

import com.renmera.net.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 根据经纬度获取的最近门店列表（由近到远）
 */
public class LocationNearestStoresBean extends CommonResponse {

    /**
     * Stays null unless set; getData returns the same list, not a copy.
     */
    private List<NearStoreBean> data;

    public List<NearStoreBean> getData() {
        return data;
    }

    public void setData(List<NearStoreBean> data) {
        this.data = data;
    }

    /**
     * 门店，banner 请求时原样放在 nearByStore 中带回服务端
     */
    public static class NearStoreBean implements Serializable {
        private String storeId;
        private String storeName;
        /**
         * 距离，单位米
         */
        private double distance;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }
    }
}
