// Stand-in for the Volcano Engine TOS SDK (com.volcengine.tos), not served: builds a client that
// PUTs a file's bytes to <endpoint>/<bucket>/<key> (path style; https unless the endpoint names a
// scheme), signed with the temporary key: Authorization = "TOS-HMAC-SHA256 Credential=<ak>,
// Signature=<hex HMAC-SHA256 of "PUT\n/<bucket>/<key>\n<x-tos-date>" with the secret key>".
package com.volcengine.tos;

import com.volcengine.tos.model.object.PutObjectBasicInput;
import com.volcengine.tos.model.object.PutObjectFromFileInput;
import com.volcengine.tos.model.object.PutObjectFromFileOutput;
import com.volcengine.tos.model.object.PutObjectOutput;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TOSV2ClientBuilder {

    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * The region argument is ignored in this stub and never reaches the request or its signature,
     * unlike the public TOS SDK, where the region is part of what each request is signed with.
     */
    public TOSV2 build(String region, String endpoint, String accessKey, String secretKey, String securityToken) {
        return input -> put(endpoint, accessKey, secretKey, securityToken, input);
    }

    private static PutObjectFromFileOutput put(String endpoint, String accessKey, String secretKey, String securityToken,
                                               PutObjectFromFileInput input) {
        PutObjectBasicInput basic = input.getPutObjectBasicInput();
        if (basic == null || basic.getBucket() == null || basic.getKey() == null || input.getFilePath() == null) {
            throw new TosException("bucket, key and file path are required", null);
        }
        File file = new File(input.getFilePath());
        if (!file.isFile()) {
            throw new TosException("file not found: " + file, null);
        }
        String path = "/" + basic.getBucket() + "/" + basic.getKey();
        String base = endpoint == null ? "" : endpoint.contains("://") ? endpoint : "https://" + endpoint;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(input.getRequestDate() != null ? input.getRequestDate() : new Date());
        Request.Builder request = new Request.Builder()
                .url(base.replaceAll("/+$", "") + path)
                .header("x-tos-date", date)
                .header("Authorization", "TOS-HMAC-SHA256 Credential=" + accessKey + ",Signature="
                        + hmac(secretKey, "PUT\n" + path + "\n" + date))
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (securityToken != null) {
            request.header("x-tos-security-token", securityToken);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new TosException("put object failed: HTTP " + response.code(), null);
            }
            return new PutObjectFromFileOutput(new PutObjectOutput(response.header("ETag"), response.header("x-tos-hash-crc64ecma")));
        } catch (java.io.IOException e) {
            throw new TosException("put object failed: " + e.getMessage(), e);
        }
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
