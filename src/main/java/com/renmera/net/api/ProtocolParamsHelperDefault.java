/*
 * Builds the ordered lists of parameter readers for native API requests and for H5 pages. Each
 * call returns a new list, but the list holds the shared singleton readers themselves, the same
 * instances ApiSDK writes into. The H5 list is a smaller set and uses the web protocol version
 * reader in place of the API one.
 */
package com.renmera.net.api;

import com.renmera.net.reader.ApiClientIdReader;
import com.renmera.net.reader.ApiEnablePassportReader;
import com.renmera.net.reader.ApiMTokenReader;
import com.renmera.net.reader.ApiProtocolVersionPReader;
import com.renmera.net.reader.ApiProtocolVersionWebPReader;
import com.renmera.net.reader.ApiSdkVersionPReader;
import com.renmera.net.reader.AppBuildPReader;
import com.renmera.net.reader.AppChannelPReader;
import com.renmera.net.reader.AppCpuReader;
import com.renmera.net.reader.AppEnvReader;
import com.renmera.net.reader.AppGateTagReader;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.net.reader.AppMacAddrReader;
import com.renmera.net.reader.AppTenantReader;
import com.renmera.net.reader.AppVersionPReader;
import com.renmera.net.reader.DeviceIdPReader;
import com.renmera.net.reader.DeviceTypePReader;
import com.renmera.net.reader.LocationPReader;
import com.renmera.net.reader.NetTypePReader;
import com.renmera.net.reader.ParamReader;
import com.renmera.net.reader.SSOTokenPReader;
import com.renmera.net.reader.ScreenPReader;
import com.renmera.sdk.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProtocolParamsHelperDefault {

    public List<ParamReader> buildApiProtocolParams() {
        // Readers are added in a fixed order, and the returned list keeps that order for whoever
        // iterates it.
        List<ParamReader> list = new ArrayList<ParamReader>();
        list.add(AppMacAddrReader.getInstance());
        list.add(AppKeyPReader.getInstance());
        list.add(AppVersionPReader.getInstance());
        list.add(AppBuildPReader.getInstance());
        list.add(ApiProtocolVersionPReader.getInstance());
        list.add(ApiSdkVersionPReader.getInstance());
        list.add(DeviceIdPReader.getInstance());
        list.add(AppChannelPReader.getInstance());
        list.add(ScreenPReader.getInstance());

        list.add(LocationPReader.getInstance());
        list.add(NetTypePReader.getInstance());
        list.add(SSOTokenPReader.getInstance());
        list.add(AppEnvReader.getInstance());
        list.add(AppCpuReader.getInstance());
        list.add(AppTenantReader.getInstance());
        list.add(ApiEnablePassportReader.getInstance());
        list.add(ApiClientIdReader.getInstance());

        // optional params are only sent when they have a value
        if (!StringUtils.isEmpty(ApiMTokenReader.getInstance().getValue())) {
            list.add(ApiMTokenReader.getInstance());
        }
        if (!StringUtils.isEmpty(DeviceTypePReader.getInstance().getValue())) {
            list.add(DeviceTypePReader.getInstance());
        }
        if (!StringUtils.isEmpty(AppGateTagReader.getInstance().getValue())) {
            list.add(AppGateTagReader.getInstance());
        }

        return list;
    }

    public List<ParamReader> buildH5ProtocolParams() {

        // Holds only eight readers; the MAC, API protocol-version, SDK-version, screen, SSO, env,
        // CPU, tenant, passport and client-id readers, and the optional ones, are left out for H5.
        List<ParamReader> list = new ArrayList<ParamReader>();
        list.add(AppKeyPReader.getInstance());
        list.add(AppVersionPReader.getInstance());
        list.add(AppBuildPReader.getInstance());
        list.add(ApiProtocolVersionWebPReader.getInstance());
        list.add(DeviceIdPReader.getInstance());
        list.add(AppChannelPReader.getInstance());
        list.add(LocationPReader.getInstance());
        list.add(NetTypePReader.getInstance());

        return list;
    }
}
