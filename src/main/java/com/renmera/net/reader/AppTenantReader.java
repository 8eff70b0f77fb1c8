/*
 * Singleton ParamReader for "lk-tenantid", caching XState entry "tenant_id" and writing non-empty
 * updates through; AppTenantEnum lists three tenant codes as strings.
 */
package com.renmera.net.reader;

import android.text.TextUtils;

import com.renmera.sdk.common.xstate.XState;

/**
 * @file: AppTenantReader
 * @desc: 租户id
 */

public class AppTenantReader implements ParamReader {


    private static AppTenantReader instance;
    private String value;

    public static AppTenantReader getInstance() {
        if (instance == null) {
            instance = new AppTenantReader();
        }
        return instance;
    }

    private AppTenantReader() {
    }

    /**
     * Each constant carries its code: ENERGYSYSTEM "2", OLDSYSTEM "1", LEKESYSTEM "0". The empty
     * bodies make each constant an anonymous subclass.
     */
    public static enum AppTenantEnum {

        //新能量系统
        ENERGYSYSTEM("2") {},
        OLDSYSTEM("1") {},
        //体管家系统
        LEKESYSTEM("0") {};

        private AppTenantEnum(String code) {
            this.code = code;
        }

        private String code;


        /**
         * Returns a String, the same type as getValue, so compare the two with equals.
         */
        public String getCode() {
            return code;
        }
    }


    @Override
    public String getValue() {

        if (value == null) {
            value = XState.getValue("tenant_id");
        }
        return value;
    }

    @Override
    public void setValue(String value) {
        // Rejects null and "", so neither replaces the stored tenant.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        this.value = value;
        XState.setValue("tenant_id", value);


    }

    @Override
    public String getKey() {
        return "lk-tenantid";
    }
}
