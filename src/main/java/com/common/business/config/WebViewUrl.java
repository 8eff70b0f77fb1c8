/*
 * protocol is computed once at class load from the H5 host, while protocol_merchant is fixed.
 */
package com.common.business.config;

public class WebViewUrl {
    public static String protocol = ConstantsCommonBusiness.getH5Host()+"/render/prod/d/h/xulx6hs/nhPnAfxVpb.html";
    public static String protocol_merchant = "https://h5.fitness.example/render/prod/d/h/v3xy9gi/VCVSzGwULy.html";
}
