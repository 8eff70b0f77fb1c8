package com.renmera.photoselector.activity;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.business.base.BaseActivity;
import com.common.business.dialog.CustomDialog;
import com.common.business.event.SelectImageEvent;
import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.common.business.photoselector.helper.PhotoAssist;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.commonui.view.TopLayout;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.adapter.AlbumsAdapter;
import com.renmera.photoselector.bean.Album;
import com.renmera.photoselector.bridge.event.WukonMediaEvent;
import com.renmera.photoselector.loader.AlbumCollection;
import com.renmera.photoselector.loader.AlbumSource;
import com.renmera.photoselector.util.PhotoSelectOptions;
import com.renmera.photoselector.util.PhotoSelectorJumpUtil;
import com.renmera.photoselector.util.PhotoSelectorLinkUtil;
import com.renmera.photoselector.view.ListImageDirPopupWindow;
import com.renmera.photoselector.view.MediaGridInset;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.AppTypeUtil;
import com.renmera.sdk.common.utils.FileUtils;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that lists images and/or videos from the device, lets the user pick some and returns
 * them through the static AlbumMediaAdapter.mSelectedImage list. Before finishing it can compress
 * the picks or replace them with Base64 text.
 */
public class PhotoSelectHelper extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected, AlbumCollection.AlbumCallbacks {

    /**
     * COMPRESS and COMPRESS_BASE64 share the value 1, but they are compared against different
     * fields (needCompress and needCompressBase64), so they never mix.
     */
    public final static int COMPRESS = 1;  //压缩
    public final static int COMPRESS_BASE64 = 1;  //Base64编码

    /**
     * Holds compression results keyed by each item's original index in the selection. Items finish
     * in any order, and the index keys let the handler rebuild the list in selection order.
     */
    Map<Integer, String> mTempMap = new HashMap<>();

    private int needCompress;  //是否进行压缩
    private int needCompressBase64;  //是否进行Base64编码


    private RecyclerView mRecyclerView;
    private AlbumMediaAdapter mCursorAdapter;
    private AlbumsAdapter mAlbumsAdapter;

    // 所有的图片
    private List<String> mImgs = new ArrayList<>();


    private TextView mChooseDir;
    private TextView mImageCount;
    private TopLayout topLayout;
    private View tv_no_use_pic;
    private int mScreenHeight;

    private ListImageDirPopupWindow mListImageDirPopupWindow;
    private boolean singleSelected = false;
    private String folderPath = "";

    private RelativeLayout mBottomLy;
    private final AlbumCollection mAlbumCollection = new AlbumCollection();
    private AlbumSource albumSource; //视频/图片媒体源
    private boolean isVideoMode = false; //是否是视频模式
    /**
     * isVideoMode overrides this to 1 in getImages and initListDirPopupWindw, but initView runs
     * first, so it also checks isVideoMode when titling the screen.
     */
    private int sourceMode = 0; //视频/图片媒体源 0图片 1 视频 2 视频和图片
    //压缩进度条
    CustomDialog dialog;
    public final static String INTENT_PHOTO_NUM = "photoNum";
    public final static String INTENT_COMPRESS = "compress";
    public final static String INTENT_COMPRESS_BASE64 = "base64";
    public final static String INTENT_USE_FILEID = "LKFileID";

    public final static int USE_FILEID = 1;

    /**
     * 是否单选
     */
    public static final String IS_SINGLE_SELECTED = "isSingleSelected";
    /**
     * 是否视频模式
     */
    public static final String IS_VIDEO_MODE = "isVideoSelected";
    /**
     * 视频最大支持时长
     */
    public static final String KEY_MAX_DURATION = "video_max_duration";
    /**
     * 视频或者图片
     * 0-图片
     * 1-视频
     * 2-视频和图片
     */
    public static final String KEY_SOURCE_MODE = "source_mode";
    /**
     * 是否显示不使用图片的按钮
     */
    public static final String SHOW_NONUSE_BUTTON = "showNoUseButton";
    public static final String TAG = "PhotoSelectHelper.java";
    /**
     * 视频最大支持时长
     */
    private int video_max_duration;
    private boolean isFromToadyShare = false;

