/*
 * Builds OkHttp requests from an ApiRequest and supplies the default header map. POST sends the
 * data as JSON text or as a form body, depending on the content type, and takes its URL query from
 * the URL package map. GET puts the data params in the query instead. Stored headers are copied
 * onto the request only for first-party URLs.
 */
package com.renmera.net.utils;

import android.text.TextUtils;

import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ContentTypeEnum;
import com.renmera.net.api.ProtocolParamsHelperDefault;
import com.renmera.net.reader.ParamReader;
import com.renmera.sdk.common.xstate.XState;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpRequestHelperDefault {

	/**
	 * 构建POST请求
	 */
	public Request buildPostRequest(ApiRequest apiRequest) {
		RequestBody body;
		if (apiRequest.getApiInfo().getContentType().equals(ContentTypeEnum.JSON)) {
			body = RequestBody.create(MediaType.parse(ContentTypeEnum.JSON.getContentType()), apiRequest.getData());
		} else {
			FormBody.Builder builder = new FormBody.Builder();
			Map<String, String> dataParams = apiRequest.getDataParams();
			if (dataParams != null && dataParams.size() > 0) {
				Set<Map.Entry<String, String>> entrySet = dataParams.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					// Concatenating with an empty string turns a null key or value into the text
					// "null" instead of passing null to add.
					builder.add(entry.getKey() + "", entry.getValue() + "");
				}
			}
			body = builder.build();
		}

		// For POST the query comes from getUrlPackageMap, since the data params travel in the
		// body.
		String url = builderUrl(apiRequest.getApiInfo().getUrl(), apiRequest.getApiInfo().getUrlPackageMap());
		Request.Builder rb = new Request.Builder().url(url).post(body);
		if (!apiRequest.getApiInfo().isThirdPartyUrl()) {
			addHeader(rb, apiRequest);
		}
		return rb.build();
	}

	/**
	 * 构建GET请求
	 */
	public Request buildGetRequest(ApiRequest apiRequest) {

		String url = builderUrl(apiRequest.getApiInfo().getUrl(), apiRequest.getDataParams());
		Request.Builder rb = new Request.Builder().url(url);
		if (!apiRequest.getApiInfo().isThirdPartyUrl()){
			addHeader(rb, apiRequest);
		}
		return rb.build();

	}

	/**
	 * 设置header参数
	 */
	public HashMap<String, String> getHeader() {

		HashMap<String, String> headerParams = new HashMap<>();
		List<ParamReader> data = buildApiProtocolParams();
		for (ParamReader paramItem : data) {
			String key = paramItem.getKey();
			String value = paramItem.getValue();
			// Params with null or empty values are dropped, so those keys are absent from the
			// header and from the lk- signature input.
			if (!TextUtils.isEmpty(value)) {
				headerParams.put(key, value);
			}
		}
		// Written after the protocol params, so these three entries override any protocol params
		// with the same names. The timestamp is taken when getHeader runs.
		headerParams.put("lk-timestamp", String.valueOf(System.currentTimeMillis()));
		headerParams.put("User-Agent", XState.getValue("ua"));
		headerParams.put("Connection", "close");
		return headerParams;
	}


	/**
	 * 设置私有参数
	 * 
	 * @return
	 */
	protected List<ParamReader> buildApiProtocolParams() {

		ProtocolParamsHelperDefault protocolParamsHelperDefault = new ProtocolParamsHelperDefault();
		return protocolParamsHelperDefault.buildApiProtocolParams();
	}

	/**
	 * 构建请求路径
	 * @param url
	 * @param params
	 * @return
	 */
	protected static String builderUrl(String url, Map<String, String> params) {

		// Null or empty params leave the URL unchanged. Pairs follow the map's iteration order and
		// are joined by "&". Only values are URL-encoded, so {q=a b} on /s gives /s?q=a+b.
		if (params != null && params.size() > 0) {
			StringBuilder paramsStr = new StringBuilder();
			int i = 0;
			Set<String> key = params.keySet();
			for (String s : key) {
				if (i > 0) {
					paramsStr.append("&");
				}
				paramsStr.append(String.format("%s=%s", s, URLEncoder.encode(params.get(s)), "utf-8"));
				i++;
			}
			url = String.format("%s?%s", url, paramsStr.toString());
		}

		return url;
	}

	/**
	 * 添加请求头到builder
	 * @param rb
	 * @param apiRequest
	 */
	public static void addHeader(Request.Builder rb, ApiRequest apiRequest) {
		if (rb != null && apiRequest != null) {
			Set<Map.Entry<String, String>> headerEntrys = apiRequest.getHeaderParams().entrySet();

			for (Map.Entry<String, String> headerEntry : headerEntrys) {
				try {
					// OkHttp's addHeader throws for characters it does not allow in a name or
					// value. Such an entry is skipped and the remaining entries are still added.
					rb.addHeader(headerEntry.getKey() + "", headerEntry.getValue() + "");
				} catch (Exception e) {
					// an invalid header is skipped
				}
			}
		}
	}
}
