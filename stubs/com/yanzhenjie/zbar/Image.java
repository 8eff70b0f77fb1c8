// Stand-in for the ZBar Java binding (com.yanzhenjie.zbar), whose native decoder can't be had: one
// grey image ("Y800"/"GREY"; the camera's YUV frames start with the same luminance plane).
package com.yanzhenjie.zbar;

public class Image {

    private final int width;
    private final int height;
    private byte[] data;

    /** format: "Y800" or "GREY"; a YUV frame works too, only its leading luminance plane is read. */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