    /** 父级trace_action_name */
    private String mParentTN;

    /**
     * Storage permission is requested again on every resume. Only a permanent denial is acted on
     * here, by sending the user to the settings dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPermission();
    }

    private void checkPermission() {
        LkPermissionManager.requestPermission(this, new LkPermissionManager.PermissionResultCallBack() {
            @Override
            public void onDenied(List<String> deniedList) {//权限被拒绝
                if (LkPermissionManager.hasAlwaysDeniedPermission(PhotoSelectHelper.this, LKPermissionConstant.STORAGE)) {
                    //跳转设置界面
                    LkPermissionManager.showSettingDialog(PhotoSelectHelper.this, "为了您正常使用示例应用，需要您授权我们读取存储权限。");
                }
            }

            @Override
            public void onGranted(List<String> grantedList) {//权限被允许

            }
        }, LKPermissionConstant.STORAGE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            video_max_duration = extras.getInt(KEY_MAX_DURATION);
        }
        isFromToadyShare = getIntent().getBooleanExtra("IS_FROM_TODAY_SHARE", false);
        setContentView(R.layout.photoselect_activity_photoselect);
        dialog = new CustomDialog(this, 7);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        BusProvider.getInstance().register(this);
        // sourceMode and isVideoMode must be read before initView, which picks the titles from
        // sourceMode and hides the confirm button in video mode.
        sourceMode = getIntent().getIntExtra(KEY_SOURCE_MODE, 0);
        isVideoMode = getIntent().getBooleanExtra(IS_VIDEO_MODE, false);
        // initIntent must run before initView, because initView reads singleSelected,
        // showNonUseButton and USER_SELECT_PHOTOS.
        initIntent();
        initView();

        LkPermissionManager.requestPermission(this, new LkPermissionManager.PermissionResultCallBack() {
            @Override
            public void onDenied(List<String> deniedList) {//权限被拒绝
                if (LkPermissionManager.hasAlwaysDeniedPermission(PhotoSelectHelper.this, LKPermissionConstant.STORAGE)) {
                    //跳转设置界面
                    LkPermissionManager.showSettingDialog(PhotoSelectHelper.this, "为了您正常使用示例应用，需要您授权我们读取存储权限。");
                }
            }

            @Override
            public void onGranted(List<String> grantedList) {//权限被允许
                // Media and albums are loaded only after the permission is granted, so
                // mListImageDirPopupWindow stays null until then.
                getImages();
                initListDirPopupWindw();
            }
        }, LKPermissionConstant.STORAGE);

        initEvent();
        mCursorAdapter = new AlbumMediaAdapter(this);
        //把视频时长数据设置给展示适配器
        mCursorAdapter.setVideo_max_duration(video_max_duration);
        mCursorAdapter.setOnItemClickListener((id, path, position) -> {
            //走编辑模式
            if (PhotoSelectOptions.getInstance().isNeedEdit()) {
                PhotoSelectorJumpUtil.editPhoto(path, PhotoSelectOptions.getInstance(), "");
            } else {
                AlbumPreviewActivity.Companion.startInstance(PhotoSelectHelper.this, position, path, sourceMode, folderPath, mCursorAdapter.getResultMap());
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(PhotoSelectHelper.this, 4));
        mRecyclerView.addItemDecoration(new MediaGridInset(4, 2, false));
        mRecyclerView.setAdapter(mCursorAdapter);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // USER_SELECT_PHOTOS is static, so the limit is shared with the adapter. The default is 9,
        // and single selection forces it to 1.
        // A route's number arrives as a String ("3") or a Double ("3.0"), a caller's as an Integer.
        String photoNum = String.valueOf(intent.getExtras() == null ? null : intent.getExtras().get(INTENT_PHOTO_NUM));
        AlbumMediaAdapter.USER_SELECT_PHOTOS = photoNum.matches("\\d+(\\.\\d+)?") ? (int) Double.parseDouble(photoNum) : 9;
        needCompress = intent.getIntExtra(INTENT_COMPRESS, COMPRESS);
        // -1 means no Base64 encoding unless the caller passes COMPRESS_BASE64. Compression, by
        // contrast, defaults to on.
        needCompressBase64 = intent.getIntExtra(INTENT_COMPRESS_BASE64, -1);
        singleSelected = getIntent().getBooleanExtra(IS_SINGLE_SELECTED, false);
        showNonUseButton = getIntent().getBooleanExtra(SHOW_NONUSE_BUTTON, false);
        if (singleSelected) {
            AlbumMediaAdapter.USER_SELECT_PHOTOS = 1;
        }

        // 自定义trace_name，用于子链路上报
        mParentTN = getIntent().getStringExtra("key_parent_trace_name");

        JSONObject params = new JSONObject();
        try {
            params.put(INTENT_PHOTO_NUM, AlbumMediaAdapter.USER_SELECT_PHOTOS);
            params.put(INTENT_COMPRESS, needCompress);
            params.put(INTENT_COMPRESS_BASE64, needCompressBase64);
            params.put(IS_VIDEO_MODE, isVideoMode);
            params.put("key_parent_trace_name", mParentTN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no parent trace name a new link is started. Otherwise this screen is reported as a
        // sub-link of the caller's trace.
        if (TextUtils.isEmpty(mParentTN)) {
            PhotoSelectorLinkUtil.Companion.startLink("PhotoSelector", "StartPhotoSelector", params);
        } else {
            PhotoSelectorLinkUtil.Companion.startSubLink("PhotoSelector", mParentTN, "StartPhotoSelector", params);
        }
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        mAlbumsAdapter = new AlbumsAdapter(this, null, false);
        if (isVideoMode) {
            sourceMode = AlbumSource.VIDEO;
        }
        mAlbumCollection.onCreate(this, sourceMode, this);
        mAlbumCollection.loadAlbums();


        // 70% of the screen height, passed as the popup's second dimension; for example 2000 px
        // gives 1400.
        int height = (int) (mScreenHeight * 0.7);
        mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, height,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null), mAlbumsAdapter);

        // Undoes the 0.3 dimming applied in initEvent when the popup opens.
        mListImageDirPopupWindow.setOnDismissListener(() -> {
            // 恢复背景亮度
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        });

        /**
         * 设置选择文件夹的回调
         */
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    /**
     * 加载全部图片/视频
     */
    private void getImages() {
        albumSource = new AlbumSource(this);
        if (isVideoMode) {
            sourceMode = AlbumSource.VIDEO;
        }
        albumSource.startLoad(sourceMode, data -> {
            mCursorAdapter.swapCursor(data);

            mImageCount.setText(String.format("%d张", data.getCount()));

            try {
                JSONObject params = new JSONObject();
                params.put("album_name", "default-all");
                params.put("photo_count", data.getCount());
                PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "PhotoLoadFinished", params);
            } catch (Exception e) {
            }
        }, folderPath);
    }


    private boolean showNonUseButton = false;

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);

        topLayout = (TopLayout) findViewById(R.id.top_layout);
        tv_no_use_pic = findViewById(R.id.tv_no_use_pic);
        if (sourceMode == AlbumSource.VIDEO || isVideoMode) {
            mChooseDir.setText("所有视频");
            topLayout.setTitle("选择视频");
        } else if (sourceMode == AlbumSource.IMG) {
            mChooseDir.setText("所有图片");
            topLayout.setTitle("选择图片");
        } else {
            mChooseDir.setText("所有图片/视频");
            topLayout.setTitle("选择图片/视频");
        }
        if (showNonUseButton) {
            tv_no_use_pic.setVisibility(View.VISIBLE);
        }
        tv_no_use_pic.setOnClickListener((v) -> {
            // -100 is a custom result code that tells the caller the user chose not to use a
            // picture.
            setResult(-100);
            finish();
        });
        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);

        // Single-select and video modes have no confirm button. Their selection ends through
        // selectNotify instead.
        if (singleSelected || isVideoMode) {
            topLayout.isShowConfirmBtn(false);
        } else {
            topLayout.isShowConfirmBtn(true, "确定" + 0 + "/" + AlbumMediaAdapter.USER_SELECT_PHOTOS);
            topLayout.setTopLayoutClickCallBack((layouttype) -> {
                try {
                    JSONObject params = new JSONObject();
                    params.put("selected_count", AlbumMediaAdapter.mSelectedImage.size());
                    params.put("selected_path", Arrays.toString(AlbumMediaAdapter.mSelectedImage.toArray()));
                    PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "PhotoSelectedConfirm", params);
                } catch (Exception e) {
                }
                // Confirming with nothing selected returns RESULT_CANCELED rather than an empty OK
                // result.
                if (AlbumMediaAdapter.mSelectedImage.size() > 0) {
                    finishSelf();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        }


    }

    private void initEvent() {
        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */
        mBottomLy.setOnClickListener(view -> {
            // The popup exists only after the storage permission was granted.
            if (mListImageDirPopupWindow == null) {
                return;
            }
            mListImageDirPopupWindow.setAnimationStyle(R.style.commonbns_anim_popup_dir);
            mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

            // 设置背景颜色变暗
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = .3f;
            getWindow().setAttributes(lp);
        });
    }


    /**
     * 选择某个文件夹 回调
     *
     * @param album
     */
    @Override
    public void selected(final Album album, int position) {
        // Switching albums closes the previous AlbumSource and clears the grid before the new
        // load, so items from the old album are not shown meanwhile.
        if (album == null) {
            return;
        }
        mImgs.clear();

        mChooseDir.setText(album.getDisplayName(this));
        mAlbumCollection.setStateCurrentSelection(position);
        mAlbumsAdapter.getCursor().moveToPosition(position);
        mListImageDirPopupWindow.dismiss();

        if (albumSource != null) {
            albumSource.onDestory();
        }
        mCursorAdapter.swapCursor(null);
        albumSource = new AlbumSource(this);

        albumSource.startLoad(sourceMode, data -> {
            mCursorAdapter.swapCursor(data);
            mImageCount.setText(String.format("%s张", data.getCount()));

            try {
                JSONObject params = new JSONObject();
                params.put("album_name", album.getDisplayName(this));
                params.put("photo_count", data.getCount());
                PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "PhotoLoadFinished", params);
            } catch (Exception e) {
            }
        }, album.isAll() ? "" : album.getId()); // 全部媒体文件夹 传“”
    }

    /**
     * In video mode the result is decided only by whether the list is empty. Single mode reads the
     * static selection and, when editing is enabled, opens the editor on its first item. Multi
     * mode only updates the confirm counter.
     */
    public void selectNotify(List<String> selecttedImgs) {
        if (isVideoMode) {
            try {
                JSONObject params = new JSONObject();
                params.put("selected_type", "video");
                params.put("selected_count", selecttedImgs.size());
                params.put("selected_path", Arrays.toString(selecttedImgs.toArray()));
                PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "PhotoSelectedFinished", params);
            } catch (Exception e) {
            }
            if (!selecttedImgs.isEmpty()) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        } else if (singleSelected) {
            try {
                JSONObject params = new JSONObject();
                params.put("selected_type", "photo");
                params.put("selected_mode", "single");
                params.put("selected_count", AlbumMediaAdapter.mSelectedImage.size());
                params.put("selected_path", Arrays.toString(AlbumMediaAdapter.mSelectedImage.toArray()));
                PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "PhotoSelectedFinished", params);
            } catch (Exception e) {
            }
            if (AlbumMediaAdapter.mSelectedImage.size() > 0) {
                //走编辑模式
                if (PhotoSelectOptions.getInstance().isNeedEdit()) {
                    PhotoSelectorJumpUtil.editPhoto(AlbumMediaAdapter.mSelectedImage.get(0), PhotoSelectOptions.getInstance(), "");
                } else {
                    finishSelf();
                }
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("selected_type", "photo");
                params.put("selected_mode", "multi");
                params.put("selected_count", selecttedImgs.size());
                params.put("selected_path", Arrays.toString(selecttedImgs.toArray()));
                PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "PhotoSelectedFinished", params);
            } catch (Exception e) {
            }
            String count = selecttedImgs.size() + "/" + AlbumMediaAdapter.USER_SELECT_PHOTOS;
            topLayout.isShowConfirmBtn(true, "确定 " + count);
        }

    }

    /**
     * Created on the main thread at field initialization, so the worker results are handled on the
     * main thread. arg1 of 0 marks a result, arg2 is the item's index and obj is its output path
     * or Base64 text, or null when the item failed.
     */
    private Handler handlerImage = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                mTempMap.put(msg.arg2, (String) msg.obj);

                // The keys are Integers, so sorting is numeric. For example, if items finish in
                // the order 2, 0, 1, the list is still rebuilt as 0, 1, 2.
                Object[] key = mTempMap.keySet().toArray();
                Arrays.sort(key);
                LogUtils.i("TAG", "===========run :" + mTempMap.size());
                int count = mTempMap.size();
                // The activity finishes only once the number of results equals the number of
                // selected items.
                if (count == AlbumMediaAdapter.mSelectedImage.size()) {
                    dialog.dismiss();
                    // The static selection is replaced with the output paths, so the caller reads
                    // the compressed files rather than the originals.
                    AlbumMediaAdapter.mSelectedImage = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        if (i >= key.length) {
                            break;
                        }
                        String str = mTempMap.get(key[i]);
                        if (str != null) {
                            AlbumMediaAdapter.mSelectedImage.add(str);
                        }
                    }

                    try {
                        JSONObject params = new JSONObject();
                        params.put("selected_count", AlbumMediaAdapter.mSelectedImage.size());
                        params.put("selected_path", Arrays.toString(AlbumMediaAdapter.mSelectedImage.toArray()));
                        PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "PhotoCompressComplete", params);
                    } catch (JSONException e) {
                    }
                    setResult(Activity.RESULT_OK);
                    finish();

                }
            }
        }
    };

    /**
     * Runs compression on three worker threads. itemIndex captures each item's index so the handler
     * can restore the order.
     */
    private void handleImage() {
        mTempMap.clear();

        cachedThreadPool = Executors.newFixedThreadPool(3);
        int count = AlbumMediaAdapter.mSelectedImage.size();
        for (int i = 0; i < count; i++) {
            String path = AlbumMediaAdapter.mSelectedImage.get(i);
            final int itemIndex = i;
            cachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The output file is the source file name prefixed with the item's index,
                        // for example "/sdcard/DCIM/a.jpg" at index 0 becomes "0_a.jpg" under
                        // PhotoAssist's save directory.
                        String outputName = itemIndex + "_" + path.substring(path.lastIndexOf("/") + 1);
                        File imageOutName = PhotoAssist.getSavePath(outputName);
                        String imageOutPath = imageOutName.getPath();

                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(imageOutPath));
                        // The MIME type comes from the file extension. Only image types are
                        // compressed or encoded.
                        if (mimeType != null && mimeType.startsWith("image/")) {

                            long len = ImageUtils.getImageLength(path);
                            if (AppTypeUtil.isCoachApp()) {
                                // 教练端：按图片大小选择压缩质量
                                if (len > 1024 * 5) {
                                    bitmapCompress(path, imageOutPath, 50);
                                } else if (len > 1024) {
                                    bitmapCompress(path, imageOutPath, 60);
                                } else {
                                    bitmapCompress(path, imageOutPath, 95);
                                }
                                LogUtils.e("sample-media", "教练端图片压缩算法");
                            } else {
                                // Other apps use quality 60 up to 200 and 50 above that.
                                if (len <= 200) {
                                    ImageUtils.compress(path, imageOutPath, 60);
                                } else {
                                    ImageUtils.compress(path, imageOutPath, 50);
                                }
                                LogUtils.e("sample-media", "用户端图片压缩算法");
                            }
                            // If compression left no file at the output path, the original is
                            // copied there. The copy's state is then logged to help trace
                            // failures.
                            if (!imageOutName.exists()) {
                                FileUtils.copyFile(path, imageOutPath);


                                long imageOutNameLength = imageOutName.length();
                                boolean imageOutNameCanRead = imageOutName.canRead();
                                boolean imageOutNameCanWrite = imageOutName.canWrite();
                                LogUtils.e(TAG, "path = " + path + ", imageOutPath" + imageOutPath + ", unExists before|exist now = " + imageOutName.exists() + "|length = " + imageOutNameLength + "|canRead = " + imageOutNameCanRead + "|canWrite = " + imageOutNameCanWrite);
                                try {
                                    JSONObject params = new JSONObject();
                                    StringBuilder bulider = new StringBuilder();
                                    bulider.append("path = ").append(path).
                                            append(", imageOutPath").append(imageOutPath)
                                            .append(", unExists before|exist now = ").append(imageOutName.exists())
                                            .append("|length = ").append(imageOutNameLength)
                                            .append("|canRead = ").append(imageOutNameCanRead)
                                            .append("|canWrite = ").append(imageOutNameCanWrite);
                                    params.put("message", bulider.toString());
                                    PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "PhotoCompressCopy", params);
                                } catch (JSONException e) {
                                }
                            }
                            // When enabled, the Base64 text of the output file replaces its path
                            // in the result.
                            if (needCompressBase64 == COMPRESS_BASE64) {
                                imageOutPath = base64File(imageOutPath);
                            }
                        } else {
                            imageOutPath = path;
                        }

                        Message msg = handlerImage.obtainMessage();
                        msg.arg1 = 0;
                        msg.arg2 = itemIndex;
                        msg.obj = imageOutPath;
                        handlerImage.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = handlerImage.obtainMessage();
                        msg.arg1 = 0;
                        msg.arg2 = itemIndex;
                        handlerImage.sendMessage(msg);
                    }
                }
            });
        }
        cachedThreadPool.shutdown();
    }

    private ExecutorService cachedThreadPool;

    /**
     * Rewrites the image as a JPEG at the given quality, with a scale factor of 1.0.
     */
    private void bitmapCompress(String path, String imageOutPath, int quality) {
        try {
            Bitmap bitmap = ImageUtils.getScaledBitmap(path, 1.0);
            FileOutputStream fos = new FileOutputStream(imageOutPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With compression on, the activity finishes later from handlerImage. Otherwise it finishes
     * right away, encoding first if needed. IS_FROM_TODAY_SHARE is echoed back only on this direct
     * path.
     */
    private void finishSelf() {
        if (needCompress == COMPRESS) {
            handleImage();
        } else {
            if (needCompressBase64 == COMPRESS_BASE64) {
                base64File();
            }
            if (isFromToadyShare) {
                Intent intent = new Intent();
                intent.putExtra("IS_FROM_TODAY_SHARE", isFromToadyShare);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Replaces every selected path with the file's Base64 text. A file that fails to encode is
     * dropped, so the list can get shorter.
     */
    private void base64File() {
        List<String> base64list = new ArrayList<>();
        int count = AlbumMediaAdapter.mSelectedImage.size();
        for (int i = 0; i < count; i++) {
            String path = AlbumMediaAdapter.mSelectedImage.get(i);
            try {
                base64list.add(encodeFile2Base64(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AlbumMediaAdapter.mSelectedImage = base64list;
    }

    /**
     * Returns null when encoding fails.
     */
    private String base64File(String path) {

        try {
            return encodeFile2Base64(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Subscribe
    public void onEvent(Object obj) {
        // The subscriber takes any Object and dispatches on its type.
        if (obj instanceof SelectImageEvent.SelectImageSync) {
            SelectImageEvent.SelectImageSync event = (SelectImageEvent.SelectImageSync) obj;
            List<String> selecttedImgs = event.getSelectImage();
            List<String> removeImgs = event.getRemoveImage();
            int imgSize = selecttedImgs.size();
            //需要更新UI的Item改为被选择的状态
            for (int i = 0; i < imgSize; i++) {
                String img = selecttedImgs.get(i);
                // indexOf returns -1 for a path not in mImgs. updateItem then finds no view and
                // does nothing.
                updateItem(mImgs.indexOf(img), true);
            }
            imgSize = removeImgs.size();
            //被移除的Item改为未被选择的状态
            for (int i = 0; i < imgSize; i++) {
                String img = removeImgs.get(i);
                updateItem(mImgs.indexOf(img), false);
            }

            if (mCursorAdapter != null) {
                mCursorAdapter.refresh(selecttedImgs);
            }

            try {
                JSONObject params = new JSONObject();
                params.put("selected_count", selecttedImgs.size());
                PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "EndPhotoPreview", params);
            } catch (Exception e) {
            }

            // Passes the adapter's static selection, not the event's list, on to selectNotify.
            selectNotify(AlbumMediaAdapter.mSelectedImage);
        } else if (obj instanceof WukonMediaEvent) {
            WukonMediaEvent wukonEvent = (WukonMediaEvent) obj;
            // Only a successful event of type 2 closes the selector.
            if (WukonMediaEvent.TYPE_EDIT_IMAGE == wukonEvent.getType() && wukonEvent.isSuccess()) {
                finish();
            }
        }
    }

    /**
     * With first fixed at 0, position is used directly as an index into the attached child views.
     * Items that are not attached, or have a position of -1, give a null view and are skipped.
     */
    private void updateItem(int position, boolean isSelect) {
        // 这个是一屏第一个可见的item的position
        int first = 0;
        View view = mRecyclerView.getChildAt(position - first);
        if (view != null) {
            CustomImageView customImageView = view.findViewById(R.id.customImageView);
            ImageView image = (ImageView) (customImageView.findViewById(R.id.iv_image));
            ImageView selectImageView = (ImageView) view.findViewById(R.id.id_item_select);
            if (isSelect) {
                // A semi-transparent black filter darkens selected thumbnails.
                image.setColorFilter(Color.parseColor("#77000000"));
                selectImageView.setImageResource(R.mipmap.icon_select);
            } else {
                selectImageView.setImageResource(R.mipmap.icon_unselect);
                image.setColorFilter(null);
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                JSONObject params = new JSONObject();
                params.put("selected_count", AlbumMediaAdapter.mSelectedImage.size());
                PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "PhotoSelectedBack", params);
            } catch (Exception e) {
            }

            // Back with a selection runs finishSelf, which may start asynchronous compression. The
            // key event is then consumed here; otherwise it goes on to super.
            if (AlbumMediaAdapter.mSelectedImage.size() > 0) {
                finishSelf();
                return true;
            } else {
                setResult(Activity.RESULT_CANCELED);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the shared PhotoSelectOptions singleton, unregisters from the bus and ends the link
     * started in initIntent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImgs.clear();
        if (albumSource != null) {
            albumSource.onDestory();
        }
        PhotoSelectOptions.getInstance().clear();
        mAlbumCollection.onDestroy();
        BusProvider.getInstance().unregister(this);

        PhotoSelectorLinkUtil.Companion.endLink("PhotoSelector");
    }

    /**
     * Reads the whole file into memory in one array. The length is cast to int.
     */
    private String encodeFile2Base64(String filePath) throws Exception {
        File file = new File(filePath);
        InputStream in = new FileInputStream(file);
        byte[] data = new byte[(int) file.length()];
        in.read(data);
        in.close();
        BASE64Encoder baser = new BASE64Encoder();

        return baser.encode(data);
    }

    /**
     * 相册列表加载完成回调
     */
    @Override
    public void onAlbumLoad(final Cursor cursor) {
        mAlbumsAdapter.swapCursor(cursor);
        // select default album.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                cursor.moveToPosition(mAlbumCollection.getCurrentSelection());
            }
        });
        try {
            JSONObject params = new JSONObject();
            params.put("album_count", cursor.getCount());
            PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "AlbumLoadFinished", params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAlbumReset() {
        mAlbumsAdapter.swapCursor(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with request code 709 and a non-empty photoPath replaces the whole
        // selection with that single path and finishes the activity.
        if ((requestCode == PhotoSelectorJumpUtil.REQUEST_CODE_EDIT_PHOTO) && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.getStringExtra("photoPath"))) {
                    List<String> list = new LinkedList<>();
                    list.add(data.getStringExtra("photoPath"));
                    AlbumMediaAdapter.mSelectedImage = list;

                    try {
                        JSONObject params = new JSONObject();
                        params.put("selected_count", AlbumMediaAdapter.mSelectedImage.size());
                        PhotoSelectorLinkUtil.Companion.logBusiness("PhotoSelector", "EndPhotoEdit", params);
                    } catch (Exception e) {
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }

        }

    }
}
