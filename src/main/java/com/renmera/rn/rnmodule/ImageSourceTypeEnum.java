/*
 * Maps integer codes to image source choices, with NONE (-1) as the fallback that createWithCode
 * returns when no constant matches.
 */
package com.renmera.rn.rnmodule;

public enum ImageSourceTypeEnum {
    NONE(-1, ""),
    ALBUM(1, "album"),
    CAMERA(2, "camera"),
    ALBUM_OR_CAMERA(3, "album_or_camera");


    private ImageSourceTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    private int code;

    public int getCode() {
        return this.code;
    }

    private String desc;

    public String getDesc() {
        return this.desc;
    }

    /**
     * Overloads rather than overrides Object.equals; a null status is never equal, otherwise its
     * unboxed value is compared with code.
     */
    public boolean equals(Integer status) {
        if (status == null) {
            return false;
        }
        return equals(status.intValue());
    }

    public boolean equals(int code) {
        return this.code == code;
    }

    /**
     * Linear scan of values(): createWithCode(2) returns CAMERA, while createWithCode(5) returns
     * NONE.
     */
    public static ImageSourceTypeEnum createWithCode(int code) {
        for (ImageSourceTypeEnum typeEnum : values()) {
            if (typeEnum.code == code) {
                return typeEnum;
            }
        }

        return NONE;
    }

}
