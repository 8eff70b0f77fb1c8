// Stand-in for the backend's side of the media modules' API clients: upload credentials
// (ApiClientCommon's Qiniu token, ApiClientVideo), galleries and coach collecting (ApiClientGallery,
// ApiClientBusiness of com.renmera.gallery) and the sticker sets of the photo editor.
package com.lanvivia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Paths of the media modules. Uploaded files go to the vendors' clouds ({@link MediaCloud}); the
 * pictures it keeps and the seeded ones are served at &lt;backend&gt;/cdn/….
 */
public class MediaApi implements Backend.Module {

    static final String RPC = "lens/conduct/app/rpc/";
    public static final String QINIU_TOKEN = "lens/fit/app/api/v1/qiniu/uptoken";
    public static final String UPLOAD_CREDENTIAL = RPC + "v1/com.lanvivia.operation.biz.api.upload.UploadCredentialJsonRpc/getUploadCredential";
    public static final String VOD_SIGNATURE = "lens/fit/app/api/v1/vod/signature";
    public static final String CLASS_ALBUM = RPC + "v2/com.lanvivia.consumer.api.education.clazz.ClassJsonRpc/queryClassAlbum";
    public static final String COACH_ALBUM = RPC + "v2/com.lanvivia.consumer.api.education.coach.CoachDetailJsonRpc/coachPhotoDetail";
    public static final String COACH_COLLECT = RPC + "v2/com.lanvivia.consumer.api.education.coach.CoachDetailJsonRpc/coachCollect";
    public static final String TRIAL_CLASS_POP = RPC + "v2/com.lanvivia.perform.api.experienceClass.ExperienceClassApi/showTrailClassPop";
    public static final String STICKERS = RPC + "v1/com.lanvivia.motiondata.api.front.MotionAlbumApi/getClassPasterList";

    /** How long an upload token or signature is valid, in seconds. */
    static final long TOKEN_SECONDS = 3600;

    @Override
    public void addTo(Backend backend) {
        MediaData data = backend.store().media;
        data.cloud = new MediaCloud(backend);
        data.seed(backend.store().business);

        // GET, for the app side's setting (MediaCloud.pointAppAt): where the clouds are
        backend.route(MediaCloud.ENDPOINTS, call -> data.cloud.endpoints());

        // {} -> {uptoken (a Qiniu upload token), host}; files uploaded with it are served at host + "/" + key
        backend.route(QINIU_TOKEN, call -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uptoken", MediaCloud.qiniuToken(System.currentTimeMillis() / 1000 + TOKEN_SECONDS));
            d.put("host", backend.baseUrl() + "/cdn");
            return d;
        });

        // {requestData {}} -> CDNTokenResult.Data: a TOS temporary key ("volces") or a Qiniu token ("qiniu")
        backend.route(UPLOAD_CREDENTIAL, call -> {
            long now = System.currentTimeMillis() / 1000;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("serviceId", data.cdnServiceId);
            d.put("bucket", MediaCloud.QINIU_BUCKET);
            d.put("region", "cn-beijing");
            d.put("pathDir", "");
            d.put("accessHost", backend.baseUrl() + "/cdn");
            d.put("expirationSeconds", now + TOKEN_SECONDS);
            d.put("timeoutSeconds", TOKEN_SECONDS);
            if ("qiniu".equals(data.cdnServiceId)) {
                d.put("securityToken", MediaCloud.qiniuToken(now + TOKEN_SECONDS));
            } else {
                String ak = "AKTP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                String sk = UUID.randomUUID().toString().replace("-", "");
                data.cloud.tosKeys.put(ak, sk);
                d.put("endpoint", data.cloud.httpUrl() + "/tos");
                d.put("accessKeyId", ak);
                d.put("accessKeySecret", sk);
                d.put("securityToken", UUID.randomUUID().toString().replace("-", ""));
            }
            return d;
        });

        // {} -> the VOD upload signature (a string)
        backend.route(VOD_SIGNATURE, call -> MediaCloud.vodSignature(System.currentTimeMillis() / 1000 + TOKEN_SECONDS));

        // {requestData {classId, coachIdList, tabId}, page {pageSize, currentPage}} -> GalleryBean
        backend.route(CLASS_ALBUM, call -> gallery(backend, call, "class:" + integer(call.requestData(), "classId")));
        // {requestData {coachId[, tabId]}, page} -> GalleryBean
        backend.route(COACH_ALBUM, call -> gallery(backend, call, "coach:" + integer(call.requestData(), "coachId")));

