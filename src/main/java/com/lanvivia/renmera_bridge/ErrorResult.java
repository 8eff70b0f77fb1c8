package com.lanvivia.renmera_bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A failed bridge call: a code and a human readable message.
 */
public class ErrorResult {

    private final String code;
    private final String message;

    public ErrorResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return {@code {"code": ..., "message": ...}}; a null field is left out
     */
    public JSONObject convertToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            // put only fails for non-finite numbers, never for strings
        }
        return json;
    }

    @Override
    public String toString() {
        return "ErrorResult{code=" + code + ", message=" + message + "}";
    }
}
