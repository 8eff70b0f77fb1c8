// Stand-in for RongCloud IM's io.rong.message.VoiceMessage: a voice message ("RC:VcMsg"), by the
// audio file's URI and its length in seconds.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage m = new VoiceMessage();
        m.uri = uri;
        m.duration = duration;
        return m;
    }

    /**
     * Only the URI string goes under uri here; the SDK's VoiceMessage encodes the audio itself,
     * read from that URI, as base64 under content, and also writes its extra.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        JsonContent.put(o, "uri", uri == null ? null : uri.toString());
        JsonContent.put(o, "duration", duration);
        return JsonContent.bytes(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uri == null ? null : uri.toString());
        dest.writeInt(duration);
    }

    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            String u = ParcelUtils.readFromParcel(source);
            return obtain(u == null ? null : Uri.parse(u), source.readInt());
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
