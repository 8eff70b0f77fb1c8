// Stand-in for RongCloud push's io.rong.push.PushManager: keeps the vendor push tokens the app
// hands over and the raw vendor messages, which the real SDK would forward to RongCloud.
package io.rong.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final Map<PushType, String> tokens = Collections.synchronizedMap(new EnumMap<>(PushType.class));
    private final List<String> rawData = Collections.synchronizedList(new ArrayList<>());

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void onReceiveToken(Context context, PushType type, String token) {
        if (type != null && token != null && !token.isEmpty()) {
            tokens.put(type, token);
        }
    }

    public void onPushRawData(Context context, PushType type, String data) {
        rawData.add(data);
    }
}
