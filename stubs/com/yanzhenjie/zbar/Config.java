// Stand-in for the ZBar Java binding (com.yanzhenjie.zbar), whose native decoder can't be had:
// the scanner setting names.
package com.yanzhenjie.zbar;

public final class Config {

    /** 横向扫描线间隔 */
    public static final int X_DENSITY = 0x100;
    /** 纵向扫描线间隔 */
    public static final int Y_DENSITY = 0x101;

    private Config() {
    }
}
