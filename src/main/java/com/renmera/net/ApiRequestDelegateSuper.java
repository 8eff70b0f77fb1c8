/*
 * Base delegate that turns an ApiInfo and a parameter object into an ApiRequest and sends it
 * through its own OkHttpUtils3Default. Each send method stores the ApiInfo and ApiRequest in
 * fields. For URLs that are not third-party, it then attaches headers from getHeader, and post and
 * updateFile also run sign. Finally it passes the request to okHttpUtils3 and returns the Call
 * that the utility created last. Subclasses supply the headers, the signing and the protocol
 * parameters. Every call overwrites these fields, so they describe only the most recent request.
 */
package com.renmera.net;

import android.content.Context;

import com.renmera.net.api.ApiConvert;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.MethodEnum;
import com.renmera.net.factory.OkRequestCallBack;
import com.renmera.net.reader.ParamReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

/****
 *  ApiRequest接口调用委托类
 */
public abstract class ApiRequestDelegateSuper implements OkRequestCallBack {
    protected final static String TAG = "ApiRequestDelegate";

    /**
     * Total device RAM in bytes as a decimal string, or an error text if /proc/meminfo could not
     * be read.
     */
    protected static String TOTAL_MEMORY;

    static {
        initTotalMem();
    }

    /**
     * getInstance returns a new object each time, so each delegate has its own utility and its own
     * last Call.
     */
    protected OkHttpUtils3Default okHttpUtils3;
    protected ApiInfo mApiInfo = null;
    protected ApiRequest mApiRequest = null;

    public ApiRequestDelegateSuper() {
        this.okHttpUtils3 = OkHttpUtils3Default.getInstance();
    }

    protected abstract HashMap<String, String> sign(HashMap<String, String> params, String data, HashMap<String, String> headers);

    protected abstract HashMap<String, String> getHeader();

    @Override
    public abstract List<ParamReader> buildApiProtocolParams();


    /**
     * POST请求
     */
    public Call post(String apiId, Object paramObj, final ApiRequestCallBack apiRequestCallBack) {
        ApiInfo apiInfo = new ApiInfo(apiId);
        return post(apiInfo, paramObj, apiRequestCallBack);
    }


    /**
     * POST请求
     */
    public Call post(ApiInfo apiInfo, Object paramObj, final ApiRequestCallBack apiRequestCallBack) {
        long startPostTime = System.currentTimeMillis();
        // 初始化请求参数
        this.mApiInfo = apiInfo;
        //数据类转成ApiRequest
        mApiRequest = ApiConvert.inputDoToApiRequest(apiInfo, paramObj);

        if (!mApiInfo.isThirdPartyUrl()) {
            // The cast requires getDataParams to return a HashMap.
            HashMap<String, String> params = (HashMap<String, String>) mApiRequest.getDataParams();
            HashMap<String, String> headers = getHeader();
            // Headers are built before signing because sign writes the signature into the headers
            // map, not into params.
            HashMap<String, String> signParams = sign(params, mApiRequest.getData(), headers);
            mApiRequest.setDataParams(signParams);
            mApiRequest.setHeaderParams(headers);
        }

        okHttpUtils3.post(mApiRequest, apiRequestCallBack);
        // The request is only enqueued, so this returns the pending Call and the result arrives
        // later through the callback.
        return okHttpUtils3.getCall();
    }


    @Override
    public Call get(ApiInfo apiInfo, HashMap<String, Object> paramObj, final ApiRequestCallBack apiRequestCallBack) {
        // 初始化请求参数
        this.mApiInfo = apiInfo;
        // This changes the method on the caller's ApiInfo object itself.
        mApiInfo.setMethod(MethodEnum.GET);

        //数据类转成ApiRequest
        mApiRequest = ApiConvert.inputDoToApiRequest(mApiInfo, paramObj);

        // GET requests get headers but are never signed.
        if (!mApiInfo.isThirdPartyUrl()) {
            HashMap<String, String> headers = getHeader();
            mApiRequest.setHeaderParams(headers);
        }
        okHttpUtils3.get(mApiRequest, apiRequestCallBack);
        return okHttpUtils3.getCall();
    }

    @Override
    public Call getThirdPart(ApiInfo apiInfo, HashMap<String, Object> paramObj, Callback apiRequestCallBack) {
        // 初始化请求参数
        this.mApiInfo = apiInfo;
        mApiInfo.setMethod(MethodEnum.GET);

        //数据类转成ApiRequest
        mApiRequest = ApiConvert.inputDoToApiRequest(mApiInfo, paramObj);

        // Third-party GETs get no headers and no signing, and they report to a raw okhttp
        // Callback.
        okHttpUtils3.getThirdPart(mApiRequest, apiRequestCallBack);
        return okHttpUtils3.getCall();
    }

    @Override
    public Call updateFile(ApiInfo apiInfo, HashMap<String, String> paramObj, String mediaType, List<File> fileList, final ApiRequestCallBack apiRequestCallBack) {
        mApiInfo = apiInfo;
        mApiRequest = ApiConvert.inputDoToApiRequest(apiInfo, paramObj);

        if (!mApiInfo.isThirdPartyUrl()) {
            HashMap<String, String> params = (HashMap<String, String>) mApiRequest.getDataParams();
            HashMap<String, String> headers = getHeader();
            HashMap<String, String> signParams = sign(params, mApiRequest.getData(), headers);
            mApiRequest.setDataParams(signParams);
            mApiRequest.setHeaderParams(headers);
        }

        okHttpUtils3.updateFile(mApiRequest, mediaType, fileList, apiRequestCallBack);
        return okHttpUtils3.getCall();
    }


    //  初始化手机总内存，组装到协议参数中
    public static void initTotalMem() {/* 系统内存信息文件 */
        String path = "/proc/meminfo";
        String firstLine = null;
        long totalRam = 0L;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // The first line has the form "MemTotal:  3867124 kB", so index 1 after splitting on
            // whitespace is the number in kB. For example, 3867124 × 1024 = 3959934976 bytes.
            firstLine = br.readLine().split("\\s+")[1];
            totalRam = Long.valueOf(firstLine);
            totalRam = totalRam * 1024;
            br.close();
        } catch (IOException e) {
            // Only IOException is caught here, and the error text is stored in place of a number.
            TOTAL_MEMORY = "get total memory error" + e.getMessage();
            return;
        }
        TOTAL_MEMORY = String.valueOf(totalRam);
    }

    /**
     * 通过写死的包名区分用户模块app
     */
    public boolean isUserApp(Context context) {
        // Exact match on the application's package name.
        return "com.renmera.fitness".equals(context.getApplicationInfo().packageName);
    }
}
