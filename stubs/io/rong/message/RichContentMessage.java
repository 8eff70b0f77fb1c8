// Stand-in for RongCloud IM's io.rong.message.RichContentMessage: a link card ("RC:ImgTextMsg")
// with title, text, picture and the URL it opens.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage m = new RichContentMessage();
        m.title = title;
        m.content = content;
        m.imgUrl = imgUrl;
        m.url = url;
        return m;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The extra is left out of both encode and the parcel here, unlike the SDK's
     * RichContentMessage, which encodes it, so an extra set on a link card is lost.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        JsonContent.put(o, "title", title);
        JsonContent.put(o, "content", content);
        JsonContent.put(o, "imageUri", imgUrl);
        JsonContent.put(o, "url", url);
        return JsonContent.bytes(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, imgUrl);
        ParcelUtils.writeToParcel(dest, url);
    }

    public static final Parcelable.Creator<RichContentMessage> CREATOR = new Parcelable.Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel s) {
            return obtain(ParcelUtils.readFromParcel(s), ParcelUtils.readFromParcel(s), ParcelUtils.readFromParcel(s), ParcelUtils.readFromParcel(s));
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
