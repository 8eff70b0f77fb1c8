/*
 * Turns a JSON array string into a list of objects of the given class, converting each element
 * with Gson.
 */
package com.renmera.webview.apollo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class WebApolloJsonParseUtil {


    /**
     * Json串转换成List<T>
     */
    public static <T> List<T> getObjectList(String datasString, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
        /**开始将获取到的字符串封装成对象*/
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Any failure is logged, and the list is returned with whatever elements were
            // converted before it, so input that is not a JSON array gives an empty list.
            JsonArray jsonArray = parser.parse(datasString).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                T item = gson.fromJson(element, clazz);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
