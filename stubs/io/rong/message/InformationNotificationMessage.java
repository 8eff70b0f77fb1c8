// Stand-in for RongCloud IM's io.rong.message.InformationNotificationMessage: a grey notice line
// in a conversation ("RC:InfoNtf"), not counted as unread.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    private String message;

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage m = new InformationNotificationMessage();
        m.message = message;
        return m;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only message is encoded here; the SDK's InformationNotificationMessage also writes its
     * extra, so an extra set on this notice is dropped in this stub.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        JsonContent.put(o, "message", message);
        return JsonContent.bytes(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, message);
    }

    public static final Parcelable.Creator<InformationNotificationMessage> CREATOR = new Parcelable.Creator<InformationNotificationMessage>() {
        @Override
        public InformationNotificationMessage createFromParcel(Parcel source) {
            return obtain(ParcelUtils.readFromParcel(source));
        }

        @Override
        public InformationNotificationMessage[] newArray(int size) {
            return new InformationNotificationMessage[size];
        }
    };
}
