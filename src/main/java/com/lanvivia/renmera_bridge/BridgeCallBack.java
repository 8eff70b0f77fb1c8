package com.lanvivia.renmera_bridge;

/**
 * Receives the outcome of one bridge call: a result on success, an {@link ErrorResult} on failure.
 */
public interface BridgeCallBack {

    /**
     * @param data the result: a JSONObject, JSONArray, String, number, boolean or null
     */
    void onSuccess(Object data);

    void onFail(ErrorResult errorResult);
}
