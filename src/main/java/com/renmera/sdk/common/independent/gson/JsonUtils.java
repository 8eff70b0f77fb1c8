package com.renmera.sdk.common.independent.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * 基于Gson的Json序列化/反序列化工具
 * <p>
 * 所有方法共用一个Gson实例（Gson线程安全），不转义HTML字符，因此 url 中的 "=" "&amp;" 等保持原样。
 */
public class JsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    /**
     * 对象转Json字符串；null 得到 "null"
     */
    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 与 serialize 相同，供实体类转Json使用
     */
    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    /**
     * Json字符串转对象
     * <p>
     * null 或空字符串返回 null；格式不合法时抛出 Gson 的 JsonSyntaxException，由调用方处理。
     */
    public static <T> T deserialize(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    /**
     * 按泛型类型反序列化，如网络回调中从泛型父类解析出的类型
     * <p>
     * null 或空字符串返回 null；格式不合法时抛出 Gson 的 JsonSyntaxException。
     */
    public static <T> T deserialize(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
