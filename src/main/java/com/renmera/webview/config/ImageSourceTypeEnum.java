/*
 * Maps image source kinds to int codes 0 to 3 and description strings. createWithCode turns an int
 * back into a constant.
 */
package com.renmera.webview.config;

public enum ImageSourceTypeEnum {
    NONE(0,""),
    ALUMB(1,"album"),
    CAMERA(2,"camera"),
    ALBUM_OR_CAMERA(3,"ALBUM_OR_CAMERA"),
    ;

    ImageSourceTypeEnum(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc(){
        return desc;
    }
    /**
     * Overload, not an override of Object.equals. A null Integer gives false; otherwise the int
     * overload compares codes.
     */
    public boolean equals(Integer status){
        if(status == null) return false;
        return equals(status.intValue());
    }

    public boolean equals(int code){
        return this.code == code;
    }

    /**
     * Linear scan over values(). An unknown code such as 7 falls through to NONE rather than
     * returning null.
     */
    public static ImageSourceTypeEnum createWithCode(int code){
        for(ImageSourceTypeEnum type : ImageSourceTypeEnum.values()){
            if(type.code == code){
                return type;
            }
        }
        return NONE;
    }

}
