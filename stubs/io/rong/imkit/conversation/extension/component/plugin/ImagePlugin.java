// Stand-in for RongCloud IM kit's ImagePlugin: the "图片" button; opens the picture picker
// (storage and camera permissions first) and sends each picked picture as an ImageMessage.
package io.rong.imkit.conversation.extension.component.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.picture.PictureSelectorActivity;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

public class ImagePlugin implements IPluginModule {
    private static final int REQUEST_PICTURE = 23;
    private static final int REQUEST_PERMISSION = 255;

    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), PictureSelectorActivity.class), REQUEST_PICTURE, this);
        } else {
            extension.requestPermissionForPluginResult(permissions, REQUEST_PERMISSION, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || targetId == null) {
            return;
        }
        ArrayList<Uri> pictures = data.getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_RESULT);
        if (pictures == null) {
            return;
        }
        for (Uri uri : pictures) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, ImageMessage.obtain(uri)), null);
        }
    }
}
