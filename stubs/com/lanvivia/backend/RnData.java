// Stand-in for the backend's data behind com.renmera.rn's bundle list and com.renmera.codepush's
// packages: published React Native bundles and code push releases, with their files in
// BusinessData.files (served by path, like a CDN).
package com.lanvivia.backend;

import com.renmera.bsdiff.jni.BSDiffJNIHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RnData {

    /** A published bundle (RnIntentService / RnBundle): a zip with config.json listing each file's MD5. */
    public static class Bundle {
        public final String name;
        public final String version;
        public final int priority;
        public final String path;
        public final String zipMd5;

        Bundle(String name, String version, int priority, String path, String zipMd5) {
            this.name = name;
            this.version = version;
            this.priority = priority;
            this.path = path;
            this.zipMd5 = zipMd5;
        }
    }

    /** A code push release (LKCodePush): whole.7z, and a bsdiff patch from the release before it. */
    public static class Release {
        public final String version;
        public final String wholePath;
        /** null for the first release. */
        public final String patchPath;
        public final String wholeMd5;

        Release(String version, String wholePath, String patchPath, String wholeMd5) {
            this.version = version;
            this.wholePath = wholePath;
            this.patchPath = patchPath;
            this.wholeMd5 = wholeMd5;
        }
    }

    /** Latest bundle per name. */
    public final Map<String, Bundle> bundles = new ConcurrentHashMap<>();
    /** Code push releases, oldest first. */
    public final List<Release> releases = new CopyOnWriteArrayList<>();

    private final BusinessData cdn;

    RnData(BusinessData cdn) {
        this.cdn = cdn;
    }

    /** Publishes version of bundle name: files (relative path -> bytes) zipped with their config.json. */
    public Bundle publishBundle(String name, String version, int priority, Map<String, byte[]> files) throws IOException {
        StringBuilder config = new StringBuilder("{\"files\":[");
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(name + "/" + f.getKey()));
                zip.write(f.getValue());
                zip.closeEntry();
                config.append(config.charAt(config.length() - 1) == '[' ? "" : ",")
                        .append("{\"path\":\"").append(f.getKey()).append("\",\"md5\":\"").append(md5(f.getValue())).append("\"}");
            }
            zip.putNextEntry(new ZipEntry(name + "/config.json"));
            zip.write(config.append("]}").toString().getBytes("UTF-8"));
            zip.closeEntry();
        }
        byte[] bytes = zipBytes.toByteArray();
        String path = "cdn/rn/" + name + "/" + version + "/" + name + ".zip";
        cdn.file(path, bytes);
        Bundle bundle = new Bundle(name, version, priority, path, md5(bytes));
        bundles.put(name, bundle);
        return bundle;
    }

    /**
     * Publishes a code push release: files (relative path -> bytes, e.g. "index.android.bundle")
     * packed by the system's 7z into whole.7z, and, when a release came before, patch.7z made by
     * bsdiff from that release's whole.7z.
     */
    public Release publishRelease(String version, Map<String, byte[]> files) throws IOException, InterruptedException {
        Path dir = Files.createTempDirectory("codepush");
        try {
            Path content = dir.resolve("content");
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                Path p = content.resolve(f.getKey());
                Files.createDirectories(p.getParent());
                Files.write(p, f.getValue());
            }
            Path whole = dir.resolve("whole.7z");
            Process zip = new ProcessBuilder("7z", "a", whole.toString(), ".")
                    .directory(content.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("7z.log").toFile()).start();
            if (zip.waitFor() != 0) {
                throw new IOException("7z failed: " + new String(Files.readAllBytes(dir.resolve("7z.log")), "UTF-8"));
            }
            byte[] wholeBytes = Files.readAllBytes(whole);
            String base = "cdn/codepush/" + version + "/";
            cdn.file(base + "whole.7z", wholeBytes);
            String patchPath = null;
            if (!releases.isEmpty()) {
                Release previous = releases.get(releases.size() - 1);
                Path old = dir.resolve("old.7z");
                Files.write(old, cdn.files.get(previous.wholePath));
                Path patch = dir.resolve("patch.7z");
                int rc = BSDiffJNIHelper.bsDiff(old.toString(), whole.toString(), patch.toString());
                if (rc != 0) {
                    throw new IOException("bsdiff failed: " + rc);
                }
                patchPath = base + "patch.7z";
                cdn.file(patchPath, Files.readAllBytes(patch));
            }
            Release release = new Release(version, base + "whole.7z", patchPath, md5(wholeBytes));
            releases.add(release);
            return release;
        } finally {
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** The latest release, or null. */
    public Release latest() {
        return releases.isEmpty() ? null : releases.get(releases.size() - 1);
    }

    static String md5(byte[] bytes) {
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

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
