/*
 * Singleton that turns an ApiInfo and an input map into a cold Observable. Each subscription makes
 * one blocking OkHttp call and parses a successful JSON body into respBeanClass. Both post and get
 * build the ApiRequest and its headers right away, when they are called, so the lk-timestamp and
 * any signature are fixed before anything subscribes. Errors arrive through onError:
 * ConnectionException for I/O failures, HttpFailCodeException for non-2xx codes, and
 * DataParseException for body read or parse failures.
 */
package com.renmera.net.rxjava;

import com.google.gson.Gson;
import com.renmera.net.HttpClients;
import com.renmera.net.api.ApiConvert;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.MethodEnum;
import com.renmera.net.exception.ConnectionException;
import com.renmera.net.exception.DataParseException;
import com.renmera.net.exception.HttpFailCodeException;
import com.renmera.net.sign.LKSign;
import com.renmera.net.utils.OkHttpRequestHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: RxJava的Emitter (RxHttpEmitter)
 */

public class RxHttpEmitter {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RxHttpEmitter sInstance = null;

    /**
     * One Gson is shared by every Observable built here, and both map steps parse with it.
     */
    private static Gson sGson = new Gson();

    private RxHttpEmitter() {
    }

    public static RxHttpEmitter getInstance() {
        if (sInstance == null) {
            synchronized (RxHttpEmitter.class) {
                if (sInstance == null) {
                    sInstance = new RxHttpEmitter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 发起POST请求, 并将返回的JSON字符串自动转换为对应的bean, 返回被观察者
     *
     * @param apiInfo
     * @param inputDo
     * @param respBeanClass    用于生成响应对象所属的Class
     * @param <T>
     * @return
     */
    public <T> Observable<T> post(ApiInfo apiInfo, Map<String, Object> inputDo, final Class<T> respBeanClass) {
        // Runs when post is called, not on subscribe, so an exception from ApiConvert is thrown to
        // the caller instead of going through onError.
        final ApiRequest apiRequest = ApiConvert.inputDoToApiRequest(apiInfo, inputDo);
        // Third-party URLs get no default headers and no signature, and buildPostRequest also
        // skips addHeader for them.
        if (!apiInfo.isThirdPartyUrl()) {
            // The cast requires getDataParams to hold a HashMap; any other Map type fails here
            // with ClassCastException.
            HashMap<String, String> dataParams = (HashMap<String, String>) apiRequest.getDataParams();
            OkHttpRequestHelper helper = new OkHttpRequestHelper();
            HashMap<String, String> header = helper.getHeader();
            // LKSign.sign writes lk-sign into this header map in place. It hashes the map's lk-
            // entries, which signJava expects to include lk-appkey, so it has to run after
            // getHeader has filled them.
            if (apiInfo.getNeedSign()) {
                LKSign.sign(header, apiRequest.getData());
            }
            apiRequest.setDataParams(dataParams);
            apiRequest.setHeaderParams(header);
        }
        // defer sends a new request for each subscription, so a retry or resubscribe repeats the
        // call with the same headers, timestamp and signature computed above.
        return Observable.defer(new Callable<ObservableSource<Response>>() {
            @Override
            public ObservableSource<Response> call() throws Exception {
                try {
                    OkHttpRequestHelper helper = new OkHttpRequestHelper();
                    Request request = helper.buildPostRequest(apiRequest);
                    // execute is synchronous, so it blocks whichever thread subscribes until the
                    // response arrives.
                    return Observable.just(HttpClients.getOkHttpClientInstance().newCall(request).execute());
                } catch (IOException e) {
                    return Observable.error(new ConnectionException(e.getMessage(), e));
                }
            }
        }).map(new Function<Response, T>() {
            @Override
            public T apply(Response response) throws Exception {
                // isSuccessful covers codes 200 to 299. Any other code closes the response and is
                // reported with its status code.
                if (response.isSuccessful()) {
                    try {
                        // Any exception from reading or parsing the body becomes
                        // DataParseException. An empty body makes fromJson return null, which
                        // RxJava's map rejects with a NullPointerException. finally closes the
                        // response on every path.
                        return sGson.fromJson(response.body().string(), respBeanClass);
                    } catch (Exception e) {
                        throw new DataParseException(e.getMessage(), e);
                    } finally {
                        response.close();
                    }
                } else {
                    response.close();
                    throw new HttpFailCodeException(response.code());
                }
            }
        });
    }

    /**
     * 发起GET请求, 并将返回的JSON字符串自动转换为对应的bean, 返回被观察者
     *
     * @param apiInfo
     * @param inputDo
     * @param respBeanClass    用于生成响应对象所属的Class
     * @param <T>
     * @return
     */
    public <T> Observable<T> get(ApiInfo apiInfo, Map<String, Object> inputDo, final Class<T> respBeanClass) {
        // The ApiInfo passed in is itself switched to GET, and it stays that way after get
        // returns.
        apiInfo.setMethod(MethodEnum.GET);
        final ApiRequest apiRequest = ApiConvert.inputDoToApiRequest(apiInfo, inputDo);
        // GET adds the default headers but never signs them, whatever getNeedSign says.
        if (!apiInfo.isThirdPartyUrl()) {
            OkHttpRequestHelper helper = new OkHttpRequestHelper();
            HashMap<String, String> header = helper.getHeader();
            apiRequest.setHeaderParams(header);
        }
        return Observable.defer(new Callable<ObservableSource<Response>>() {
            @Override
            public ObservableSource<Response> call() throws Exception {
                try {
                    OkHttpRequestHelper helper = new OkHttpRequestHelper();
                    Request request = helper.buildGetRequest(apiRequest);
                    return Observable.just(HttpClients.getOkHttpClientInstance().newCall(request).execute());
                } catch (IOException e) {
                    return Observable.error(new ConnectionException(e.getMessage(), e));
                }
            }
        }).map(new Function<Response, T>() {
            @Override
            public T apply(Response response) throws Exception {
                if (response.isSuccessful()) {
                    try {
                        return sGson.fromJson(response.body().string(), respBeanClass);
                    } catch (Exception e) {
                        throw new DataParseException(e.getMessage(), e);
                    } finally {
                        response.close();
                    }
                } else {
                    response.close();
                    throw new HttpFailCodeException(response.code());
                }
            }
        });
    }

}
