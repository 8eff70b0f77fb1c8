// Stand-in for the backend's side of com.renmera.webview and com.renmera.update: H5 pages, the
// offline packages of the H5 apps (package list + package files) and the help-appoint schedule APIs.
package com.lanvivia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Paths of HybridIntentService (OfflinePackageFrontService/getOfflinePackageInfoNew) and
 * ApiClientHelpAppoint (ScheduleApi/scheduleRecommend, AppointApi/frontBatchAppoint). H5 pages and
 * package files are published as files of the stand-in (BusinessData.files, served by path): an H5
 * app's pages under "&lt;app&gt;/" (the app code is the first path segment of its URLs and the domain is
 * H5_HOST, which is how the app finds a page's offline package), its packages under "h5pkg/&lt;app&gt;/&lt;version&gt;.zip" (and
 * ".7z" when the machine has 7-Zip's 7z to pack one).
 * <p>
 * Seeded with the H5 app "demo" (a page and its version 1 package), the agreement page, the approval
 * page and three recommended classes.
 */
public class WebApi implements Backend.Module {

    static final String RPC = "lens/conduct/app/rpc/v2/";
    public static final String OFFLINE_PACKAGES = RPC + "com.lanvivia.dubbo.cms.api.front.OfflinePackageFrontService/getOfflinePackageInfoNew";
    public static final String SCHEDULE_RECOMMEND = RPC + "com.lanvivia.dubbo.lclass.api.front.ScheduleApi/scheduleRecommend";
    public static final String BATCH_APPOINT = RPC + "com.lanvivia.dubbo.lclass.api.front.AppointApi/frontBatchAppoint";

    static final int CODE_BAD_REQUEST = 100400;
    /** The host the H5 pages are published under, the app's H5 host (AppHosts serves it from here). */
    static final String H5_HOST = "h5.merchant.example";

    private static final Map<Backend, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    /** The web data of a backend. */
    public static Data data(Backend backend) {
        return DATA.get(backend);
    }

    /** In-memory data of this module. */
    public static class Data {
        private final BusinessData files;
        /** Published offline packages per app code (the latest version only). */
        public final Map<String, Pkg> packages = new ConcurrentHashMap<>();
        /** Classes the help-appoint popup recommends: scheduleId, className, coachName, ... */
        public final List<Map<String, Object>> schedules = new CopyOnWriteArrayList<>();
        /** Booked classes: userId -> scheduleIds. */
        public final Map<String, Set<Integer>> appointments = new ConcurrentHashMap<>();

        Data(BusinessData files) {
            this.files = files;
        }

        /** Publishes an H5 page at "&lt;app&gt;/&lt;name&gt;" and returns that path. */
        public String page(String app, String name, String html) {
            String path = app + "/" + name;
            files.file(path, html.getBytes(StandardCharsets.UTF_8));
            return path;
        }

        /**
         * Publishes version of app's offline package holding entries (path in the package -> text),
         * replacing the one before.
         */
        public Pkg publish(String app, String version, boolean mandatory, Map<String, String> entries) {
            byte[] zip = zip(entries);
            String zipPath = "h5pkg/" + app + "/" + version + ".zip";
            files.file(zipPath, zip);
            byte[] p7z = sevenZip(entries);
            String p7zPath = null;
            if (p7z != null) {
                p7zPath = "h5pkg/" + app + "/" + version + ".7z";
                files.file(p7zPath, p7z);
            }
            Pkg pkg = new Pkg(app, version, mandatory, zipPath, md5Hex(zip), p7zPath, p7z == null ? null : md5Hex(p7z));
            packages.put(app, pkg);
            return pkg;
        }

