// Stand-in for RongCloud IM's io.rong.message.TextMessage: a text message ("RC:TxtMsg").
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextMessage extends MessageContent {
    private String content;

    public TextMessage() {
    }

    /**
     * Reads just the content and extra keys; the SDK's TextMessage also reads the sender's user
     * info and mention data from this JSON.
     */
    public TextMessage(byte[] data) {
        JSONObject o = JsonContent.parse(data);
        content = o.optString("content");
        setExtra(o.optString("extra", null));
    }

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        JsonContent.put(o, "content", content);
        JsonContent.put(o, "extra", getExtra());
        return JsonContent.bytes(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            TextMessage m = obtain(ParcelUtils.readFromParcel(source));
            m.setExtra(ParcelUtils.readFromParcel(source));
            return m;
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
