/*
 * Models the recommendation reply: a `CommonResponse` carrying one `DataBean`, whose `sceneSource`
 * and `scheduleList` supply `HelpAppointPop`'s title and list. Every nested class is a plain
 * getter and setter holder that neither validates nor copies. Unset `int` fields read 0 and unset
 * reference fields read null, so a caller cannot tell an absent number from zero. Fields typed
 * `Object` come back untyped and need an `instanceof` check or a cast before use.
 */
package com.renmera.webview.appoint.api;

import com.renmera.net.model.CommonResponse;

import java.util.List;

public class ScheduleRecommendResp extends CommonResponse {

    /**
     * Null until set; `HelpAppointPop` treats a null here as nothing to show and closes itself.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the reply: a heading string plus the list of recommended schedules.
     */
    public static class DataBean {

        /**
         * Becomes the popup title in `HelpAppointPop.fillData`.
         */
        private String sceneSource;
        /**
         * May be null. `HelpAppointPop` rejects a null or empty list before use, and the list's
         * size drives the popup's height calculation.
         */
        private List<ScheduleListBean> scheduleList;

        public String getSceneSource() {
            return sceneSource;
        }

        public void setSceneSource(String sceneSource) {
            this.sceneSource = sceneSource;
        }

        /**
         * Returns the stored list itself, so changes a caller makes are seen by every other holder
         * of it, including the adapter.
         */
        public List<ScheduleListBean> getScheduleList() {
            return scheduleList;
        }

        /**
         * Stores the reference it is given, with no copy and no null check.
         */
        public void setScheduleList(List<ScheduleListBean> scheduleList) {
            this.scheduleList = scheduleList;
        }

        /**
         * One recommended schedule. `HelpAppointPop` and its adapter receive these in list order.
         */
        public static class ScheduleListBean {

            /**
             * Fields typed `Object`, like this one, have no fixed type here; their getters return
             * the value untouched.
             */
            private Object activityId;
            private int cityId;
            private String cityName;
            private int classCateId;
            /**
             * `classCateId`, `classCateIdList` and `classCateIdListStr` are three independent
             * fields; nothing here keeps them consistent.
             */
            private Object classCateIdList;
            private Object classCateIdListStr;
            private String classIcon;
            private int classId;
            private String className;
            /**
             * `classTag` is a single untyped value, separate from the typed `classTags` list at
             * the end of the class.
             */
            private Object classTag;
            private Object compare;
            private int countyId;
            private String coverImg;
            private String distance;
            private Object distanceSort;
            /**
             * `endTime` and `endTimeStr` have separate setters, and nothing here derives one from
             * the other, so they can disagree. The same holds for `startTime`/`startTimeStr` and
             * `openAppointTime`/`openAppointTimeStr`.
             */
            private int endTime;
            private Object endTimeStr;
            private int groundId;
            private String groundName;
            private int intensity;
            private int isSupportSmartBand;
            private Object keyword;
            private int lat;
            private int lng;
            private String marketingTag;
            private int memberLimit;
            private Object onlyShowCanAppoint;
            private int payMemberLimit;
            private Object queryEndTime;
            private Object queryStartTime;
            private int queueMemberLimit;
            private int rightsId;
            private String rightsName;
            private int saleState;
            /**
             * Key for selection. `HelpAppointPop` turns it into a string with `+""` (7 becomes
             * `"7"`), and repeated ids collapse to one entry.
             */
            private int scheduleId;
            private Object score;
            private int startTime;
            private Object startTimeStr;
            private int status;
            private int storeId;
            private String storeName;
            private Object tradeType;
            /**
             * `tradeTypeList` and `tradeTypeListStr` are stored separately; neither is built from
             * the other.
             */
            private Object tradeTypeList;
            private Object tradeTypeListStr;
            private Object timeBucketId;
            private String timeDesc;
            /**
             * `classBrandIdList` and `classBrandIdListStr` are likewise independent untyped
             * fields.
             */
            private Object classBrandIdList;
            private Object classBrandIdListStr;

            /**
             * Kept as a raw string; no date parsing happens in this class.
             */
            private String idxDateString;

            private int themeId;
            private Object themeType;

            private Object userId;
            private int openAppointTime;

            private Object openAppointTimeStr;
            private int ownerId;
            private String ownerName;

            private Object supplierId;
            private int coachId;
            private String coachName;
            private String coachPic;
            private Object sort;
            /**
             * Null until set; each entry pairs an `int` id with a `String` name.
             */
            private List<ClassTagsBean> classTags;


            /**
             * The accessors below only read or assign their field; none convert, validate or copy.
             */
            public String getMarketingTag() {
                return marketingTag;
            }

