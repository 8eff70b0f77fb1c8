// Stand-in for the backend's data behind com.common.business's API clients (cities, booths, stores, releases, risk control, CDN files).
package com.lanvivia.backend;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * In-memory data of {@link BusinessApi}, kept in {@link Store#business}. Seeded with a few cities,
 * stores, booth entries and one release of the merchant app newer than the one installed.
 */
public class BusinessData {

    /** Open cities: city_id, city_name. */
    public final List<Map<String, Object>> openCities = new CopyOnWriteArrayList<>();
    /** Studios: storeId, storeName, lng, lat (degrees). */
    public final List<Map<String, Object>> stores = new CopyOnWriteArrayList<>();
    /** Banners per scene code: bannerActivity, bannerPhotoUrl, ... */
    public final Map<String, List<Map<String, Object>>> banners = new ConcurrentHashMap<>();
    /** Booth entries per "sceneCode/exhibitionBoothCode": name, introduce, linkUrl. */
    public final Map<String, List<Map<String, Object>>> boothEntries = new ConcurrentHashMap<>();
    /** Privileges received: userId + ":" + userPrivilegeId. */
    public final Set<String> receivedPrivileges = ConcurrentHashMap.newKeySet();
    /** Latest release per client code (PlatformLoad.APP_KEY, "Pro" added on arm64 devices). */
    public final Map<String, Release> releases = new ConcurrentHashMap<>();
    /** Versions that users reported running (version/record): userId or device -> version. */
    public final Map<String, String> recordedVersions = new ConcurrentHashMap<>();
    /** Users whose door opening needs a voice captcha first. */
    public final Set<String> riskUsers = ConcurrentHashMap.newKeySet();
    /** Users refused outright by risk control. */
    public final Set<String> blockedUsers = ConcurrentHashMap.newKeySet();
    /** Captchas sent by voice call: phone -> code. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Upload tokens handed out: token -> userId (or "" for a guest). */
    public final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    /** Files served as they are (CDN): path without leading slash -> bytes. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How often each file was downloaded. */
    public final Map<String, AtomicInteger> downloads = new ConcurrentHashMap<>();

    /** A published app release. */
    public static class Release {
        public final String version;
        public final String title;
        public final String content;
        public final String url;
        /** UpgradeUtil: "1" forced, "2" optional, "3" module only. */
        public final String upgradeType;

        public Release(String version, String title, String content, String url, String upgradeType) {
            this.version = version;
            this.title = title;
            this.content = content;
            this.url = url;
            this.upgradeType = upgradeType;
        }
    }

    public BusinessData() {
        city(2, "北京市");
        city(3, "上海市");
        city(4, "广州市");
        city(5, "深圳市");
        store("1001", "朝阳大悦城店", 116.518, 39.924);
        store("1002", "国贸店", 116.461, 39.909);
        store("2001", "静安寺店", 121.446, 31.224);
        entry("merSysPermManage/merSystemManage", "相机权限", "用于扫码开门、拍摄上传照片", "");
        entry("merSysPermManage/merSystemManage", "位置权限", "用于获取附近门店", "");
        entry("merSysPermManage/merSystemManage", "存储权限", "用于保存和上传图片", "");
        entry("mineTab/setupEnter", "账号与安全", "", "merchant://app.example/login/accountSettings");
        entry("mineTab/setupEnter", "消息设置", "", "merchant://app.merchant.example/wukon/navigateTo?url=MessageSetting");
        // the merchant app's 32- and 64-bit builds ("Pro"); a url without scheme is on this server
        Release r = new Release("2.9.0", "发现新版本 2.9.0", "1. 设备列表按门店查看\n2. 修复已知问题", "cdn/merchant-2.9.0.apk", "2");
        releases.put("merchant", r);
        releases.put("merchantPro", r);
        file(r.url, new byte[256 * 1024]);
    }

    private void city(int id, String name) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("city_id", id);
        c.put("city_name", name);
        openCities.add(c);
    }

    private void store(String id, String name, double lng, double lat) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("storeId", id);
        s.put("storeName", name);
        s.put("lng", lng);
        s.put("lat", lat);
        stores.add(s);
    }

    /** Adds an entry to a booth ("sceneCode/exhibitionBoothCode"). */
    public void entry(String booth, String name, String introduce, String linkUrl) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("name", name);
        e.put("introduce", introduce);
        e.put("linkUrl", linkUrl);
        boothEntries.computeIfAbsent(booth, k -> new CopyOnWriteArrayList<>()).add(e);
    }

    /** Publishes a file at path (e.g. "cdn/pag/like.pag"). */
    public void file(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** Downloads of the file at path so far. */
    public int downloads(String path) {
        AtomicInteger n = downloads.get(path);
        return n == null ? 0 : n.get();
    }

    /** Content-MD5 of bytes as CDNs send it: Base64 of the MD5 digest. */
    static String contentMd5(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stores ordered by distance (metres) from lng/lat, each with its "distance". */
    List<Map<String, Object>> nearestStores(double lng, double lat) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> s : stores) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("storeId", s.get("storeId"));
            r.put("storeName", s.get("storeName"));
            r.put("distance", Math.round(metres(lng, lat, (Double) s.get("lng"), (Double) s.get("lat"))));
            result.add(r);
        }
        result.sort((a, b) -> Long.compare((Long) a.get("distance"), (Long) b.get("distance")));
        return result;
    }

    /** Great-circle distance. */
    private static double metres(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** -1, 0, 1 comparing dotted versions part by part as numbers ("3.10.0" > "3.9.2"). */
    static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
