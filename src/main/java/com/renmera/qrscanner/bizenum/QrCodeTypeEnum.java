/*
 * Maps integer codes and short descriptions to QR code kinds, and looks them up by either value,
 * falling back to NONE when nothing matches. Lookups walk values() in declaration order, so the
 * first matching constant wins.
 */
package com.renmera.qrscanner.bizenum;

/**
 * Description : 二维码类型
 */
public enum QrCodeTypeEnum {

    NONE(-1, ""),
    TYPE_OPEN_GATE(0, "开门"),// 开门
    TYPE_RUNNING(1, "跑步机"),//跑步机
    TYPE_LOCKER(2, "储物柜"),//储物柜
    TYPE_H5(3, "H5回调"),//H5回调
    TYPE_H5_OR_RN(3, "H5或者RN回调");//H5或者RN回调


    private int code;
    private String desc;

    QrCodeTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A null Integer is never equal; otherwise only the code is compared, so both TYPE_H5 and
     * TYPE_H5_OR_RN are equal to 3.
     */
    public boolean equals(Integer status) {
        if (status == null) {
            return false;
        } else {
            return this.equals(status.intValue());
        }
    }

    public boolean equals(int code) {
        return (this.code == code);
    }

    /**
     * Both TYPE_H5 and TYPE_H5_OR_RN carry code 3, so createWithCode(3) returns TYPE_H5 because it
     * is declared first; createWithCode(-1) returns NONE.
     */
    public static QrCodeTypeEnum createWithCode(int code) {
        for (QrCodeTypeEnum qcte : QrCodeTypeEnum.values()) {
            if (qcte.code == code) {
                return qcte;
            }
        }

        return NONE;
    }

    /**
     * A null argument matches no description and falls through to NONE, while "" matches NONE
     * itself.
     */
    public static QrCodeTypeEnum createWithDesc(String desc) {
        for (QrCodeTypeEnum qcte : QrCodeTypeEnum.values()) {
            if (qcte.desc.equals(desc)) {
                return qcte;
            }
        }

        return NONE;
    }


}
