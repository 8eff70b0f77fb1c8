/*
 * Hosts the Unicorn SDK customer-service chat screen in a forced Chinese locale and relays media
 * that is picked or captured on it back into the chat. onCreate sets the locale, inflates the
 * layout and adds the SDK message fragment. Once the fragment exists, two picker helpers are built
 * and kept in fields for onActivityResult. That method routes each request code to a helper or to
 * the file sender. Every picked item ends up as an SDK message sent through MessageService.
 */
package com.renmera.customer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.common.business.base.BaseActivity;
import com.renmera.customer.R;
import com.renmera.customer.manager.UnicornManager;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.helper.UnicornPickImageHelper;
import com.qiyukf.unicorn.api.helper.UnicornVideoPickHelper;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ServiceActivity extends BaseActivity {

    /**
     * Created in initUnicorn only after the chat fragment is added, so they stay null when the
     * activity finishes because no fragment could be made.
     */
    private UnicornPickImageHelper unicornPickImageHelper;
    private UnicornVideoPickHelper unicornVideoPickHelper;

    /**
     * Request codes that onActivityResult switches on; a result arriving under any other code is
     * ignored.
     */
    public static final int SELECT_FILE_REQUEST_CODE = 13;
    public static final int LOCAL_VIDEO_REQUEST_CODE = 18;
    public static final int CAPTURE_VIDEO_REQUEST_CODE = 291;
    public static final int CAPTURE_IMAGE_REQUEST_CODE = 273;
    public static final int CAPTURE_IMAGE_PROCESS_REQUEST_CODE = 4641;
    public static final int ALBUM_IMAGE_REQUEST_CODE = 4642;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app resources are switched before setContentView so the layout inflates with the
        // Chinese locale, and the SDK is given the same language and country through its own call.
        ServiceActivity.changeAppLanguage(this, Locale.CHINA);
        //动态设置sdk内的语言样式
        Unicorn.setLocalLanguage(Locale.CHINA.getLanguage(), Locale.CHINA.getCountry());
        setContentView(R.layout.activity_unicorn_service);
        addServiceFragment();
    }

    /**
     * Writes the locale into the configuration of the context's Resources using the setter the
     * running API level offers: a locale list on N and later, setLocale from JELLY_BEAN_MR1, and
     * the public field before that. In every branch it is updateConfiguration that applies the
     * change to these resources, and the log shows language and country, for example zh and CN for
     * Locale.CHINA.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void changeAppLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
            context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        //应用程序配置信息
        resources.updateConfiguration(configuration, metrics);
        Log.i("changeAppLanguage:", locale.getLanguage() + "-- area: -" + locale.getCountry());
    }

    private void addServiceFragment() {
        // Horizontal, centred container handed to the SDK as the third argument of
        // newServiceFragment.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        // The source UnicornManager built from the route (group, robot, product card); the fixed
        // one only when the page opens without it (e.g. restored after the process died).
        ConsultSource source = UnicornManager.getInstance().getConsultSource();
        if (source == null) {
            source = new ConsultSource("https://qiyukf.com", "七鱼客服首页", "custom information string");
        }

        // The activity title becomes the chat title. A null fragment means the chat cannot be
        // shown, so the user gets a toast and the activity closes, and the return keeps
        // initUnicorn from running.
        ServiceMessageFragment fragment = Unicorn.newServiceFragment((String) getTitle(), source, linearLayout);
        if (fragment == null) {
            Toast.makeText(this, "暂时无法联系客服", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replacing rather than adding leaves a single chat fragment in the container.
        // commitAllowingStateLoss lets the commit run even after state was saved, and any
        // exception is only printed, so the helpers are still set up.
        transaction.replace(com.renmera.customer.R.id.ll_fragment_container, fragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initUnicorn();
    }

    /**
     * Builds both picker helpers with callbacks that turn a picked video or image into an SDK
     * message and send it at once.
     */
    private void initUnicorn() {
        unicornVideoPickHelper = new UnicornVideoPickHelper(this, new UnicornVideoPickHelper.UincornVideoSelectListener() {
            @Override
            public void onVideoPicked(File video, String localVideoPath) {
                // When the file cannot be opened as media, duration, width and height stay 0 and
                // the video is still sent. The player is released right after its values are read.
                MediaPlayer mp = getVideoMediaPlayer(video);//能加载此视频 说明其具有可播放的格式
                long duration = 0;
                int width = 0;
                int height = 0;
                if (mp != null) {
                    duration = mp.getDuration();
                    width = mp.getVideoWidth();
                    height = mp.getVideoHeight();
                    mp.release();
                }
                MessageService.sendMessage(UnicornMessageBuilder.buildVideoMessage(video, duration, width, height, video.getName()));

            }
        });
        unicornPickImageHelper = new UnicornPickImageHelper(this, new UnicornPickImageHelper.SendImageCallback() {

            @Override
            public void sendImage(File file, String path, boolean isOrignalPic) {
                // The message is built from the current session id, the file and its name; the
                // path and the original-picture flag are not used.
                String sessionId = UnicornMessageBuilder.getSessionId();
                MessageService.sendMessage(UnicornMessageBuilder.buildImageMessage(sessionId, file, file.getName()));
            }
        });
    }


    /**
     * Returns null both when MediaPlayer.create reports failure with null and when it throws.
     */
    private MediaPlayer getVideoMediaPlayer(File video) {
        MediaPlayer mp = null;
        try {
            mp = MediaPlayer.create(this, Uri.fromFile(video));
        } catch (Exception e) {
            e.printStackTrace();
            mp = null;
        }
        return mp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_FILE_REQUEST_CODE:
                // File results are sent only on success, while the other branches pass data on
                // whatever the result code is.
                if (resultCode == RESULT_OK) {
                    onSendFileMessage(data);
                }
                break;
            case LOCAL_VIDEO_REQUEST_CODE:
                unicornVideoPickHelper.onSelectLocalVideoResult(data);
                break;
            case CAPTURE_VIDEO_REQUEST_CODE:
                unicornVideoPickHelper.onCaptureVideoResult(data);
                break;
            // The capture handler is given CAPTURE_IMAGE_PROCESS_REQUEST_CODE and the processing
            // handler is given CAPTURE_IMAGE_REQUEST_CODE, so these two cases pass each other's
            // code on.
            case CAPTURE_IMAGE_REQUEST_CODE:
                unicornPickImageHelper.onCapturePhotoResult(data, CAPTURE_IMAGE_PROCESS_REQUEST_CODE);
                break;
            case CAPTURE_IMAGE_PROCESS_REQUEST_CODE:
                unicornPickImageHelper.onCapturePhotoPorcessResult(data, CAPTURE_IMAGE_REQUEST_CODE);
                break;
            case ALBUM_IMAGE_REQUEST_CODE:
                unicornPickImageHelper.onAlbumResult(data);
                break;
            default:
                break;
        }
    }


    /**
     * Reads the chosen paths from the pickFileListTag extra and sends only the first one as a file
     * message in the current session. A missing list sends nothing.
     */
    private void onSendFileMessage(Intent data) {
        List<String> selectedFileList = data.getStringArrayListExtra("pickFileListTag");
        if (selectedFileList == null) {
            return;
        }
        String filePath = selectedFileList.get(0);
        MessageService.sendMessage(UnicornMessageBuilder.buildFileMessage(UnicornMessageBuilder.getSessionId(), filePath));
    }


}
