// Stand-in for the backend's data behind com.renmera.gallery, com.renmera.photoselector and
// com.renmera.fileuploader: galleries (tabs of pictures and videos), sticker sets, collected coaches.
package com.lanvivia.backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** In-memory data of {@link MediaApi}. */
public class MediaData {

    /** The class and coach whose galleries are seeded. */
    public static final int SEED_CLASS_ID = 1001;
    public static final int SEED_COACH_ID = 2001;

    /** One tab of a gallery, with its pictures and videos (AlbumElement maps) in order. */
    public static class Tab {
        public final int tabId;
        public final String tabName;
        public final List<Tab> children = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> elements = new CopyOnWriteArrayList<>();

        Tab(int tabId, String tabName) {
            this.tabId = tabId;
            this.tabName = tabName;
        }
    }

    /** Galleries: "class:<classId>" or "coach:<coachId>" -> its first-level tabs. */
    public final Map<String, List<Tab>> galleries = new ConcurrentHashMap<>();
    /** Sticker sets (StickerResponse.Data maps: type, typeName, images [{imageUrl}]). */
    public final List<Map<String, Object>> stickerSets = new CopyOnWriteArrayList<>();
    /** Coaches a user collected: userId + ":" + coachId. */
    public final Set<String> collectedCoaches = ConcurrentHashMap.newKeySet();
    /** Which cloud getUploadCredential hands out: "volces" (TOS) or "qiniu". */
    public volatile String cdnServiceId = "volces";
    /** The vendors' clouds uploads go to (made with the backend). */
    public MediaCloud cloud;

    private final java.util.concurrent.atomic.AtomicInteger elementIds = new java.util.concurrent.atomic.AtomicInteger(1);

    /** Seeds a class gallery (two tabs, one with a video), a coach gallery (photos and a certificate) and one sticker set. */
    void seed(BusinessData business) {
        Tab lesson = new Tab(11, "课堂照片");
        Tab works = new Tab(12, "学员作品");
        for (int i = 1; i <= 3; i++) {
            lesson.elements.add(photo(business, "gallery/class" + i + ".png", 0xFF4A90E2 + i * 0x101010, "第" + i + "节课", "学员" + i, i + 2));
        }
        lesson.elements.add(video(business, "gallery/class-video.mp4", "gallery/class-video.png", "课堂视频"));
        works.elements.add(photo(business, "gallery/work1.png", 0xFFE94F3A, "", "小林", 5));
        works.elements.add(photo(business, "gallery/work2.png", 0xFF7ED321, "", "", 0));
        galleries.put("class:" + SEED_CLASS_ID, new CopyOnWriteArrayList<>(Arrays.asList(lesson, works)));

        Tab coach = new Tab(21, "教练照片");
        coach.elements.add(photo(business, "gallery/coach1.png", 0xFF9013FE, "力量训练", "王教练", 0));
        coach.elements.add(photo(business, "gallery/coach2.png", 0xFFF5A623, "", "王教练", 0));
        Tab certificates = new Tab(22, "证书");
        Map<String, Object> certificate = photo(business, "gallery/cert.png", 0xFFD0021B, "国家职业资格证书", "", 0);
        certificate.put("name", "健身教练证");
        certificate.put("isCertificate", true);
        certificates.elements.add(certificate);
        galleries.put("coach:" + SEED_COACH_ID, new CopyOnWriteArrayList<>(Arrays.asList(coach, certificates)));

        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            String path = "sticker/s" + i + ".png";
            business.file("cdn/" + path, png(48, 48, 0xFFFFFFFF - i * 0x00202020));
            images.add(Collections.singletonMap("imageUrl", "/" + "cdn/" + path));
        }
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("type", "1");
        set.put("typeName", "运动");
        set.put("images", images);
        stickerSets.add(set);
    }

    private Map<String, Object> photo(BusinessData business, String path, int color, String desc, String userName, int score) {
        business.file("cdn/" + path, png(64, 48, color));
        Map<String, Object> e = element(1, "/cdn/" + path, desc, userName);
        e.put("score", score);
        e.put("appraiseLabel", score > 0 ? Arrays.asList("认真", "专业") : Collections.emptyList());
        return e;
    }

    private Map<String, Object> video(BusinessData business, String path, String coverPath, String desc) {
        business.file("cdn/" + path, "stand-in video bytes".getBytes());
        business.file("cdn/" + coverPath, png(64, 36, 0xFF333333));
        Map<String, Object> e = element(2, "/cdn/" + path, desc, "");
        e.put("videoCoverImg", "/cdn/" + coverPath);
        return e;
    }

    private Map<String, Object> element(int type, String url, String desc, String userName) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", elementIds.getAndIncrement());
        e.put("type", type);
        e.put("source", "");
        e.put("classId", SEED_CLASS_ID);
        // A path here; MediaApi puts the backend's address in front when it answers.
        e.put("url", url);
        e.put("createdTime", "2024-05-01 10:00:00");
        e.put("jumpUrl", "");
        e.put("desc", desc);
        e.put("userName", userName);
        e.put("name", "");
        e.put("videoCoverImg", "");
        e.put("score", 0);
        e.put("appraiseLabel", Collections.emptyList());
        e.put("isCertificate", false);
        return e;
    }

    /** A PNG of one colour (ARGB), made here: small art for the seeded pictures. */
    static byte[] png(int width, int height, int argb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write((argb >> 16) & 0xff);
                raw.write((argb >> 8) & 0xff);
                raw.write(argb & 0xff);
                raw.write((argb >>> 24) & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes();
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
