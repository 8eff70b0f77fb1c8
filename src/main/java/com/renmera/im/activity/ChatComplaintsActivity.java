/*
 * Complaint page for a chat user: the user picks a reason from a list loaded from the server, can
 * add text, and attaches screenshots from the camera or the album. img_list holds the grid's
 * bitmaps and ends with an add-picture placeholder, while img_path holds the matching file paths
 * in the same order. Submitting uploads every path (through PutObjectFromFile or a Qiniu token).
 * Each completed or failed upload is counted against img_path, and once all are settled
 * sendMessage posts the complaint with the joined image URLs. The submit button is enabled only
 * while at least one image and a reason id are set.
 */
package com.renmera.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.common.business.api.ApiClientCommon;
import com.common.business.base.BaseActivity;
import com.common.business.bean.QiTokenResult;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.event.SnsImgSelectEvent;
import com.common.business.photoselector.helper.PhotoAssist;
import com.common.business.utils.ClickUtil;
import com.common.business.utils.KeyBoardHelper;
import com.common.business.utils.MaxLengthWatcher;
import com.common.business.utils.permission.LKActionUtil;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.fileuploader.manager.PutObjectFromFile;
import com.renmera.im.R;
import com.renmera.im.adapter.BaseRecycleAdapter;
import com.renmera.im.adapter.IMComplaintReportAdapter;
import com.renmera.im.adapter.IMSelectImageAdapter;
import com.renmera.im.api.ApiClientIM;
import com.renmera.im.bean.IMReportBean;
import com.renmera.im.bean.UploadImageInfo;
import com.renmera.im.utils.IMChatUserInfoManager;
import com.renmera.im.utils.KeyBoardUtil;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.model.CommonBean;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.util.PhotoSelectorJumpUtil;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.DataCleanManager;
import com.renmera.sdk.common.utils.AppFileUtils;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.StructureU;
import com.renmera.sdk.common.utils.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 描述：[im]用户聊天投诉首页
 **/
public class ChatComplaintsActivity extends BaseActivity {

    // gridview图片容器
    private GridView gv_select_img;

    // 输入框
    private EditText et_content;
    /**
     * Optional free-text description, capped at MAX_PROGRESS_CONTENT_LENTH and sent as tipoffDes.
     */
    private EditText et_progress_content;

    // 字数限制
    private TextView tv_content_num;
    private TextView tv_progress_content_num;

    // 顶部列表
    private RecyclerView recycleview;
    private IMComplaintReportAdapter adapter;

    // 底部布局
    private View view_gradient;
    private TextView tv_sure;
    LinearLayout ll_content;

    /**
     * Complaint options from getReportType; the last entry is treated as the "其他" option that
     * opens the free-text reason area.
     */
    private ArrayList<IMReportBean.DataBean> list = new ArrayList<>();

    // 最大字数限制
    private int MAX_CONTENT_LENTH = 50;

    // 最大字数限制
    private int MAX_PROGRESS_CONTENT_LENTH = 1000;

    // 图片数据源
    List<Bitmap> img_list = new ArrayList<>();
    /**
     * Paths index-aligned with img_list; img_list may carry one extra trailing placeholder, so an
     * index below img_path.size() is always a real picture.
     */
    List<String> img_path = new ArrayList<>();

    // 图片选择器容器
    IMSelectImageAdapter selectImageAdapter;
    CustomPopupWindow popupWindow;
    File cameraFile;
    /**
     * The single placeholder instance; grid entries are compared against it to tell the add button
     * from real pictures.
     */
    Bitmap default_icon;

    private KeyBoardHelper boardHelper;

    private Handler mHandler = new Handler();

    /**
     * reportType only decides whether a typed reason is required; reportId is what gets sent as
     * cOptionId.
     */
    private String reportType = ""; //举报分类
    private String reportId = ""; //分类id
    // 最多选择几张图片
    public static int IMG_TOTAL = 9;
    /**
     * Id of the reported user, read from the "targetId" extra; stays empty when the extra is
     * absent.
     */
    private String targetId = "";