        public void schedule(int scheduleId, String className, String coachName, String storeName, String timeDesc) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("scheduleId", scheduleId);
            s.put("className", className);
            s.put("coachName", coachName);
            s.put("coachPic", "");
            s.put("storeName", storeName);
            s.put("distance", "1.2km");
            s.put("timeDesc", timeDesc);
            s.put("marketingTag", "热门");
            s.put("classTags", Collections.singletonList(Collections.singletonMap("name", "燃脂")));
            schedules.add(s);
        }
    }

    /** One published offline package. */
    public static class Pkg {
        public final String app;
        public final String version;
        public final boolean mandatory;
        public final String zipPath;
        public final String zipMd5;
        /** null when no 7z package could be packed. */
        public final String p7zPath;
        public final String p7zMd5;

        Pkg(String app, String version, boolean mandatory, String zipPath, String zipMd5, String p7zPath, String p7zMd5) {
            this.app = app;
            this.version = version;
            this.mandatory = mandatory;
            this.zipPath = zipPath;
            this.zipMd5 = zipMd5;
            this.p7zPath = p7zPath;
            this.p7zMd5 = p7zMd5;
        }
    }

    @Override
    public void addTo(Backend backend) {
        Data data = new Data(backend.store().business);
        DATA.put(backend, data);
        seed(data);

        // requestData {applicationMap: {app: local version}, clientCode} -> [package of each app]
        backend.route(OFFLINE_PACKAGES, call -> {
            JsonObject req = call.requestData();
            JsonElement local = req.get("applicationMap");
            JsonObject localVersions = local != null && local.isJsonObject() ? local.getAsJsonObject() : new JsonObject();
            String host = call.headers.getOrDefault("host", "127.0.0.1");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Pkg pkg : data.packages.values()) {
                JsonElement have = localVersions.get(pkg.app);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("applicationCode", pkg.app);
                m.put("versionCode", pkg.version);
                m.put("domainName", H5_HOST);
                m.put("zipFileUrl", "http://" + host + "/" + pkg.zipPath);
                m.put("mdfiveCode", pkg.zipMd5);
                m.put("zip7zFileUrl", pkg.p7zPath == null ? "" : "http://" + host + "/" + pkg.p7zPath);
                m.put("zip7zMdfiveCode", pkg.p7zMd5 == null ? "" : pkg.p7zMd5);
                m.put("patchZip7zFileUrl", "");
                m.put("patchZip7zMdfiveCode", "");
                m.put("isMandatoryUpdate", pkg.mandatory ? "1" : "0");
                m.put("needUpdate", have == null || !pkg.version.equals(have.getAsString()));
                m.put("isPatchPackage", false);
                list.add(m);
            }
            return list;
        });

        // requestData {cityId, lat, lon, sceneSourceId, storeIdList} -> {sceneSource, scheduleList}
        backend.routeLoggedIn(SCHEDULE_RECOMMEND, call -> {
            Set<Integer> booked = data.appointments.getOrDefault(call.userId, Collections.emptySet());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : data.schedules) {
                if (!booked.contains((Integer) s.get("scheduleId"))) {
                    list.add(s);
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("sceneSource", "为你推荐的课程");
            d.put("scheduleList", list);
            return d;
        });

        // requestData {sceneSourceId, scheduleIds: "12,15"} -> true; every id must be a recommended class
        backend.routeLoggedIn(BATCH_APPOINT, call -> {
            JsonElement ids = call.requestData().get("scheduleIds");
            String text = ids == null || ids.isJsonNull() ? "" : ids.getAsString();
            List<Integer> wanted = new ArrayList<>();
            for (String id : text.split(",")) {
                try {
                    wanted.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw new Backend.Refusal(CODE_BAD_REQUEST, "课程不存在");
                }
            }
            for (Integer id : wanted) {
                if (data.schedules.stream().noneMatch(s -> id.equals(s.get("scheduleId")))) {
                    throw new Backend.Refusal(CODE_BAD_REQUEST, "课程不存在");
                }
            }
            data.appointments.computeIfAbsent(call.userId, k -> ConcurrentHashMap.newKeySet()).addAll(wanted);
            return true;
        });
    }

    private static void seed(Data data) {
        data.page("demo", "index.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>示例H5</title>"
                + "<link rel=\"stylesheet\" href=\"static/app.css\"></head><body><h1>示例H5</h1>"
                + "<script src=\"static/app.js\"></script></body></html>");
        // the agreements the splash screen links to (protocolDetail?id=2001 user agreement, 2002 privacy policy)
        data.page("support", "protocolDetail", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>店管家协议</title></head>"
                + "<body><h1>店管家用户协议与隐私政策</h1><p>我们仅在为您提供服务所必需时收集和使用您的信息。</p></body></html>");
        // the page an approval message links to (MerchantData: https://h5.merchant.example/approve/detail)
        data.page("approve", "detail", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>审批详情</title></head>"
                + "<body><h1>请假待审批</h1></body></html>");
        Map<String, String> entries = new LinkedHashMap<>();
        entries.put("index.html", "<!DOCTYPE html><html><head><title>示例H5</title></head><body></body></html>");
        entries.put("static/app.js", "document.title = '示例H5';\n");
        entries.put("static/app.css", "h1 { color: #FF6040; }\n");
        data.publish("demo", "1", true, entries);
        data.schedule(101, "燃脂单车", "王教练", "星跃健身(中关村店)", "今天 19:00-20:00");
        data.schedule(102, "普拉提", "李教练", "星跃健身(中关村店)", "明天 10:00-11:00");
        data.schedule(103, "搏击操", "赵教练", "星跃健身(五道口店)", "明天 19:30-20:30");
    }

    static byte[] zip(Map<String, String> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The entries packed by 7-Zip's 7z, or null when this machine has no 7z. */
    static byte[] sevenZip(Map<String, String> entries) {
        File dir = null;
        try {
            dir = Files.createTempDirectory("h5pkg").toFile();
            for (Map.Entry<String, String> e : entries.entrySet()) {
                File f = new File(dir, e.getKey());
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), e.getValue().getBytes(StandardCharsets.UTF_8));
            }
            File archive = new File(dir, "package.7z");
            List<String> cmd = new ArrayList<>();
            Collections.addAll(cmd, "7z", "a", "-bd", archive.getPath());
            cmd.addAll(entries.keySet());
            Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                    .redirectOutput(new File(dir, "7z.log")).start();
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroyForcibly();
                return null;
            }
            return Files.readAllBytes(archive.toPath());
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            delete(dir);
        }
    }

    private static void delete(File f) {
        if (f == null) {
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** MD5 as the app's FileHelper.getFileMD5 gives it: 32 lowercase hex digits. */
    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
