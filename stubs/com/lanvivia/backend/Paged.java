// Stand-in for the backend's paged answers: the envelope then carries "page" beside "data"
// ({"code":0,"msg":"success","data":[...],"page":{count,currentPage,hasNextPage,index,pageSize,pages}}).
package com.lanvivia.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A route's answer that is one page of a list (the request's "page" {currentPage, pageSize}). */
public class Paged {

    final Object data;
    final Map<String, Object> page;

    private Paged(Object data, Map<String, Object> page) {
        this.data = data;
        this.page = page;
    }

    /** The asked page of all (pages count from 1; pageSize defaults to fallbackSize). */
    public static <T> Paged of(List<T> all, JsonObject body, int fallbackSize) {
        JsonObject p = body.has("page") && body.get("page").isJsonObject() ? body.getAsJsonObject("page") : new JsonObject();
        int currentPage = Math.max(1, p.has("currentPage") ? p.get("currentPage").getAsInt() : 1);
        int pageSize = Math.max(1, p.has("pageSize") ? p.get("pageSize").getAsInt() : fallbackSize);
        int from = Math.min(all.size(), (currentPage - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        int pages = (all.size() + pageSize - 1) / pageSize;
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", all.size());
        page.put("currentPage", currentPage);
        page.put("hasNextPage", currentPage < pages ? 1 : 0);
        page.put("index", from);
        page.put("pageSize", pageSize);
        page.put("pages", pages);
        return new Paged(new ArrayList<>(all.subList(from, to)), page);
    }
}
