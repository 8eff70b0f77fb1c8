// Stand-in for Aliyun Sophix's com.taobao.sophix.listener.PatchLoadStatusListener: told how a patch
// query or load ended (code as Sophix's PatchStatus gives it).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
