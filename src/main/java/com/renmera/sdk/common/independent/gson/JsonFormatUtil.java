/*
 * Offers two JSON formatters. jsonFormatter parses the text with Gson and reprints it with
 * pretty-printing. formatJson walks the characters without parsing and inserts "<br>" breaks for
 * HTML display, so malformed input is still transformed character by character.
 */
package com.renmera.sdk.common.independent.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonFormatUtil {

    public static String jsonFormatter(String uglyJSONString){
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        // Malformed input makes the parser throw here instead of returning a value.
        JsonElement je = jp.parse(uglyJSONString);
        return gson.toJson(je);
    }

    public static String formatJson(String jsonStr) {
        if (null == jsonStr || "".equals(jsonStr)) return "";
        StringBuilder sb = new StringBuilder();
        // last holds the previous character so that a comma preceded by a backslash can be
        // recognised.
        char last = '\0';
        char current = '\0';
        int indent = 0;
        for (int i = 0; i < jsonStr.length(); i++) {
            last = current;
            current = jsonStr.charAt(i);
            switch (current) {
                case '{':
                case '[':
                    sb.append(current);
                    sb.append("<br>");
                    indent++;
                    addIndentBlank(sb, indent);
                    break;
                case '}':
                case ']':
                    sb.append("<br>");
                    // The depth drops before the break and indent, so the closer sits on its own
                    // line; for example {"a":1} becomes {<br><br>"a":1<br>}.
                    indent--;
                    addIndentBlank(sb, indent);
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    // Quotes are not tracked, so only a preceding backslash suppresses the break
                    // after a comma.
                    if (last != '\\') {
                        sb.append("<br>");
                        addIndentBlank(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
        }
        return sb.toString();
    }
    /**
     * 按缩进层级追加"<br>"
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        // Each indent level adds one more "<br>" line break rather than spaces.
        for (int i = 0; i < indent; i++) {
            sb.append("<br>");
        }
    }
}
