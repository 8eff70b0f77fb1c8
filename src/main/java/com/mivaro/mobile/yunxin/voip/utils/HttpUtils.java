/*
 * Sends a string body by POST and returns the response text, or on failure a small JSON string
 * with a status and an error field, so callers get a string instead of an exception for any caught
 * Exception. postByHttps picks postByHttps2 or postByHttp2 from the scheme VoipUtils reports. Both
 * methods share the same timeouts, catch chain and error templates, and each logs its outcome
 * through print. getSSLContext separately builds a TLS context that trusts only a certificate
 * bundled in the app's assets.
 */
package com.mivaro.mobile.yunxin.voip.utils;

import android.content.Context;

import com.mivaro.mobile.yunxin.voip.VoipHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();
    protected static final String CRT_NAME_VOIPFS = "voip_suning_com.crt";
    /**
     * Returned unchanged when an IllegalArgumentException is caught; like the other fixed-message
     * errors it carries status 0.
     */
    private static final String CONNECTION_ERROR_URL = "{\"status\":0,\"error\":\"请求地址无效!\"}";
    /**
     * Template with status 0 and one %s message, filled with a fixed text or an empty string,
     * giving for example {"status":0,"error":""}.
     */
    public static final String CONNECTION_ERROR_JSON = "{\"status\":0,\"error\":\"%s\"}";

    /**
     * Reported when an exception message shows the peer reset the connection; it lies above the
     * 1xx–5xx HTTP ranges, so it never matches a real response status.
     */
    public static final int ERROR_CODE_RESET_BY_PEER = 610;

    /**
     * Template taking an integer status and a message, filled for example with 408 and the timeout
     * text or with 610 and an empty string.
     */
    public static final String CONNECTION_ERROR_JSON_CODE_CONENTE =
            "{\"status\":%d,\"error\":\"%s\"}";

    /**
     * Evaluated once when the class loads, so it holds the scheme and base URL VoipUtils returned
     * at that moment and doesn't follow later changes.
     */
    public static final String URL_USER_AUTH = VoipUtils.getHttps() + "://"+VoipUtils.getBaseURL();

    /**
     * The only test is a case-sensitive comparison of VoipUtils.getHttps() with "http"; any other
     * value goes to postByHttps2, which also requires the url itself to be https.
     */
    public static String postByHttps(String url, String body) {
        if (VoipUtils.getHttps().equals("http")) {
            return postByHttp2(url, body);
        }
        return postByHttps2(url, body);
    }

    public static String postByHttps2(String url, String body) {
        String result = "";
        HttpsURLConnection connection = null;
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            // The cast needs an https URL; a plain http URL yields an HttpURLConnection, and the
            // resulting ClassCastException ends in the generic catch with status 0.
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_CONNECTION);
            connection.setReadTimeout(TIMEOUT_SO);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // writeBytes keeps only the low eight bits of each char, so characters beyond that
            // range are not sent intact.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(body);
            out.flush();
            out.close();
            // Forces the exchange to complete; the code is not checked, and for statuses of 400
            // and above getInputStream throws, so such responses reach the generic catch instead
            // of being read.
            connection.getResponseCode();
            in = connection.getInputStream();
            reader = new InputStreamReader(in);
            br = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            String line = "";
            // readLine strips line terminators, so a multi-line body comes back joined without
            // newlines.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
        } catch (IllegalArgumentException e) {
            result = CONNECTION_ERROR_URL;
        } catch (ConnectTimeoutException e) {
            print("ConnectTimeoutException:" + e.getLocalizedMessage());
            result = String.format(Locale.getDefault(), CONNECTION_ERROR_JSON_CODE_CONENTE, HttpStatus.SC_REQUEST_TIMEOUT, "服务器连接超时");
        } catch (SocketTimeoutException e) {
            print("SocketTimeoutException:" + e.getLocalizedMessage());
            result = String.format(Locale.getDefault(), CONNECTION_ERROR_JSON_CODE_CONENTE, HttpStatus.SC_REQUEST_TIMEOUT, "服务器连接超时");
        } catch (HttpHostConnectException e) {
            print("HttpHostConnectException:" + e.getLocalizedMessage());
            result = String.format(CONNECTION_ERROR_JSON, "服务器连接失败");
        } catch (Exception e) {
            String msg = e.getLocalizedMessage();
            print("exception:" + msg);
            if (msg == null) {
                result = String.format(CONNECTION_ERROR_JSON, "");
            } else if (msg.contains("recvfrom failed: ECONNRESET (Connection reset by peer)")) {
                result = String.format(Locale.getDefault(), CONNECTION_ERROR_JSON_CODE_CONENTE, ERROR_CODE_RESET_BY_PEER, "");
            } else {
                result = String.format(CONNECTION_ERROR_JSON, "");
            }
        } finally {
            // One try covers all three closes, so an IOException from closing in skips closing
            // reader and br; disconnect sits outside it and still runs.
            try {
                if (in != null)
                    in.close();
                if (reader != null)
                    reader.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Logs the whole response body or error JSON through both sinks of print.
        print("post-result:" + result);
        return result;
    }

    /**
     * Connect timeout of 15 s and read timeout of 30 s, in milliseconds, shared by both POST
     * methods.
     */
    public static final int TIMEOUT_CONNECTION = 15000;
    public static final int TIMEOUT_SO = 30000;

    /**
     * Same flow as postByHttps2 but typed as HttpURLConnection, which HttpsURLConnection extends,
     * so it accepts both http and https URLs; the two differ only in the cast and the log prefix.
     */
    public static String postByHttp2(String url, String body) {
        String result = "";
        HttpURLConnection connection = null;
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_CONNECTION);
            connection.setReadTimeout(TIMEOUT_SO);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(body);
            out.flush();
            out.close();
            connection.getResponseCode();
            in = connection.getInputStream();
            reader = new InputStreamReader(in);
            br = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
        } catch (IllegalArgumentException e) {
            result = CONNECTION_ERROR_URL;
        } catch (ConnectTimeoutException e) {
            print("ConnectTimeoutException:" + e.getLocalizedMessage());
            result = String.format(Locale.getDefault(), CONNECTION_ERROR_JSON_CODE_CONENTE, HttpStatus.SC_REQUEST_TIMEOUT, "服务器连接超时");
        } catch (SocketTimeoutException e) {
            print("SocketTimeoutException:" + e.getLocalizedMessage());
            result = String.format(Locale.getDefault(), CONNECTION_ERROR_JSON_CODE_CONENTE, HttpStatus.SC_REQUEST_TIMEOUT, "服务器连接超时");
        } catch (HttpHostConnectException e) {
            print("HttpHostConnectException:" + e.getLocalizedMessage());
            result = String.format(CONNECTION_ERROR_JSON, "服务器连接失败");
        } catch (Exception e) {
            String msg = e.getLocalizedMessage();
            print("exception:" + msg);
            if (null == msg)
                result = String.format(CONNECTION_ERROR_JSON, "");
            else if (msg.contains("recvfrom failed: ECONNRESET (Connection reset by peer)")) {
                result = String.format(Locale.getDefault(), CONNECTION_ERROR_JSON_CODE_CONENTE, ERROR_CODE_RESET_BY_PEER, "");
            } else
                result = String.format(CONNECTION_ERROR_JSON, "");
        } finally {
            try {
                if (in != null)
                    in.close();
                if (reader != null)
                    reader.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (connection != null)
                connection.disconnect();
        }
        print("result:" + result);
        return result;
    }

    /**
     * Sends each message to the VoipUtils log under TAG and to VoipHelper's statistics, so every
     * request depends on VoipHelper.getInstance() working.
     */
    private static void print(String msg) {
        VoipUtils.print(TAG, msg);
        VoipHelper.getInstance().printStatistics(TAG, msg);
    }

    /**
     * Builds a TLS context whose only trust anchor is the X.509 certificate in the asset named by
     * CRT_NAME_VOIPFS; any failure, such as a missing asset, is printed and null is returned, so a
     * caller must check for null.
     */
    private static SSLContext getSSLContext(Context context) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(context.getAssets().open(CRT_NAME_VOIPFS));
            Certificate cert;
            try {
                cert = certificateFactory.generateCertificate(caInput);
            } finally {
                // Closed in finally so the asset stream is released even when certificate parsing
                // throws.
                caInput.close();
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls creates an empty keystore; without it setCertificateEntry throws
            // because the store is uninitialized.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // Requests TLSv1 from the provider named AndroidOpenSSL; if that provider is absent,
            // getInstance throws and the method returns null.
            SSLContext sslContext = SSLContext.getInstance("TLSv1", "AndroidOpenSSL");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