            public void setMarketingTag(String marketingTag) {
                this.marketingTag = marketingTag;
            }


            /**
             * Returns the untyped value, which may be null; the caller must check its type before
             * use.
             */
            public Object getActivityId() {
                return activityId;
            }

            public void setActivityId(Object activityId) {
                this.activityId = activityId;
            }

            public int getCityId() {
                return cityId;
            }

            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public int getClassCateId() {
                return classCateId;
            }

            public void setClassCateId(int classCateId) {
                this.classCateId = classCateId;
            }

            public String getClassIcon() {
                return classIcon;
            }

            public void setClassIcon(String classIcon) {
                this.classIcon = classIcon;
            }

            public int getClassId() {
                return classId;
            }

            public void setClassId(int classId) {
                this.classId = classId;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public Object getClassTag() {
                return classTag;
            }

            public void setClassTag(Object classTag) {
                this.classTag = classTag;
            }

            public Object getCompare() {
                return compare;
            }

            public void setCompare(Object compare) {
                this.compare = compare;
            }

            public int getCountyId() {
                return countyId;
            }

            public void setCountyId(int countyId) {
                this.countyId = countyId;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public Object getDistanceSort() {
                return distanceSort;
            }

            public void setDistanceSort(Object distanceSort) {
                this.distanceSort = distanceSort;
            }

            /**
             * Returns the raw `int`; converting it to a time, if needed, is left to the caller.
             */
            public int getEndTime() {
                return endTime;
            }

            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }

            public Object getEndTimeStr() {
                return endTimeStr;
            }

            public void setEndTimeStr(Object endTimeStr) {
                this.endTimeStr = endTimeStr;
            }

            public int getGroundId() {
                return groundId;
            }

            public void setGroundId(int groundId) {
                this.groundId = groundId;
            }

            public String getGroundName() {
                return groundName;
            }

            public void setGroundName(String groundName) {
                this.groundName = groundName;
            }

            public int getIntensity() {
                return intensity;
            }

            public void setIntensity(int intensity) {
                this.intensity = intensity;
            }

            public int getIsSupportSmartBand() {
                return isSupportSmartBand;
            }

            public void setIsSupportSmartBand(int isSupportSmartBand) {
                this.isSupportSmartBand = isSupportSmartBand;
            }

            public Object getKeyword() {
                return keyword;
            }

            public void setKeyword(Object keyword) {
                this.keyword = keyword;
            }

            /**
             * Returns an `int`, which reads 0 both when the value is zero and when it was never
             * set.
             */
            public int getLat() {
                return lat;
            }

            public void setLat(int lat) {
                this.lat = lat;
            }

            public int getLng() {
                return lng;
            }

            public void setLng(int lng) {
                this.lng = lng;
            }

            public int getMemberLimit() {
                return memberLimit;
            }

            public void setMemberLimit(int memberLimit) {
                this.memberLimit = memberLimit;
            }

            public Object getOnlyShowCanAppoint() {
                return onlyShowCanAppoint;
            }

            public void setOnlyShowCanAppoint(Object onlyShowCanAppoint) {
                this.onlyShowCanAppoint = onlyShowCanAppoint;
            }

            public int getPayMemberLimit() {
                return payMemberLimit;
            }

            public void setPayMemberLimit(int payMemberLimit) {
                this.payMemberLimit = payMemberLimit;
            }

            public Object getQueryEndTime() {
                return queryEndTime;
            }

            public void setQueryEndTime(Object queryEndTime) {
                this.queryEndTime = queryEndTime;
            }

            public Object getQueryStartTime() {
                return queryStartTime;
            }

            public void setQueryStartTime(Object queryStartTime) {
                this.queryStartTime = queryStartTime;
            }

            public int getQueueMemberLimit() {
                return queueMemberLimit;
            }

            public void setQueueMemberLimit(int queueMemberLimit) {
                this.queueMemberLimit = queueMemberLimit;
            }

            public int getRightsId() {
                return rightsId;
            }

            public void setRightsId(int rightsId) {
                this.rightsId = rightsId;
            }

            public String getRightsName() {
                return rightsName;
            }

            public void setRightsName(String rightsName) {
                this.rightsName = rightsName;
            }

            public int getSaleState() {
                return saleState;
            }

            public void setSaleState(int saleState) {
                this.saleState = saleState;
            }

            /**
             * `HelpAppointPop.fillData` reads this to seed `mSelect`. `onSelectStatusChange` later
             * matches an `int` id against the same string form.
             */
            public int getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(int scheduleId) {
                this.scheduleId = scheduleId;
            }

            public Object getScore() {
                return score;
            }

            public void setScore(Object score) {
                this.score = score;
            }

            /**
             * Raw `int`, independent of `startTimeStr`.
             */
            public int getStartTime() {
                return startTime;
            }

            public void setStartTime(int startTime) {
                this.startTime = startTime;
            }

            public Object getStartTimeStr() {
                return startTimeStr;
            }

            public void setStartTimeStr(Object startTimeStr) {
                this.startTimeStr = startTimeStr;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getStoreId() {
                return storeId;
            }

            public void setStoreId(int storeId) {
                this.storeId = storeId;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public Object getTradeType() {
                return tradeType;
            }

            public void setTradeType(Object tradeType) {
                this.tradeType = tradeType;
            }

            public Object getTradeTypeList() {
                return tradeTypeList;
            }

            public void setTradeTypeList(Object tradeTypeList) {
                this.tradeTypeList = tradeTypeList;
            }

            public Object getTradeTypeListStr() {
                return tradeTypeListStr;
            }

            public void setTradeTypeListStr(Object tradeTypeListStr) {
                this.tradeTypeListStr = tradeTypeListStr;
            }

            public Object getTimeBucketId() {
                return timeBucketId;
            }

            public void setTimeBucketId(Object timeBucketId) {
                this.timeBucketId = timeBucketId;
            }

            public String getTimeDesc() {
                return timeDesc;
            }

            public void setTimeDesc(String timeDesc) {
                this.timeDesc = timeDesc;
            }

            public Object getClassBrandIdList() {
                return classBrandIdList;
            }

            public void setClassBrandIdList(Object classBrandIdList) {
                this.classBrandIdList = classBrandIdList;
            }

            public Object getClassBrandIdListStr() {
                return classBrandIdListStr;
            }

            public void setClassBrandIdListStr(Object classBrandIdListStr) {
                this.classBrandIdListStr = classBrandIdListStr;
            }

            public String getIdxDateString() {
                return idxDateString;
            }

            public void setIdxDateString(String idxDateString) {
                this.idxDateString = idxDateString;
            }

            public int getThemeId() {
                return themeId;
            }

            public void setThemeId(int themeId) {
                this.themeId = themeId;
            }

            public Object getThemeType() {
                return themeType;
            }

            public void setThemeType(Object themeType) {
                this.themeType = themeType;
            }


            public Object getUserId() {
                return userId;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }

            /**
             * Raw `int`, independent of `openAppointTimeStr`.
             */
            public int getOpenAppointTime() {
                return openAppointTime;
            }

            public void setOpenAppointTime(int openAppointTime) {
                this.openAppointTime = openAppointTime;
            }

            public Object getOpenAppointTimeStr() {
                return openAppointTimeStr;
            }

            public void setOpenAppointTimeStr(Object openAppointTimeStr) {
                this.openAppointTimeStr = openAppointTimeStr;
            }

            public int getOwnerId() {
                return ownerId;
            }

            public void setOwnerId(int ownerId) {
                this.ownerId = ownerId;
            }

            public String getOwnerName() {
                return ownerName;
            }

            public void setOwnerName(String ownerName) {
                this.ownerName = ownerName;
            }

            public Object getClassCateIdList() {
                return classCateIdList;
            }

            public void setClassCateIdList(Object classCateIdList) {
                this.classCateIdList = classCateIdList;
            }

            public Object getClassCateIdListStr() {
                return classCateIdListStr;
            }

            public void setClassCateIdListStr(Object classCateIdListStr) {
                this.classCateIdListStr = classCateIdListStr;
            }


            public Object getSupplierId() {
                return supplierId;
            }

            public void setSupplierId(Object supplierId) {
                this.supplierId = supplierId;
            }

            public int getCoachId() {
                return coachId;
            }

            public void setCoachId(int coachId) {
                this.coachId = coachId;
            }


            public Object getSort() {
                return sort;
            }

            public void setSort(Object sort) {
                this.sort = sort;
            }

            public String getCoachName() {
                return coachName;
            }

            public void setCoachName(String coachName) {
                this.coachName = coachName;
            }

            public String getCoachPic() {
                return coachPic;
            }

            public void setCoachPic(String coachPic) {
                this.coachPic = coachPic;
            }


            /**
             * Returns the stored list, which may be null; callers must check it before iterating.
             */
            public List<ClassTagsBean> getClassTags() {
                return classTags;
            }

            /**
             * Stores the reference it is given, with no copy.
             */
            public void setClassTags(List<ClassTagsBean> classTags) {
                this.classTags = classTags;
            }

            /**
             * Tag entry whose id reads 0 and name reads null until their setters run.
             */
            public static class ClassTagsBean {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
