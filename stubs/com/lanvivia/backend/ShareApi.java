// Stand-in for the backend's side of com.renmera.share: the share channels of a scene
// (ApiClientShare: ChannelShareApi/query), the share-picture backgrounds (SportItemEditorApi/
// refreshImg) and the tabs of the gathered share page (MotionAlbumApi/queryShareMotionList).
package com.lanvivia.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Paths of ApiClientShare ("ChannelShareApi/query" {requestData {sceneCode}} -> [{channel, icon,
 * shareContent {title, content}}], empty for an unknown scene), SharePicBaseActivity ("SportItemEditorApi/
 * refreshImg" -> the next background {id, imgUrl, abstracts, describes}, round robin) and
 * ShareGatherActivity ("MotionAlbumApi/queryShareMotionList" {requestData {date}} -> [{itemName,
 * outerType}], the share tabs of the signed-in user).
 * <p>
 * Seeded with the scene "medal_single" sharing to Xiaohongshu, two backgrounds and the tabs 今日运动 (0)
 * and 团课 (1).
 */
public class ShareApi implements Backend.Module {

    static final String RPC = "lens/conduct/app/rpc/v2/";
    public static final String CHANNELS = RPC + "com.lanvivia.operation.biz.api.share.ChannelShareApi/query";
    public static final String BACKGROUND = RPC + "com.lanvivia.motiondata.api.front.SportItemEditorApi/refreshImg";
    public static final String GATHER_TABS = RPC + "com.lanvivia.motiondata.api.front.MotionAlbumApi/queryShareMotionList";

    private static final Map<Backend, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    /** The share data of a backend. */
    public static Data data(Backend backend) {
        return DATA.get(backend);
    }

    /** In-memory data of this module. */
    public static class Data {
        /** Share channels per scene code: channel, icon, shareContent {title, content}. */
        public final Map<String, List<Map<String, Object>>> channels = new ConcurrentHashMap<>();
        /** Backgrounds handed out in turn: id, imgUrl, abstracts, describes. */
        public final List<Map<String, Object>> backgrounds = new CopyOnWriteArrayList<>();
        /** Tabs of the gathered share page: itemName, outerType. */
        public final List<Map<String, Object>> gatherTabs = new CopyOnWriteArrayList<>();
        private final AtomicInteger nextBackground = new AtomicInteger();

        /** Adds a channel to a scene. */
        public void channel(String sceneCode, String channel, String icon, String title, String content) {
            Map<String, Object> shareContent = new LinkedHashMap<>();
            shareContent.put("title", title);
            shareContent.put("content", content);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("channel", channel);
            item.put("icon", icon);
            item.put("shareContent", shareContent);
            channels.computeIfAbsent(sceneCode, k -> new CopyOnWriteArrayList<>()).add(item);
        }

        public void background(int id, String imgUrl, String abstracts, String describes) {
            Map<String, Object> bg = new LinkedHashMap<>();
            bg.put("id", id);
            bg.put("imgUrl", imgUrl);
            bg.put("abstracts", abstracts);
            bg.put("describes", describes);
            backgrounds.add(bg);
        }

        public void gatherTab(String itemName, int outerType) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("itemName", itemName);
            tab.put("outerType", outerType);
            gatherTabs.add(tab);
        }
    }

    @Override
    public void addTo(Backend backend) {
        Data data = new Data();
        data.channel("medal_single", "XIAOHONGSHU", "share/xhs_badge.png", "我的运动勋章",
                "在%s拿到了新勋章，%s");
        data.background(1, "share/bg_1.png", "今日运动", "坚持运动的每一天");
        data.background(2, "share/bg_2.png", "今日运动", "汗水不会说谎");
        data.gatherTab("今日运动", 0);
        data.gatherTab("团课", 1);
        DATA.put(backend, data);

        backend.route(CHANNELS, call -> {
            String scene = CommonApi.string(call.requestData(), "sceneCode");
            return new ArrayList<>(data.channels.getOrDefault(scene, Collections.emptyList()));
        });

        backend.route(BACKGROUND, call -> {
            if (data.backgrounds.isEmpty()) {
                return null;
            }
            int i = Math.floorMod(data.nextBackground.getAndIncrement(), data.backgrounds.size());
            return data.backgrounds.get(i);
        });

        backend.routeLoggedIn(GATHER_TABS, call -> new ArrayList<>(data.gatherTabs));
    }
}
