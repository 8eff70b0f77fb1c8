/*
 * Response model for open cities: data wraps a list of OpenCityBean, each an integer id and a
 * name.
 */
package com.common.business.bean.location;

import com.renmera.net.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 已开通城市列表（GET_OPEN_CITY_LIST）
 */
public class CityResult extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Stays null unless set; getList returns it as is, not a copy.
         */
        private List<OpenCityBean> list;

        public List<OpenCityBean> getList() {
            return list;
        }

        public void setList(List<OpenCityBean> list) {
            this.list = list;
        }

        /**
         * 城市，作为列表整体序列化存到本地
         */
        public static class OpenCityBean implements Serializable {
            /**
             * Fixed so a city list written to local storage with Java serialization can still be
             * read after the class is rebuilt, as long as the fields stay compatible.
             */
            private static final long serialVersionUID = 1L;

            private int city_id;
            private String city_name;

            public int getCity_id() {
                return city_id;
            }

            public void setCity_id(int city_id) {
                this.city_id = city_id;
            }

            public String getCity_name() {
                return city_name;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }
        }
    }
}
