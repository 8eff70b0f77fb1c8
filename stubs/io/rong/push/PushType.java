// Stand-in for RongCloud push's io.rong.push.PushType: the vendor channels a push token comes from.
package io.rong.push;

public enum PushType {
    RONG, HUAWEI, XIAOMI, MEIZU, VIVO, OPPO, GOOGLE_FCM
}
