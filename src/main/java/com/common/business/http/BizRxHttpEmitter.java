/*
 * Turns a raw BaseRespBean response from RxHttpEmitter into an Observable of a bean type chosen by
 * the caller. Both post and get build the same chain. The request runs on the io scheduler and
 * results move to the Android main thread. A doOnNext gate checks the act and code fields, may run
 * a UI side effect and may throw. A flatMap then parses the data field into the target class with
 * a shared Gson. A thrown exception reaches the subscriber as onError, so only responses that pass
 * the gate are parsed.
 */
package com.common.business.http;

import com.google.gson.Gson;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.handler.ApiResponseHelper;
import com.renmera.net.rxjava.RxHttpEmitter;
import com.renmera.sdk.common.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * @desc: 面向简单业务的网络处理类
 **/

public final class BizRxHttpEmitter {

    /**
     * One Gson instance serves every parse in both methods; Gson can be reused across threads.
     */
    private static Gson sGson = new Gson();


    public static <T> Observable<T> post(ApiInfo apiInfo, Map<String, Object> params, final Class<T> dataBeanClass) {
        // The response is first read as the BaseRespBean envelope, so its code and act can be
        // checked before dataBeanClass is involved.
        return RxHttpEmitter.getInstance().post(apiInfo,
                params, BaseRespBean.class)
                .subscribeOn(Schedulers.io())// 请求网络中 是耗时操作
                .observeOn(AndroidSchedulers.mainThread())// 请求完成后，在主线程更显UI
                .doOnNext(new Consumer<BaseRespBean>() {
                    // This runs after observeOn, so on the main thread, which the enum actions
                    // need because several of them open dialogs.
                    @Override
                    public void accept(BaseRespBean baseRespBean) throws Exception {
                        // A code that ApiResponseHelper accepts skips both enum checks and goes
                        // straight to parsing.
                        if (ApiResponseHelper.isSuccess(baseRespBean.getCode())) {
                            return;
                        }
                        // The act field wins over the code: an act that maps to anything but
                        // ACTION_NONE runs its action and aborts the stream, and the code is then
                        // never looked at.
                        ResponseActionEnum rae = ResponseActionEnum.createWithCode(baseRespBean.getAct());
                        if (rae != ResponseActionEnum.ACTION_NONE) {
                            rae.action(baseRespBean);
                            throw new ErrorActionException(baseRespBean.getAct(), baseRespBean);
                        }
                        // A code mapping to 0 or 200 passes even if isSuccess rejected it; any
                        // other code raises ErrorCodeException, including one not in the enum,
                        // e.g. 500, which yields CODE_UNKNOWN and its no-op action.
                        ResponseErrorCodeEnum rece = ResponseErrorCodeEnum.createWithCode(baseRespBean.getCode());
                        if (rece != ResponseErrorCodeEnum.CODE_SUCCESS && rece != ResponseErrorCodeEnum.CODE_SUCCESS_200) {
                            rece.action(baseRespBean);
                            throw new ErrorCodeException(baseRespBean.getCode(), baseRespBean);
                        }
                    }
                })
                .flatMap(new Function<BaseRespBean, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(BaseRespBean baseRespBean) throws Exception {

                        // Logs the whole envelope at error level for every post response that
                        // passed the gate.
                        LogUtils.e("BizRxHttpEmitter","==============================response"+baseRespBean.toString());
                        // The unchecked cast below relies on Gson having built an instance of
                        // dataBeanClass.
                        Object result = sGson.fromJson(baseRespBean.getData(), dataBeanClass);
                        if (result != null) {
                            //返回类型T的Observable
                            return Observable.just((T) result);
                        } else {
                            // A null parse result completes the stream with no item, since RxJava
                            // 2 does not allow emitting null.
                            return Observable.empty();
                        }
                    }
                });
    }

    /**
     * Same pipeline as post, but for a GET request and without the response log.
     */
    public static <T> Observable<T> get(ApiInfo apiInfo, Map<String, Object> params, final Class<T> dataBeanClass) {
        return RxHttpEmitter.getInstance().get(apiInfo,
                params, BaseRespBean.class)
                .subscribeOn(Schedulers.io())// 请求网络中 是耗时操作
                .observeOn(AndroidSchedulers.mainThread())// 请求完成后，在主线程更显UI
                .doOnNext(new Consumer<BaseRespBean>() {
                    // Same gate as in post, again running on the main thread after observeOn.
                    @Override
                    public void accept(BaseRespBean t) throws Exception {
                        if (ApiResponseHelper.isSuccess(t.getCode())) {
                            return;
                        }
                        ResponseActionEnum rae = ResponseActionEnum.createWithCode(t.getAct());
                        if (rae != ResponseActionEnum.ACTION_NONE) {
                            rae.action(t);
                            throw new ErrorActionException(t.getAct(), t);
                        }
                        ResponseErrorCodeEnum rece = ResponseErrorCodeEnum.createWithCode(t.getCode());
                        if (rece != ResponseErrorCodeEnum.CODE_SUCCESS && rece != ResponseErrorCodeEnum.CODE_SUCCESS_200) {
                            rece.action(t);
                            throw new ErrorCodeException(t.getCode(), t);
                        }
                    }
                })
                .flatMap(new Function<BaseRespBean, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(BaseRespBean baseRespBean) throws Exception {
                        // Parsing follows the same rule as post: a null result becomes an empty,
                        // completed stream.
                        Object result = sGson.fromJson(baseRespBean.getData(), dataBeanClass);
                        if (result != null) {
                            //返回类型T的Observable
                            return Observable.just((T) result);
                        } else {
                            return Observable.empty();
                        }
                    }
                });
    }
}
