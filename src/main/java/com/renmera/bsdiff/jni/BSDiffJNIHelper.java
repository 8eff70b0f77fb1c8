package com.renmera.bsdiff.jni;

/**
 * bsdiff / bspatch 动态库加载及方法定义（补丁为 BSDIFF40 格式）
 */
public class BSDiffJNIHelper {

    static {
        System.loadLibrary("bsdiff");
    }

    /**
     * 用旧文件和补丁合成新文件
     *
     * @return 0 成功；-1 读写文件失败，-2 补丁损坏，-3 没有 bzip2，-4 内存不足
     */
    public static native int bsPatch(String oldFilePath, String patchFilePath, String newFilePath);

    /**
     * 生成从旧文件到新文件的补丁
     *
     * @return 0 成功，其余同 bsPatch
     */
    public static native int bsDiff(String oldFilePath, String newFilePath, String patchFilePath);
}