        // {requestData {coachId, operateType ("1" collect, "0" cancel), ...}, userId} -> true
        backend.routeLoggedIn(COACH_COLLECT, call -> {
            int coachId = integer(call.requestData(), "coachId");
            if (coachId == 0) {
                throw new Backend.Refusal(100400, "教练不存在");
            }
            String key = call.userId + ":" + coachId;
            if ("1".equals(string(call.requestData(), "operateType"))) {
                data.collectedCoaches.add(key);
            } else {
                data.collectedCoaches.remove(key);
            }
            return true;
        });

        // {requestData {coachId, cityId[, storeId]}} -> CoachTrailClassPopBean: no trial class here, a consult entry
        backend.route(TRIAL_CLASS_POP, call -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isShowPop", false);
            d.put("recommendWords", Arrays.asList("私教课首节体验价", "在线咨询教练"));
            return d;
        });

        // {} -> [StickerResponse.Data]
        backend.route(STICKERS, call -> {
            List<Map<String, Object>> sets = new ArrayList<>();
            for (Map<String, Object> set : data.stickerSets) {
                Map<String, Object> copy = new LinkedHashMap<>(set);
                List<Map<String, Object>> images = new ArrayList<>();
                for (Object image : (List<?>) set.get("images")) {
                    Map<String, Object> i = new LinkedHashMap<>((Map<String, Object>) image);
                    i.put("imageUrl", backend.baseUrl() + i.get("imageUrl"));
                    images.add(i);
                }
                copy.put("images", images);
                sets.add(copy);
            }
            return sets;
        });
    }

    /**
     * GalleryBean.data: tabList (first-level tabs, each with num and secondAlbumTabList) and
     * dataList: without a tab (0 or -1) the first page of every tab, else the asked page of that tab.
     * The envelope carries no "page" beside data, so the app counts every answer as page 1; the
     * seeded tabs fit one page.
     */
    private static Object gallery(Backend backend, Backend.Call call, String key) throws Backend.Refusal {
        List<MediaData.Tab> tabs = backend.store().media.galleries.get(key);
        if (tabs == null) {
            throw new Backend.Refusal(100404, "相册不存在");
        }
        JsonObject page = call.json().has("page") ? call.json().getAsJsonObject("page") : new JsonObject();
        int pageSize = Math.max(1, integer(page, "pageSize", 20));
        int currentPage = Math.max(1, integer(page, "currentPage", 1));
        int tabId = integer(call.requestData(), "tabId");

        List<Map<String, Object>> tabList = new ArrayList<>();
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (MediaData.Tab tab : tabs) {
            tabList.add(tab(tab));
            for (MediaData.Tab t : flatten(tab)) {
                if (tabId == 0 || tabId == -1 || tabId == t.tabId) {
                    int from = tabId == t.tabId ? (currentPage - 1) * pageSize : 0;
                    List<Map<String, Object>> elements = new ArrayList<>();
                    for (Map<String, Object> e : t.elements.subList(Math.min(from, t.elements.size()), Math.min(from + pageSize, t.elements.size()))) {
                        elements.add(absolute(backend, e));
                    }
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("tabId", t.tabId);
                    // no currentPage here: the app keeps its own count of the pages it has
                    d.put("albumElementList", elements);
                    dataList.add(d);
                }
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("tabList", tabList);
        d.put("dataList", dataList);
        return d;
    }

    private static List<MediaData.Tab> flatten(MediaData.Tab tab) {
        if (tab.children.isEmpty()) {
            return java.util.Collections.singletonList(tab);
        }
        return new ArrayList<>(tab.children);
    }

    private static Map<String, Object> tab(MediaData.Tab tab) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("tabId", tab.tabId);
        t.put("tabName", tab.tabName);
        int num = tab.elements.size();
        List<Map<String, Object>> children = new ArrayList<>();
        for (MediaData.Tab child : tab.children) {
            children.add(tab(child));
            num += child.elements.size();
        }
        t.put("num", num);
        t.put("secondAlbumTabList", children);
        return t;
    }

    /** An element with the backend's address before its picture and cover paths. */
    private static Map<String, Object> absolute(Backend backend, Map<String, Object> e) {
        Map<String, Object> copy = new LinkedHashMap<>(e);
        for (String k : new String[]{"url", "videoCoverImg"}) {
            Object v = copy.get(k);
            if (v instanceof String && ((String) v).startsWith("/")) {
                copy.put(k, backend.baseUrl() + v);
            }
        }
        return copy;
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int integer(JsonObject o, String name) {
        return integer(o, name, 0);
    }

    static int integer(JsonObject o, String name, int fallback) {
        try {
            JsonElement e = o.get(name);
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }
}