    CustomDialog customDialog;

    /**
     * Grid delete requests arriving over the event bus remove the picture at the given position,
     * the same as the adapter's delete listener.
     */
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof SnsImgSelectEvent.DeleteEvent) {
            int pos = ((SnsImgSelectEvent.DeleteEvent) event).getPos();
            deleteImage(pos);
        }
    }

    /**
     * Views are bound first because initData and initListener use them; the option request runs
     * last and closes the loading dialog that initView opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_complaints);
        // Registration here is undone in onDestroy.
        BusProvider.getInstance().register(this);
        initView();
        initData();
        initListener();
        getReportType();
    }

    /**
     * The dialog is built once and reused; confirming it dismisses it and closes the page.
     */
    public void showSuccessDialog() {
        if (customDialog == null) {
            customDialog = new CustomDialog(ChatComplaintsActivity.this, 0);
            customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                @Override
                public void onDialogConfirmClick(View v, CustomDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        // Title, content and button settings are applied after show() on every call.
        customDialog.show();
        customDialog.setTitle("投诉成功");
        customDialog.setContent("我们已收到您的投诉，会尽快帮您核实处理！");
        customDialog.setConfirmText("确定");
        customDialog.showCancelButton(false);
        customDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Wires the option list, seeds the image grid with only the placeholder, and starts keyboard
     * tracking for the bottom bar.
     */
    private void initData() {

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("targetId")) {
            targetId = getIntent().getExtras().getString("targetId");
        }

        // 初始化顶部文字列表
        adapter = new IMComplaintReportAdapter(list);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(adapter);

        // 初始化图片选择
        popupWindow = new CustomPopupWindow(this, itemsOnClick, 3);
        // Decoded once so the same instance can be removed and re-added as the grid's trailing add
        // button.
        default_icon = BitmapFactory.decodeResource(getResources(), R.mipmap.im_icon_addpic_focused);
        img_list.add(default_icon);
        selectImageAdapter = new IMSelectImageAdapter(this, R.layout.im_item_post_img);
        gv_select_img.setAdapter(selectImageAdapter);
        selectImageAdapter.setData(img_list);

        // Keyboard show and hide events toggle the submit bar through
        // onKeyBoardStatusChangeListener.
        boardHelper = new KeyBoardHelper(this);
        boardHelper.onCreate();
        boardHelper.setOnKeyBoardStatusChangeListener(onKeyBoardStatusChangeListener);

    }

    private void initView() {
        // The loading dialog stays up until getReportType finishes, whether the request succeeds
        // or fails.
        showLoadingDialog();
        ll_content = (LinearLayout) $(R.id.ll_content);
        // The reason input stays hidden until the last complaint option is picked.
        ll_content.setVisibility(View.GONE);
        view_gradient = $(R.id.view_gradient);
        tv_sure = (TextView) $(R.id.tv_sure);
        gv_select_img = (GridView) $(R.id.gv_select_img);
        recycleview = (RecyclerView) $(R.id.recycleview);

        et_content = (EditText) $(R.id.et_content);
        et_progress_content = (EditText) $(R.id.et_progress_content);
        tv_content_num = (TextView) $(R.id.tv_content_num);
        tv_progress_content_num = (TextView) $(R.id.tv_progress_content_num);

        tv_content_num.setText("0/" + MAX_CONTENT_LENTH);
        tv_progress_content_num.setText("0/" + MAX_PROGRESS_CONTENT_LENTH);
    }

    private void initListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored so a complaint is not started twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                confirmReport();
            }
        });

        // Both inputs share the same counter logic with their own limits, 50 and 1000.
        initEditListener(MAX_CONTENT_LENTH, et_content, tv_content_num);
        initEditListener(MAX_PROGRESS_CONTENT_LENTH, et_progress_content, tv_progress_content_num);

        // 图片长按监听事件
        gv_select_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-pressing the placeholder does nothing; returning true consumes the long
                // press so no click follows it.
                if (!img_list.get(position).equals(default_icon)) {
                    selectImageAdapter.showDelete(position);
                }
                return true;
            }
        });

        // 图片点击事件
        gv_select_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against img_list before use; the placeholder opens the
                // camera or album popup after the keyboard is closed.
                if (StructureU.sizeBiggerThan(img_list, position)) {
                    if (img_list.get(position).equals(default_icon)) {
                        closeInputMethod(et_content);
                        popupWindow.showPopupWindow(gv_select_img);
                    } else { // 点击查看原图
                        if (StructureU.sizeBiggerThan(img_path, position)) {
                            // Real pictures open the gallery on img_path at the same index, which
                            // is valid because the two lists are aligned.
                            PhotoSelectorJumpUtil.goToGalleryActivity(ChatComplaintsActivity.this, 5, img_path, new ArrayList<String>(), null, position);
                        }
                    }
                }
            }
        });


        selectImageAdapter.setDeleteListener(new IMSelectImageAdapter.DeleteListener() {
            @Override
            public void deleteByPosition(int position) {
                deleteImage(position);
            }
        });

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The tapped option's content and id are stored, then overridden for the last
                // option.
                IMReportBean.DataBean dataBean = list.get(position);
                reportType = dataBean.getContent();
                reportId = dataBean.getId();
                adapter.setSelectedPosition(position);
                // Example: with five options, tapping index 4 shows the reason box and sets
                // reportType to "其他", making typed text mandatory in confirmReport.
                if (position == list.size() - 1) {
                    ll_content.setVisibility(View.VISIBLE);
                    reportType = "其他";
                } else {
                    ll_content.setVisibility(View.GONE);
                }
                setButtonUI();
            }
        });
    }

    /**
     * Attaches the length-limit watcher, which toasts when the limit is hit, and a second watcher
     * that keeps the "n/max" counter label current.
     */
    private void initEditListener(int max_content_lenth, EditText et_content, TextView tv) {
        MaxLengthWatcher maxLengthWatcher = new MaxLengthWatcher(max_content_lenth, et_content);
        maxLengthWatcher.setmaxlistener(new MaxLengthWatcher.MaxListener() {
            @Override
            public void callBack() {
                showToast("您最多可输入" + max_content_lenth + "个字哦");
            }
        });
        et_content.addTextChangedListener(maxLengthWatcher);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // The counter never shows more than the limit: 55 characters against a limit of 50
                // displays "50/50".
                if (length >= max_content_lenth) {
                    tv.setText(max_content_lenth + "/" + max_content_lenth);
                } else {
                    tv.setText(length + "/" + max_content_lenth);
                }
            }
        });
    }

    // ------------------------------- 确认提交投诉 -------------------------------
    private void confirmReport() {
        // Validation order: a typed reason is required only for "其他", and at least one screenshot
        // is always required.
        if ("其他".equals(reportType) && TextUtils.isEmpty(et_content.getText().toString().trim())) {
            ToastUtil.showShort("请您填写投诉原因");
            return;
        }
        if (img_path.size() == 0) {
            ToastUtil.showShort("请您上传聊天截图证据");
            return;
        }
        showLoadingDialog();
        if (img_path.size() == 0) {
            sendMessage();
        } else {
            // Upload bookkeeping is reset on each submission so a retry does not mix results from
            // an earlier attempt.
            imageList = new ArrayList<>();
            fullUrl = new ArrayList<>();
            newFileName = new LinkedHashMap<>();
            getQiToken();
        }
    }

    private void sendMessage() {
        // Builds the complaint request from the reporter and target ids, the chosen option id, the
        // typed reason, the description and the uploaded image URLs.
        HashMap<String, Object> params = new HashMap<>();
        params.put("tipoffUserId", IMChatUserInfoManager.getUserId()); // 举报人
        params.put("tipoffToUserId", targetId); // 举报目标人
        params.put("cOptionId", reportId); //举报原因
        params.put("tipoffCause", et_content.getText().toString().trim());
        // Uploaded results are matched to the names reserved in newFileName. Because newFileName
        // keeps insertion order, the URLs follow upload start order rather than completion order.
        // Names whose upload failed keep "" and are skipped.
        if (imageList != null && imageList.size() > 0) {
            for (UploadImageInfo info : imageList) {
                if (newFileName.containsKey(info.getUrl())) {
                    newFileName.put(info.getUrl(), info.getFullUrl());
                }
            }
            for (String value : newFileName.values()) {
                if (!TextUtils.isEmpty(value)) {
                    fullUrl.add(value);
                }
            }
        }
        // When no image URL remains, tipoffPic is sent as an empty string.
        if (fullUrl != null && fullUrl.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String url : fullUrl) {
                stringBuffer.append(url + ",");
            }
            // URLs are joined with commas and the trailing comma is cut: ["a","b"] becomes "a,b,"
            // and then "a,b".
            params.put("tipoffPic", stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1));
        } else {
            params.put("tipoffPic", "");
        }

        params.put("tipoffDes", et_progress_content.getText().toString().trim());


        // On success the success dialog appears; on failure or error only the loading dialog is
        // closed, so the user can submit again.
        ApiClientIM.saveOption(params, new ApiRequestCallBack<CommonBean>() {

            @Override
            public void onSuccess(CommonBean commonBean) {
                hideLoadingDialog();
                showSuccessDialog();
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack apiRequestCallBack, Request request) {
                super.onFailure(apiRequest, apiRequestCallBack, request);
                hideLoadingDialog();
            }

            @Override
            public void onError(ApiResponse netModel) {
                super.onError(netModel);
                hideLoadingDialog();
            }

        });
    }

    /**
     * Per-submission upload state: finished uploads, the final URL list, and reserved file name to
     * URL in start order.
     */
    List<UploadImageInfo> imageList;
    List<String> fullUrl;
    Map<String, String> newFileName;

    /**
     * 获取七牛图片上传的token以及host
     */
    private void getQiToken() {

        // Two upload routes, chosen by a PutObjectFromFile flag. In both routes every path is
        // uploaded, and the step that finishes last calls sendMessage.
        if (PutObjectFromFile.Android_fitness_CDN0829_upload) {
            PutObjectFromFile putObjectFromFile = new PutObjectFromFile();
            // A copy is walked, since a failure may remove its path from img_path at once.
            for (final String finalPath : new ArrayList<>(img_path)) {
                final String filename = PhotoAssist.getPhotoFileName();
                // The name is reserved with an empty URL before the upload starts, which fixes its
                // place in the final order.
                newFileName.put(filename, "");
                putObjectFromFile.putWithFileName(finalPath, filename, new PutObjectFromFile.UploadCallback() {
                    @Override
                    public void onSuccess(String imgUrl) {
                        UploadImageInfo info = new UploadImageInfo();
                        info.setFullUrl(imgUrl);
                        info.setUrl(filename);
                        info.setKey(filename);
                        imageList.add(info);
                        // Completion rule: successes are counted against img_path, which shrinks
                        // on each failure. Example: three paths, one failure and two successes
                        // give 2 == 2, so the send happens exactly once.
                        if (imageList.size() == img_path.size()) {
                            //上传成功后，再发消息
                            sendMessage();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Removing the failed path lowers the target count; if every other upload
                        // has already finished, this failure triggers the send.
                        img_path.remove(finalPath);
                        if (imageList.size() == img_path.size()) {
                            sendMessage();
                        }
                    }
                });
            }

        } else {
            // A token and host are fetched first; if that request fails, only the loading dialog
            // is closed and nothing is sent.
            pend(ApiClientCommon.getQiNiuToken(new ApiRequestCallBack<QiTokenResult>() {
                @Override
                public void onSuccess(QiTokenResult response) {
                    String uptoken = response.getData().getUptoken();
                    String host = response.getData().getHost();
                    // Iterates a copy because a failed upload removes its path from img_path.
                    for (String path : new ArrayList<>(img_path)) {
                        uploadImage(path, host, uptoken);
                    }
                }

                @Override
                public void onFailure(ApiRequest apiRequest, ApiRequestCallBack apiRequestCallBack, Request request) {
                    super.onFailure(apiRequest, apiRequestCallBack, request);
                    hideLoadingDialog();
                }

                @Override
                public void onError(ApiResponse netModel) {
                    super.onError(netModel);
                    hideLoadingDialog();
                }
            }));
        }
    }

    /**
     * 上传图片
     *
     * @param imgurl
     * @param qiToken
     */
    public void uploadImage(final String imgurl, final String qiHost, String qiToken) {

        // Uploads one file over HTTPS with a new UploadManager and a freshly generated key. The
        // full URL is built as host + "/" + the key returned in the response, and the same
        // completion counting as the PutObjectFromFile route applies.
        Configuration config = new Configuration.Builder()
                .useHttps(true)
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // The generated name is used as the upload key and reserved in newFileName so sendMessage
        // can match it to the key in the response.
        final String filename = PhotoAssist.getPhotoFileName();
        newFileName.put(filename, "");
        uploadManager.put(imgurl, filename, qiToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // A null response is treated as a failed upload.
                        if (res != null) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            UploadImageInfo uploadImageInfo = JSON.parseObject(res.toString(), UploadImageInfo.class);
                            String imgUrl = qiHost + "/" + uploadImageInfo.getKey();
                            uploadImageInfo.setFullUrl(imgUrl);
                            uploadImageInfo.setUrl(uploadImageInfo.getKey());
                            imageList.add(uploadImageInfo);
                            // The send starts only when the successes equal the remaining paths.
                            if (imageList.size() == img_path.size()) {
                                //上传成功后，再发消息
                                sendMessage();
                            }
                        } else {
                            // A failure drops the path so the other uploads can still complete the
                            // count.
                            img_path.remove(imgurl);
                            if (imageList.size() == img_path.size()) {
                                sendMessage();
                            }
                        }
                    }
                }, null);
    }

    /**
     * Loads the complaint options into the list; the last option returned becomes the free-text
     * "其他" entry.
     */
    private void getReportType() {
        pend(ApiClientIM.getComlaintOptionList(new ApiRequestCallBack<IMReportBean>() {
            @Override
            public void onSuccess(IMReportBean response) {
                // Options are appended rather than replaced, so the list is filled only by this
                // single call made in onCreate.
                list.addAll(response.getData());
                adapter.notifyDataSetChanged();
                hideLoadingDialog();
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack apiRequestCallBack, Request request) {
                super.onFailure(apiRequest, apiRequestCallBack, request);
                hideLoadingDialog();
            }

            @Override
            public void onError(ApiResponse netModel) {
                super.onError(netModel);
                hideLoadingDialog();
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, ends with a button-state refresh.
        if (resultCode == RESULT_OK) {
            if (requestCode == ConstantsCommonBusiness.PICK_PHOTO) { //图库
                // Album picks are read from the selector's static selection; each path is added to
                // img_path and its decoded bitmap to the grid.
                for (String photo : AlbumMediaAdapter.mSelectedImage) {
                    img_path.add(photo);
                    showImage(BitmapFactory.decodeFile(photo));
                }
            } else if (requestCode == ConstantsCommonBusiness.TAKE_PHOTO) {
                Bitmap cameraMap = null;
                if (cameraFile != null) {
                    String name = cameraFile.getPath();
                    // 条件压缩
                    if (ImageUtils.getImageLength(name) <= 200) {
                        cameraMap = BitmapFactory.decodeFile(name);
                    } else {
                        // cameraMap is decoded after each pass, so it holds the last compressed
                        // version.
                        int quality = 100;
                        while (quality > 0 && ImageUtils.getImageLength(name) > 200) {
                            quality -= 10;
                            ImageUtils.compress(name, name, 0.5, quality);
                            cameraMap = BitmapFactory.decodeFile(name);
                        }
                    }
                    // The path is added even if decoding returned null; showImage then adds
                    // nothing to the grid.
                    img_path.add(name);
                    showImage(cameraMap);
                }
            }
        }
        setButtonUI();
    }

    /**
     * Submitting requires at least one image path and a chosen option id.
     */
    private void setButtonUI() {
        if (img_path.size() > 0 && !TextUtils.isEmpty(reportId)) {
            tv_sure.setEnabled(true);
        } else {
            tv_sure.setEnabled(false);
        }
    }

    /**
     * Appends a picture before the placeholder and re-adds the placeholder only while the grid has
     * fewer than IMG_TOTAL entries.
     */
    public void showImage(Bitmap cameraMap) {
        if (cameraMap != null) {
            img_list.remove(default_icon);
            img_list.add(cameraMap);
            // Example: seven pictures plus the placeholder make eight entries, and an eighth
            // picture gives eight pictures plus the placeholder. A ninth picture fills all nine
            // slots, so no placeholder is added and the add button disappears.
            if (img_list.size() < IMG_TOTAL) {
                img_list.add(default_icon);
            }
            selectImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 录入成功或取消时，删除文件
     */
    private void deleteImage() {
        // Clears the app's temp directory, where camera and compressed files are kept; called from
        // onDestroy.
        DataCleanManager.deleteFilesByDirectory(AppFileUtils.getTempPathFile());
    }

    /**
     * Removes the picture at the same index from both lists and then moves the placeholder back to
     * the end.
     */
    public void deleteImage(final int position) {
        // Indexes at or past img_path.size(), such as the placeholder's, are ignored.
        if (position >= img_path.size()) {
            return;
        }
        img_list.remove(position);
        img_path.remove(position);
        // Removing before adding keeps a single placeholder, and this also restores it when the
        // grid was full at IMG_TOTAL.
        img_list.remove(default_icon);
        img_list.add(default_icon);
        // Passes -1 so no position is flagged for delete.
        selectImageAdapter.showDelete(-1);
        setButtonUI();
    }

    /**
     * 收起键盘
     *
     * @param v
     */
    private void closeInputMethod(View v) {
        // The keyboard is hidden only when the input method reports itself active.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            popupWindow.dismiss();
            int id = v.getId();
            // The first popup item starts the camera on a new file that onActivityResult later
            // reads from cameraFile; the second opens the album.
            if (id == R.id.tv_popup1) {
                cameraFile = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName());
                LKActionUtil.goToCamera(ChatComplaintsActivity.this, cameraFile, ConstantsCommonBusiness.TAKE_PHOTO);
            } else if (id == R.id.tv_popup2) {
                Bundle bundle = new Bundle();
                // The album may select only the remaining slots: with 3 pictures chosen, photoNum
                // is 6.
                bundle.putInt("photoNum", IMG_TOTAL - img_path.size());
                bundle.putInt("compress", 1);
                LKActionUtil.goToPhotoSelectActivity(ChatComplaintsActivity.this, bundle, ConstantsCommonBusiness.PICK_PHOTO);
            }
        }
    };

    /**
     * Hides the submit button and gradient while the keyboard is up; after it closes, restores
     * them with a 100 ms delay.
     */
    private KeyBoardHelper.OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener = new KeyBoardHelper.OnKeyBoardStatusChangeListener() {

        @Override
        public void OnKeyBoardPop(int keyBoardheight) {
            tv_sure.setVisibility(View.GONE);
            view_gradient.setVisibility(View.GONE);
        }

        @Override
        public void OnKeyBoardClose(int oldKeyBoardheight) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_sure.setVisibility(View.VISIBLE);
                    view_gradient.setVisibility(View.VISIBLE);
                }
            }, 100);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        hideLoadingDialog();
        // The no-argument overload clears the temp directory; it does not remove grid pictures.
        deleteImage();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, the keyboard is hidden when KeyBoardUtil decides the touch falls outside
        // the focused input; the touch is still passed on normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Other actions bypass Activity dispatch and go straight to the window, then to
            // onTouchEvent if nothing handled them.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
