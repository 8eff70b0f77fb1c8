/*
 * Takes over the image plugin's click. It copies the current conversation type and target id into
 * ImagePlugin's private fields by reflection, because the stock click would normally fill these.
 * Then it either opens the picture selector, if the storage and camera permissions check passes,
 * or requests those permissions, with this plugin attached to the result.
 */
package com.renmera.im.extension.plugins;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imkit.picture.PictureSelectorActivity;
import io.rong.imkit.utils.PermissionCheckUtil;

import java.lang.reflect.Field;

public class MyImagePlugin extends ImagePlugin {

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // 通过反射为父类的私有字段赋值
        try {
            // The fields are looked up on ImagePlugin.class rather than getClass(), because
            // getDeclaredField only finds fields declared by that exact class.
            Field conversationTypeField = ImagePlugin.class.getDeclaredField("conversationType");
            conversationTypeField.setAccessible(true);
            conversationTypeField.set(this, extension.getConversationType());

            Field fieldTargetId = ImagePlugin.class.getDeclaredField("targetId");
            fieldTargetId.setAccessible(true);
            fieldTargetId.set(this, extension.getTargetId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA"};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            // Passing this as the plugin ties the activity result, or the permission result below,
            // to this instance.
            extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), PictureSelectorActivity.class), 23, this);
        } else {
            extension.requestPermissionForPluginResult(permissions, 255, this);
        }
    }
}
