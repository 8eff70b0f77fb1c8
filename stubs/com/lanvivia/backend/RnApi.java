// Stand-in for the backend's side of com.renmera.rn (RnIntentService's bundle list) and of code push
// (the query that LKCodePush's JS side makes before it calls checkIfNeedUpdate).
package com.lanvivia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Paths of RnIntentService ("lens/conduct/app/api/dubbo/v1/offlinePackage/getOfflinePackageInfo":
 * {clientCode, appVersion, bundleList [{bundleName, bundleVersion}]} -> {bundleList [{name, version,
 * zipUrl, zipMd5, isfull, needUpdate, priority}]}, needUpdate when a newer version is published) and
 * the code push query ("codepush/checkUpdate?pkgVersionCode=": the latest release's pkgVersionCode,
 * file7zUrl, fileMd5Code and, when there is one, patch7zUrl), with their data in {@link Store#rn}.
 * The files themselves are served by path (BusinessData.files). Seeded with code push release 2.8.1.
 */
public class RnApi implements Backend.Module {

    public static final String BUNDLE_LIST = "lens/conduct/app/api/dubbo/v1/offlinePackage/getOfflinePackageInfo";
    public static final String CODEPUSH_CHECK = "codepush/checkUpdate";

    @Override
    public void addTo(Backend backend) {
        RnData data = backend.store().rn;
        try { // a code push release newer than the bundle the app ships (BuildConfig.DEFAULT_BUNDLE_VERSION 2.8.0)
            data.publishRelease("2.8.1", java.util.Collections.singletonMap("index.android.bundle",
                    "// 工作台 2.8.1\n".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }

        backend.route(BUNDLE_LIST, call -> {
            List<Map<String, Object>> answer = new ArrayList<>();
            JsonElement list = call.json().get("bundleList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject asked = e.getAsJsonObject();
                    RnData.Bundle bundle = data.bundles.get(CommonApi.string(asked, "bundleName"));
                    if (bundle == null) {
                        continue;
                    }
                    boolean newer = compare(bundle.version, CommonApi.string(asked, "bundleVersion")) > 0;
                    answer.add(RnData.map("name", bundle.name, "version", bundle.version, "zipUrl", url(call, bundle.path),
                            "zipMd5", bundle.zipMd5, "isfull", true, "needUpdate", newer, "priority", bundle.priority));
                }
            }
            return RnData.map("bundleList", answer);
        });

        backend.route(CODEPUSH_CHECK, call -> {
            RnData.Release release = data.latest();
            if (release == null || compare(release.version, call.query.getOrDefault("pkgVersionCode", "")) <= 0) {
                return RnData.map("needUpdate", false);
            }
            Map<String, Object> answer = RnData.map("needUpdate", true, "pkgVersionCode", release.version,
                    "file7zUrl", url(call, release.wholePath), "fileMd5Code", release.wholeMd5);
            if (release.patchPath != null) {
                answer.put("patch7zUrl", url(call, release.patchPath));
            }
            return answer;
        });
    }

    private static String url(Backend.Call call, String path) {
        return "http://" + call.headers.get("host") + "/" + path;
    }

    /** Dotted versions compared part by part as numbers ("1.10" > "1.9"); an empty version is oldest. */
    static int compare(String a, String b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() == b.isEmpty() ? 0 : (a.isEmpty() ? -1 : 1);
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0;
            long q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
