/*
 * Supplies the token used for log upload, fetched from a server endpoint and cached in a volatile
 * field of a singleton. getTokenBlock blocks the calling thread until a request finishes whenever
 * the cached token is missing or expired. getTokenBlockAsync returns the cached token at once and
 * starts a background refresh when the token is missing or within ten minutes of expiry. Both
 * paths publish new tokens to a LiveData with postValue. The isQueryToken flag, guarded by
 * mQueryLock, keeps the async path to one request in flight, and the synchronized modifier
 * serializes callers of the blocking path.
 */
package com.renmera.log.upload;

import androidx.lifecycle.MutableLiveData;

import com.common.business.api.ApiInfoForNodeJs;
import com.renmera.log.utils.DebugLogger;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.factory.HttpFactory;
import com.renmera.sdk.common.time.OnlineTimeManager;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 日志上传token管理
 *
 */
public class TokenManager {

    public static final String TAG = "TokenManager";
    private static volatile TokenManager instance;
    private MutableLiveData<TokenResult.Token> mTokenLiveData = new MutableLiveData<>();
    private volatile TokenResult.Token token;
    private volatile boolean isQueryToken = false;
    private final Object mQueryLock = new Object();

    private TokenManager() {}

    /**
     * Double-checked locking: the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求token
     */
    private Call requestToken(ApiRequestCallBack<TokenResult> callBack) {
        final ApiInfoForNodeJs apiRequest = new ApiInfoForNodeJs("app/api/v1/sts/token");
        // Posts with null parameters through the shared HttpFactory; callers here ignore the
        // returned Call.
        return HttpFactory.getInstance().post(apiRequest, null, callBack);
    }

    /**
     * 获取token的LiveData
     */
    public MutableLiveData<TokenResult.Token> getTokenLiveData() {
        return mTokenLiveData;
    }

    /**
     * 阻塞获取有效token
     */
    public synchronized TokenResult.Token getTokenBlock() {
        DebugLogger.d(TAG, "getTokenBlock---start");
        long startTime = System.currentTimeMillis();
        //有效token逻辑判断
        if (token == null || token.Expiration <= OnlineTimeManager.currentTimeMillis() / 1000) {
            //Block
            final Object latch = new Object();
            final AtomicBoolean requestFinish = new AtomicBoolean(false);
            requestToken(new ApiRequestCallBack<TokenResult>() {
                @Override
                public void onSuccess(TokenResult tokenResult) {
                    // The token is assigned before the latch is notified, so the waiting thread
                    // reads the new value once it wakes.
                    token = tokenResult.data;
                    synchronized (latch) {
                        requestFinish.compareAndSet(false, true);
                        latch.notify();
                    }

                    mTokenLiveData.postValue(token);
                }

                @Override
                public void onFailure(ApiRequest apiRequest, ApiRequestCallBack apiRequestCallBack,
                                      Request request) {
                    // On failure or error the field stays as it was, so the caller gets the old
                    // expired token, or null if none was ever fetched.
                    synchronized (latch) {
                        requestFinish.compareAndSet(false, true);
                        latch.notify();
                    }
                }

                @Override
                public void onError(ApiResponse netModel) {
                    synchronized (latch) {
                        requestFinish.compareAndSet(false, true);
                        latch.notify();
                    }
                }
            });
            synchronized (latch) {
                // The flag is read under the same lock the callbacks notify on, so a callback that
                // finishes before wait() is reached is not missed. The loop also absorbs spurious
                // wakeups; an interrupt is printed and the wait goes on.
                while (!requestFinish.get()) {
                    try {
                        latch.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        DebugLogger.i(TAG,
                "getTokenBlock---end, duration(ms)=" + (System.currentTimeMillis() - startTime));
        return token;
    }

    /**
     * 异步获取返回token，token距过期不足10分钟时异步更新token
     */
    public TokenResult.Token getTokenBlockAsync() {
        //正在请求时直接返回当前token
        if (isQueryToken) {
            return token;
        }
        // Ten-minute margin: with Expiration 10,000 and current time 9,500 s, 10,000 − 600 = 9,400
        // ≤ 9,500, so a refresh starts, yet the still-valid token is returned right away.
        if (token == null || token.Expiration - 10 * 60 <= OnlineTimeManager.currentTimeMillis() / 1000) {
            synchronized (mQueryLock) {
                // Checked again under the lock so that only the thread that sets the flag sends
                // the request.
                if (isQueryToken) {
                    return token;
                }
                isQueryToken = true;
            }
            requestToken(new ApiRequestCallBack<TokenResult>() {
                @Override
                public void onSuccess(TokenResult tokenResult) {
                    token = tokenResult.data;
                    mTokenLiveData.postValue(token);
                }

                @Override
                public void onFailure(ApiRequest apiRequest, ApiRequestCallBack apiRequestCallBack,
                                      Request request) {
                }

                @Override
                public void onError(ApiResponse netModel) {
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // The flag is cleared only here, so a new async refresh can start only after
                    // onComplete runs.
                    isQueryToken = false;
                }
            });
        }
        // On a first call this returns null, because the request it just started has not answered
        // yet.
        return token;
    }
}
