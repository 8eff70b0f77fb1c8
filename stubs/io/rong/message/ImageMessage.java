// Stand-in for RongCloud IM's io.rong.message.ImageMessage: a picture message ("RC:ImgMsg").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MediaMessageContent {

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject o = JsonContent.parse(data);
        String url = o.optString("imageUri", "");
        if (!url.isEmpty()) {
            setMediaUrl(Uri.parse(url));
        }
        setExtra(o.optString("extra", null));
    }

    public static ImageMessage obtain(Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.setLocalPath(localUri);
        return m;
    }

    /** The picture to show: the remote URL once uploaded, else the local file. */
    public Uri getImageUri() {
        return getMediaUrl() != null ? getMediaUrl() : getLocalPath();
    }

    /**
     * Only imageUri and extra are written here; the SDK's ImageMessage also encodes a base64
     * thumbnail under content and the full-image flag, so those never reach the peer in this stub.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        Uri uri = getImageUri();
        JsonContent.put(o, "imageUri", uri == null ? null : uri.toString());
        JsonContent.put(o, "extra", getExtra());
        return JsonContent.bytes(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Uri uri = getImageUri();
        ParcelUtils.writeToParcel(dest, uri == null ? null : uri.toString());
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            String uri = ParcelUtils.readFromParcel(source);
            ImageMessage m = obtain(uri == null ? null : Uri.parse(uri));
            m.setExtra(ParcelUtils.readFromParcel(source));
            return m;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
