// Stand-in for the vendors' media clouds that the app uploads to, which can't be had here: Qiniu's
// zone lookup and form upload (the served Qiniu SDK talks to it; its uploads are https, so this
// side serves them with a self-signed certificate that the app side trusts), Volcano Engine TOS
// (the TOS stand-in PUTs objects) and Tencent Cloud VOD (TXUGCPublish's apply / upload / commit).
// Uploaded bytes land in the backend stand-in's CDN files (BusinessData.files, "cdn/<key>"), which
// it serves at <backend>/cdn/<key>.
package com.lanvivia.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MediaCloud {

    /** The JSON route (GET) that tells the app side where these clouds are: {uc, vod, cert}. */
    public static final String ENDPOINTS = "standin/media-cloud";

    /** Qiniu: the bucket and key pair of the upload tokens (what the business backend signs with). */
    public static final String QINIU_BUCKET = "fitness-media";
    static final String QINIU_ACCESS_KEY = "standin-qiniu-ak";
    static final String QINIU_SECRET_KEY = "standin-qiniu-sk";
    /** Tencent VOD: the key the upload signatures are made with. */
    static final String VOD_SECRET_ID = "standin-vod-id";
    static final String VOD_SECRET_KEY = "standin-vod-key";

    private static final char[] PASSWORD = "standin".toCharArray();

    private final Backend backend;
    private HttpServer http;
    private HttpsServer https;
    /** TOS temporary keys handed out: access key -> secret key. */
    final Map<String, String> tosKeys = new ConcurrentHashMap<>();
    /** VOD upload sessions: session key -> the file keys asked for ("video", "cover"). */
    private final Map<String, Map<String, String>> vodSessions = new ConcurrentHashMap<>();

    MediaCloud(Backend backend) {
        this.backend = backend;
    }

    // ------------------------------------------------------------------ tokens the backend signs

    /** A Qiniu upload token: "<ak>:<urlsafe b64 HMAC-SHA1 of the policy>:<urlsafe b64 policy>". */
    static String qiniuToken(long deadlineSeconds) {
        String policy = "{\"scope\":\"" + QINIU_BUCKET + "\",\"deadline\":" + deadlineSeconds + "}";
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        return QINIU_ACCESS_KEY + ":" + b64(hmac("HmacSHA1", QINIU_SECRET_KEY, encoded)) + ":" + encoded;
    }

    /** The policy of a valid, unexpired token of ours, else null. */
    static JsonObject checkQiniuToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !QINIU_ACCESS_KEY.equals(parts[0])
                || !parts[1].equals(b64(hmac("HmacSHA1", QINIU_SECRET_KEY, parts[2])))) {
            return null;
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() * 1000 < System.currentTimeMillis() ? null : policy;
    }

    /** A VOD upload signature: Base64(HMAC-SHA1(query) + query), query naming the key and expiry. */
    static String vodSignature(long expireSeconds) {
        String query = "secretId=" + VOD_SECRET_ID + "&currentTimeStamp=" + System.currentTimeMillis() / 1000
                + "&expireTime=" + expireSeconds + "&random=" + (int) (Math.random() * 100000);
        byte[] sign = hmac("HmacSHA1", VOD_SECRET_KEY, query);
        byte[] all = new byte[sign.length + query.length()];
        System.arraycopy(sign, 0, all, 0, sign.length);
        System.arraycopy(query.getBytes(StandardCharsets.UTF_8), 0, all, sign.length, query.length());
        return Base64.getEncoder().encodeToString(all);
    }

    static boolean checkVodSignature(String signature) {
        try {
            byte[] all = Base64.getDecoder().decode(signature);
            String query = new String(all, 20, all.length - 20, StandardCharsets.UTF_8);
            byte[] sign = new byte[20];
            System.arraycopy(all, 0, sign, 0, 20);
            if (!MessageDigest.isEqual(sign, hmac("HmacSHA1", VOD_SECRET_KEY, query))) {
                return false;
            }
            for (String pair : query.split("&")) {
                if (pair.startsWith("expireTime=")) {
                    return Long.parseLong(pair.substring(11)) * 1000 > System.currentTimeMillis();
                }
            }
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ the clouds' servers

    /** "http://127.0.0.1:<port>" of the plain server (Qiniu zone lookup, TOS, VOD), started on first use. */
    synchronized String httpUrl() {
        if (http == null) {
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                http.createContext("/v2/query", this::qiniuZone);
                http.createContext("/tos/", this::tosPut);
                http.createContext("/v3/", this::vod);
                http.setExecutor(Executors.newCachedThreadPool(daemon("media-cloud")));
                http.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** "127.0.0.1:<port>" of the https server that takes Qiniu's form uploads, started on first use. */
    synchronized String qiniuUpHost() {
        if (https == null) {
            try {
                KeyStore keys = keyStore();
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, PASSWORD);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", this::qiniuUpload);
                https.setExecutor(Executors.newCachedThreadPool(daemon("media-cloud-tls")));
                https.start();
            } catch (Exception e) {
                throw new IllegalStateException("can't start the Qiniu upload stand-in", e);
            }
        }
        return "127.0.0.1:" + https.getAddress().getPort();
    }

    private static KeyStore keyStore;

    /** A key and self-signed certificate for 127.0.0.1, made once with the JDK's keytool. */
    private static synchronized KeyStore keyStore() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("standin-tls", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, PASSWORD);
            }
            file.delete();
            keyStore = keys;
        }
        return keyStore;
    }

    /** What the app side needs: {uc, vod, cert} (cert: Base64 DER of the https server's certificate). */
    Map<String, Object> endpoints() {
        try {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uc", httpUrl());
            d.put("vod", httpUrl());
            d.put("cert", Base64.getEncoder().encodeToString(keyStore().getCertificate("standin").getEncoded()));
            return d;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu zone lookup (GET /v2/query?ak&bucket): every domain is the https upload server. */
    private void qiniuZone(HttpExchange ex) throws IOException {
        String host = qiniuUpHost();
        String domains = "{\"main\":[\"" + host + "\"],\"backup\":[]}";
        send(ex, 200, "{\"ttl\":86400,\"up\":{\"acc\":" + domains + ",\"src\":" + domains + ",\"old_acc\":" + domains
                + ",\"old_src\":" + domains + "}}");
    }

    /** Qiniu form upload (POST multipart: token, key, file): the file becomes cdn/<key>. */
    private void qiniuUpload(HttpExchange ex) throws IOException {
        Map<String, byte[]> form = multipart(ex);
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
        if (checkQiniuToken(token) == null) {
            send(ex, 401, "{\"error\":\"bad token\"}");
            return;
        }
        byte[] file = form.get("file");
        if (file == null) {
            send(ex, 400, "{\"error\":\"file is empty\"}");
            return;
        }
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash(file);
        backend.store().business.files.put("cdn/" + key, file);
        send(ex, 200, "{\"key\":\"" + key + "\",\"hash\":\"" + hash(file) + "\"}");
    }

    /** TOS put object (PUT /tos/<bucket>/<key>), signed as the TOS stand-in signs: the object becomes cdn/<key>. */
    private void tosPut(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/tos".length());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String date = ex.getRequestHeaders().getFirst("x-tos-date");
        String ak = auth == null ? "" : auth.replaceAll(".*Credential=([^,]*),.*", "$1");
        String sk = tosKeys.get(ak);
        String expected = sk == null || date == null ? null : hex(hmac("HmacSHA256", sk, "PUT\n" + path + "\n" + date));
        if (!"PUT".equals(ex.getRequestMethod()) || expected == null || !auth.endsWith("Signature=" + expected)) {
            send(ex, 403, "{\"message\":\"SignatureDoesNotMatch\"}");
            return;
        }
        byte[] body = read(ex.getRequestBody());
        String key = path.substring(path.indexOf('/', 1) + 1);
        backend.store().business.files.put("cdn/" + key, body);
        ex.getResponseHeaders().set("ETag", "\"" + hash(body) + "\"");
        ex.getResponseHeaders().set("x-tos-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
        send(ex, 200, "");
    }

    /**
     * Tencent VOD: POST /v3/index.php?Action=ApplyUploadUGC {signature, videoName, coverName…}
     * -> {vodSessionKey, video.storagePath, cover.storagePath}; PUT /v3/storage<storagePath> (the
     * bytes, header x-vod-session); POST Action=CommitUploadUGC {signature, vodSessionKey}
     * -> {fileId, video.url, cover.url}, the files served at cdn/vod/….
     */
    private void vod(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/v3/storage/")) {
            Map<String, String> session = vodSessions.get(String.valueOf(ex.getRequestHeaders().getFirst("x-vod-session")));
            String storagePath = path.substring("/v3/storage".length());
            if (session == null || !session.containsValue(storagePath)) {
                send(ex, 200, "{\"code\":10009,\"message\":\"no such upload\"}");
                return;
            }
            backend.store().business.files.put("cdn" + storagePath, read(ex.getRequestBody()));
            send(ex, 200, "{\"code\":0,\"message\":\"\"}");
            return;
        }
        JsonObject body = JsonParser.parseString(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        String query = String.valueOf(ex.getRequestURI().getQuery());
        if (!body.has("signature") || !checkVodSignature(body.get("signature").getAsString())) {
            send(ex, 200, "{\"code\":10002,\"message\":\"invalid signature\"}");
            return;
        }
        if (query.contains("Action=ApplyUploadUGC")) {
            String sessionKey = UUID.randomUUID().toString().replace("-", "");
            String fileId = String.valueOf(backend.store().nextId());
            Map<String, String> session = new LinkedHashMap<>();
            session.put("fileId", fileId);
            session.put("video", "/vod/" + fileId + "/" + body.get("videoName").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("vodSessionKey", sessionKey);
            JsonObject video = new JsonObject();
            video.addProperty("storagePath", session.get("video"));
            data.add("video", video);
            if (body.has("coverName")) {
                session.put("cover", "/vod/" + fileId + "/" + body.get("coverName").getAsString());
                JsonObject cover = new JsonObject();
                cover.addProperty("storagePath", session.get("cover"));
                data.add("cover", cover);
            }
            vodSessions.put(sessionKey, session);
            send(ex, 200, "{\"code\":0,\"message\":\"\",\"data\":" + data + "}");
        } else if (query.contains("Action=CommitUploadUGC")) {
            Map<String, String> session = body.has("vodSessionKey") ? vodSessions.remove(body.get("vodSessionKey").getAsString()) : null;
            if (session == null || !backend.store().business.files.containsKey("cdn" + session.get("video"))) {
                send(ex, 200, "{\"code\":10009,\"message\":\"video not uploaded\"}");
                return;
            }
            String cdn = backend.baseUrl() + "/cdn";
            JsonObject data = new JsonObject();
            data.addProperty("fileId", session.get("fileId"));
            JsonObject video = new JsonObject();
            video.addProperty("url", cdn + session.get("video"));
            data.add("video", video);
            if (session.containsKey("cover")) {
                JsonObject cover = new JsonObject();
                cover.addProperty("url", cdn + session.get("cover"));
                data.add("cover", cover);
            }
            send(ex, 200, "{\"code\":0,\"message\":\"\",\"data\":" + data + "}");
        } else {
            send(ex, 200, "{\"code\":4000,\"message\":\"unknown action\"}");
        }
    }

    // ------------------------------------------------------------------ the app side's setting

    /**
     * Points the app's media uploads at the stand-in clouds of the backend at url (the app side of
     * AppHosts): Qiniu's zone lookup (its AutoZone's uc server), the VOD host, the TOS result host
     * (PutObjectFromFile.HS_HOST), and a trust store that adds the upload server's certificate to
     * the JDK's. Classes not in the build are skipped.
     */
    public static void pointAppAt(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url + "/" + ENDPOINTS).openConnection();
            String text;
            try (InputStream in = c.getInputStream()) {
                text = new String(read(in), StandardCharsets.UTF_8);
            }
            JsonObject data = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data");
            trust(Base64.getDecoder().decode(data.get("cert").getAsString()));
            ClassLoader loader = MediaCloud.class.getClassLoader();
            try {
                Object autoZone = Class.forName("com.qiniu.android.common.AutoZone", true, loader).getField("autoZone").get(null);
                java.lang.reflect.Field uc = autoZone.getClass().getDeclaredField("ucServer");
                uc.setAccessible(true);
                uc.set(autoZone, data.get("uc").getAsString());
                java.lang.reflect.Field zones = autoZone.getClass().getDeclaredField("zones");
                zones.setAccessible(true);
                ((java.util.Map<?, ?>) zones.get(autoZone)).clear(); // upload hosts of an earlier stand-in
            } catch (ClassNotFoundException e) {
                // Qiniu not in the build
            }
            setStatic(loader, "com.renmera.fileuploader.videoupload.TXUGCPublish", "VOD_HOST", data.get("vod").getAsString());
            setStatic(loader, "com.renmera.fileuploader.manager.PutObjectFromFile", "HS_HOST", url + "/cdn/");
        } catch (Exception e) {
            throw new IllegalStateException("can't point the app's uploads at " + url, e);
        }
    }

    private static void setStatic(ClassLoader loader, String className, String field, String value) throws ReflectiveOperationException {
        try {
            Class.forName(className, true, loader).getField(field).set(null, value);
        } catch (ClassNotFoundException e) {
            // module not in the build yet
        }
    }

    /** Makes the JDK trust cert besides its own CAs (javax.net.ssl.trustStore, read when a client is made). */
    private static void trust(byte[] der) throws Exception {
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        try (InputStream in = new FileInputStream(cacerts)) {
            store.load(in, "changeit".toCharArray());
        }
        store.setCertificateEntry("lanvivia-standin-" + hex(MessageDigest.getInstance("SHA-1").digest(der)).substring(0, 8), cert);
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", store.getType());
    }

    // ------------------------------------------------------------------ helpers

    /** The parts of a multipart/form-data body: name -> bytes. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] body = read(ex.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int next = text.indexOf(boundary, at + boundary.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(at + boundary.length(), next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String headers = part.substring(0, split);
                // the part's own name, not the "filename" after it
                String name = headers.replaceAll("(?s)^.*?[;\\s]name=\"([^\"]*)\".*$", "$1");
                String content = part.substring(split + 4, part.length() - 2);
                parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next;
        }
        return parts;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] hmac(String algorithm, String key, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String hash(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 (reflected, as TOS reports it). */
    private static long crc64(byte[] bytes) {
        long crc = -1L;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }
}
