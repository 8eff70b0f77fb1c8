/*
 * The nested UpdateCity holds a city name and id that are set through chained setters.
 */
package com.common.business.event;

/**
 * 修改城市
 */

public class EUpdateCityEvent {

    public static class UpdateCity {
        String cityName;
        /**
         * Stays 0 until setCityId is called.
         */
        int cityId;

        public String getCityName() {
            return cityName;
        }

        /**
         * Returning this allows chaining, e.g. new UpdateCity().setCityName(n).setCityId(3).
         */
        public UpdateCity setCityName(String cityName) {
            this.cityName = cityName;
            return this;
        }

        public int getCityId() {
            return cityId;
        }

        public UpdateCity setCityId(int cityId) {
            this.cityId = cityId;
            return this;
        }
    }
}
