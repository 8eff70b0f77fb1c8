/*
 * Store record carried as Serializable, with a nine-argument constructor, a getter for every field
 * and a single setter, for localSelect. copy() rebuilds the record from the same values, so a list
 * can be duplicated and its selection flags changed without touching the source.
 */
package com.lanvivia.merchant.main.message.bean;

import java.io.Serializable;

/**
 * 可切换的门店（组织）。Java 类：调用方既用属性（organizationName）也用 getter（getStoreId()），
 * 还要 copy()。localSelect 只在本地标记选中项；activeStatus 为 0 时表示门店未启用。
 */
public class ShopListBean implements Serializable {

    private boolean localSelect;
    private String storeId;
    private String organizationName;
    private String organizationId;
    private String merchantId;
    private Integer activeStatus;
    private String province;
    private String city;
    private String address;

    public ShopListBean(boolean localSelect, String storeId, String organizationName, String organizationId,
                        String merchantId, Integer activeStatus, String province, String city, String address) {
        this.localSelect = localSelect;
        this.storeId = storeId;
        this.organizationName = organizationName;
        this.organizationId = organizationId;
        this.merchantId = merchantId;
        this.activeStatus = activeStatus;
        this.province = province;
        this.city = city;
        this.address = address;
    }

    /**
     * All fields are boolean, String or Integer, none of which can be changed in place, so this
     * field-by-field copy shares no mutable state with the original.
     */
    public ShopListBean copy() {
        return new ShopListBean(localSelect, storeId, organizationName, organizationId, merchantId, activeStatus,
                province, city, address);
    }

    public boolean getLocalSelect() {
        return localSelect;
    }

    public void setLocalSelect(boolean localSelect) {
        this.localSelect = localSelect;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * 名称为空时返回 ""，搜索按名称匹配
     */
    public String getOrganizationName() {
        // Only this getter replaces null; the other getters return the stored values, null
        // included.
        return organizationName == null ? "" : organizationName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public Integer getActiveStatus() {
        return activeStatus;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
