/*
 * Wraps the OkHttpClient that HttpClients provides. Each send method builds an okhttp Request from
 * an ApiRequest through an overridable helper and enqueues it asynchronously. deliveryResult and
 * deliveryTimeResult may swap in another Call.Factory, and rewrite the request, through a
 * CallFactoryType registered for the callback tag's class. They then wrap the callback in
 * ApiResponseHandler or TimeApiResponseHandler. The most recently created Call is kept in call for
 * getCall and cancel. A null ApiRequest makes any send method do nothing and leaves call
 * unchanged.
 */
package com.renmera.net;

import com.renmera.net.api.ApiRequest;
import com.renmera.net.callbackwithtimestamp.TimeApiRequestCallBack;
import com.renmera.net.callbackwithtimestamp.TimeApiResponseHandler;
import com.renmera.net.handler.ApiResponseHandler;
import com.renmera.net.utils.OkHttpRequestHelperDefault;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 *   OKhttp的封装类
 */

public class OkHttpUtils3Default {
    public static final String TAG = "OkHttpUtils3";

    protected OkHttpClient okHttpClient;
    /**
     * Holds only the last Call created, so cancel and getCall refer to that request alone.
     */
    protected Call call;

    public static OkHttpUtils3Default getInstance() {
        // Returns a new instance each time, not a shared one.
        return new OkHttpUtils3Default();
    }

    protected OkHttpUtils3Default() {
        okHttpClient = HttpClients.getOkHttpClientInstance();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }


    public void getThirdPart(final ApiRequest apiRequest, final Callback apiRequestCallBack) {
        if (apiRequest != null) {
            Request request = getOkHttpRequestHelper().buildGetRequest(apiRequest);
            // Third-party requests skip the factory lookup and the response handler; the raw
            // Callback receives the okhttp response directly.
            call = okHttpClient.newCall(request);

            if (!call.isExecuted()) {
                call.enqueue(apiRequestCallBack);
            }
        }
    }


    /**
     * Subclasses override this to change how GET and POST requests and their headers are built.
     */
    protected OkHttpRequestHelperDefault getOkHttpRequestHelper() {
        return new OkHttpRequestHelperDefault();
    }

    public void get(final ApiRequest apiRequest, final ApiRequestCallBack apiRequestCallBack) {
        if (apiRequest != null) {
            Request request = getOkHttpRequestHelper().buildGetRequest(apiRequest);
            deliveryResult(apiRequest, apiRequestCallBack, request);
        }
    }

    public void post(final ApiRequest apiRequest, final ApiRequestCallBack apiRequestCallBack) {
        if (apiRequest != null) {
            Request request = getOkHttpRequestHelper().buildPostRequest(apiRequest);
            deliveryResult(apiRequest, apiRequestCallBack, request);
        }
    }

    public void postWithResponseTime(final ApiRequest apiRequest, final TimeApiRequestCallBack callBack) {
        if (apiRequest != null) {
            Request request = getOkHttpRequestHelper().buildPostRequest(apiRequest);
            deliveryTimeResult(apiRequest, callBack, request);
        }
    }

    public void updateFile(final ApiRequest apiRequest, String mimeType, List<File> fileList, final ApiRequestCallBack apiRequestCallBack) {
        if (apiRequest != null) {
            // 上传的文件Mime类型
            final MediaType fileType = MediaType.parse(mimeType);

            //文件接口，可以一次性上传多个文件，设置type
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();

            //添加params
            Map<String, String> param = apiRequest.getDataParams();
            if (param != null && param.size() > 0) {
                for (Map.Entry entry : param.entrySet()) {
                    // Concatenating with "" turns a null key or value into the text "null" instead
                    // of failing.
                    multipartBuilder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
                }
            }

            //添加文件
            for (File file : fileList) {
                // Each file becomes a part whose field name and file name are both the file's
                // name, all sharing the one MIME type.
                multipartBuilder.addFormDataPart(file.getName(), file.getName(), RequestBody.create(fileType, file));
            }

            // 构建RequestBody
            RequestBody requestBody = multipartBuilder.build();

            // The URL is taken straight from ApiInfo, and only the headers go through the helper.
            String url = apiRequest.getApiInfo().getUrl();
            Request.Builder builder = new Request.Builder().url(url).post(requestBody);
            getOkHttpRequestHelper().addHeader(builder, apiRequest);
            Request request = builder.build();

            deliveryResult(apiRequest, apiRequestCallBack, request);
        }
    }

    /**
     * Works like deliveryResult, but wraps the callback in TimeApiResponseHandler.
     */
    public void deliveryTimeResult(final ApiRequest apiRequest, final TimeApiRequestCallBack apiRequestCallBack, Request request) {
        Call.Factory usedFactory = okHttpClient;
        // A factory override is considered only when a registry exists, a callback is given and
        // its tag is set.
        if (HttpClients.getCallFactoryTypeMap() != null && apiRequestCallBack != null && apiRequestCallBack.mTag != null) {
            CallFactoryType callFactoryType = HttpClients.getCallFactoryTypeMap().get(apiRequestCallBack.mTag.getClass());
            if (callFactoryType != null && callFactoryType.getFactory(okHttpClient) != null) {
                usedFactory = callFactoryType.getFactory(okHttpClient);
                // A tag that itself implements CallFactoryType rewrites the request with its own
                // instrument. The factory still comes from the registered entry.
                if (apiRequestCallBack.mTag instanceof CallFactoryType) {
                    request = ((CallFactoryType) apiRequestCallBack.mTag).instrument(request);
                } else {
                    request = callFactoryType.instrument(request);
                }
            }
        }
        // Without a matching registered factory, the shared OkHttpClient creates the call.
        call = usedFactory.newCall(request);
        if (!call.isExecuted()) {
            call.enqueue(new TimeApiResponseHandler(apiRequestCallBack, request, apiRequest));
        }
    }

    /**
     * Picks the Call.Factory the same way as deliveryTimeResult, then enqueues the request with an
     * ApiResponseHandler that reports to apiRequestCallBack.
     */
    public void deliveryResult(final ApiRequest apiRequest, final ApiRequestCallBack apiRequestCallBack, Request request) {
        Call.Factory usedFactory = okHttpClient;
        if (HttpClients.getCallFactoryTypeMap() != null && apiRequestCallBack != null && apiRequestCallBack.mTag != null) {
            CallFactoryType callFactoryType = HttpClients.getCallFactoryTypeMap().get(apiRequestCallBack.mTag.getClass());
            if (callFactoryType != null && callFactoryType.getFactory(okHttpClient) != null) {
                usedFactory = callFactoryType.getFactory(okHttpClient);
                if (apiRequestCallBack.mTag instanceof CallFactoryType) {
                    request = ((CallFactoryType) apiRequestCallBack.mTag).instrument(request);
                } else {
                    request = callFactoryType.instrument(request);
                }
            }
        }
        call = usedFactory.newCall(request);
        if (!call.isExecuted()) {
            // ApiResponseHandler receives okhttp's response or failure on okhttp's thread and
            // passes it on for apiRequestCallBack.
            call.enqueue(new ApiResponseHandler(apiRequestCallBack, request, apiRequest));
        }
    }

    /**
     * Cancels only the most recently created call; earlier ones keep running.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public Call getCall() {
        // Null until the first request has been created.
        return call;
    }
}
