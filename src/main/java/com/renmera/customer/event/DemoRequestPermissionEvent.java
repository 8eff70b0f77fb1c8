/*
 * Answers the SDK's permission-request event with an AlertDialog that names the needed
 * permissions. Confirming calls onProcessEventSuccess and cancelling calls onInterceptEvent. The
 * dialog itself requests no permission. The constructor fills a map from permission strings to
 * display labels, transToPermissionStr turns the requested list into one label string, and onEvent
 * builds the dialog text from that string and the scene type.
 */
package com.renmera.customer.event;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

// 请注意，这是一个可选的接口，sdk接入方根据实际情况来选择实现，如果实现此接口，需要sdk接入方自行申请好相关权限。
public class DemoRequestPermissionEvent implements UnicornEventBase<RequestPermissionEventEntry> {
    /**
     * Field initializers run before this body, so permissionNameMap already exists even though it
     * is declared below. Several permissions share a label: both storage permissions map to 存储,
     * and the three READ_MEDIA permissions map to 多媒体文件.
     */
    public DemoRequestPermissionEvent() {
        super();
        permissionNameMap.put(WRITE_EXTERNAL_STORAGE, "存储");
        permissionNameMap.put(READ_EXTERNAL_STORAGE, "存储");
        permissionNameMap.put(CAMERA, "相机");
        permissionNameMap.put(RECORD_AUDIO, "麦克风");
        permissionNameMap.put("android.permission.READ_MEDIA_AUDIO", "多媒体文件");
        permissionNameMap.put("android.permission.READ_MEDIA_IMAGES", "多媒体文件");
        permissionNameMap.put("android.permission.READ_MEDIA_VIDEO", "多媒体文件");
    }

    ///读写权限
    private static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    ///读取权限
    private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    // 使用相机权限
    private static final String CAMERA = Manifest.permission.CAMERA;
    // 使用麦克风权限
    private static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    private Map<String, String> permissionNameMap = new HashMap<String, String>();


    /**
     * Returns an empty string for a null or empty list, or when no requested permission has a
     * label. Permissions without a label are skipped. Labels are collected in a HashSet, so
     * duplicates merge and their order is not fixed. For example, CAMERA, WRITE_EXTERNAL_STORAGE
     * and READ_EXTERNAL_STORAGE give the set {相机, 存储}, which is joined as 相机、存储 or 存储、相机.
     */
    private String transToPermissionStr(List<String> permissions) {
        if (permissions == null || permissions.size() == 0)
            return "";

        HashSet<String> set = new HashSet<String>();
        for (int i = 0; i < permissions.size(); i++) {
            if (!TextUtils.isEmpty(permissionNameMap.get(permissions.get(i))))
                set.add(permissionNameMap.get(permissions.get(i)));
        }

        if (set.isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();

        for (String tag : set) {
            sb.append(tag);
            sb.append("、");
        }
        // The set is non-empty at this point, so there is always a trailing 、 to remove.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    @Override
    public void onEvent(final RequestPermissionEventEntry requestPermissionEventEntry, Context context,
                        final EventCallback<RequestPermissionEventEntry> eventCallback) {
        int type = requestPermissionEventEntry.getScenesType();
        String permissionStr = transToPermissionStr(requestPermissionEventEntry.getPermissionList());
        // An empty label string falls back to the generic 相关权限 text, and the scene type number is
        // inserted into the sentence as is.
        String authorizationContentStr = "为保证您" + type + "功能的正常使用，需要使用您的：" + (TextUtils.isEmpty(permissionStr) ?
                "相关权限" : permissionStr) + "权限，\n拒绝或取消不影响使用其他服务";

        new AlertDialog.Builder(context)
                .setMessage(authorizationContentStr)
                .setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                eventCallback.onProcessEventSuccess(requestPermissionEventEntry);
                            }
                        })
                .setNegativeButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                eventCallback.onInterceptEvent();
                            }
                        }
                )
                .create()
                .show();
    }
}
