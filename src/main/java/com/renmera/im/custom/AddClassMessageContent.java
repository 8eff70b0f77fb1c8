/*
 * Defines a custom IM message carrying a title, jump URL, button text and image URI, registered
 * under the tag LK:ImageButtonMsg. All four fields travel as one JSON object: encode turns it into
 * bytes and the byte[] constructor reads them back, while writeToParcel and the Parcel constructor
 * carry the same JSON as one string. Null fields and an empty imageUri are left out of the JSON. A
 * parse error is only logged, so the message keeps whatever fields were set before the failure.
 */
package com.renmera.im.custom;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.message.MediaMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The combined flags mark the message both as stored and as counted.
 */
@MessageTag(value = "LK:ImageButtonMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class AddClassMessageContent extends MediaMessageContent {

    private static final String TAG = "im";
    private String title;       //消息标题
    private String jumpUrl;     //跳转Url
    private String button; //按钮上显示的文字
    private String imageUri;
    private String content;

    public AddClassMessageContent() {
    }

    /**
     * The raw JSON is kept as content before parsing; optString returns "" for a missing key, so
     * fields absent here become "" rather than null, unlike the byte[] path.
     */
    public AddClassMessageContent(Parcel in) {
        String str = ParcelUtils.readFromParcel(in);
        setContent(str);
        Log.e(TAG, "result is " + str);
        try {
            JSONObject jsonObject = new JSONObject(getContent());
            setTitle(jsonObject.optString("title"));
            setJumpUrl(jsonObject.optString("url"));
            setImageUri(jsonObject.optString("imageUri"));
            setButton(jsonObject.optString("button"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each field is set only when its key exists, so missing keys leave fields null and encode
     * omits them again. The bytes are decoded with the platform default charset.
     */
    public AddClassMessageContent(byte[] data) {
        String jsonStr = new String(data);
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("url")) {
                setJumpUrl(jsonObj.optString("url"));
            }
            if (jsonObj.has("title")) {
                setTitle(jsonObj.optString("title"));
            }
            if (jsonObj.has("button")) {
                setButton(jsonObj.optString("button"));
            }
            if (jsonObj.has("imageUri")) {
                setImageUri(jsonObj.optString("imageUri"));
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    /**
     * A null content, such as a null string read from a parcel, becomes "" here; the Parcel
     * constructor then fails to parse it and logs the exception.
     */
    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    @Override
    public byte[] encode() {
        // Keys differ from field names: jumpUrl is written as "url". Title, button and url are
        // skipped only when null, so an empty title still goes out as "", while imageUri is
        // skipped when empty too.
        JSONObject jsonObj = new JSONObject();

        try {
            if (this.getJumpUrl() != null)
                jsonObj.put("url", this.getJumpUrl());

            if (this.getButton() != null)
                jsonObj.put("button", this.getButton());
            if (this.getTitle() != null)
                jsonObj.put("title", this.getTitle());
            if (!TextUtils.isEmpty(getImageUri()))
                jsonObj.put("imageUri", this.getImageUri());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        String str = jsonObj.toString();
        Log.e("im", "encode result is " + jsonObj.toString());
        return str.getBytes();
    }

    /**
     * obtain sets no imageUri, so messages built here encode without an imageUri key and show no
     * image URI.
     */
    public static AddClassMessageContent obtain(String title, String url, String button) {
        AddClassMessageContent addClassMessageContent = new AddClassMessageContent();
        addClassMessageContent.setTitle(title);
        addClassMessageContent.setButton(button);
        addClassMessageContent.setJumpUrl(url);
        return addClassMessageContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        JSONObject jsonObj = new JSONObject();

        try {
            if (this.getJumpUrl() != null)
                jsonObj.put("url", this.getJumpUrl());

            if (this.getButton() != null)
                jsonObj.put("button", this.getButton());
            if (this.getTitle() != null)
                jsonObj.put("title", this.getTitle());
            if (!TextUtils.isEmpty(getImageUri()))
                jsonObj.put("imageUri", this.getImageUri());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        // Writes the same JSON as encode, as one string, which the Parcel constructor reads back
        // and parses.
        ParcelUtils.writeToParcel(dest, jsonObj.toString());
    }

    public static final Parcelable.Creator<AddClassMessageContent> CREATOR = new Parcelable.Creator<AddClassMessageContent>() {

        @Override
        public AddClassMessageContent createFromParcel(Parcel source) {
            return new AddClassMessageContent(source);
        }

        @Override
        public AddClassMessageContent[] newArray(int size) {
            return new AddClassMessageContent[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
