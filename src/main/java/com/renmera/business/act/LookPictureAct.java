/*
 * Full-screen image viewer page. It reads the image list, start position and save flag from the
 * launching intent, fills a pager with one page per image, and jumps to the start image.
 */
package com.renmera.business.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.common.business.base.BaseActivity;
import com.renmera.gallery.utils.GalleryRouterConfig;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.BigPicPreviewPagerAdapter;

/**
 * 查看大图（GalleryRouterConfig.ROUTER_URL）：Look_Image_List 的图片，从 Look_Image_List_Position 那张看起；
 * 单击关闭，allow_save_pic 为 true 时长按可保存到手机
 */
public class LookPictureAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_new);
        // Missing extras are replaced by an empty bundle, so the lookups below give defaults:
        // saving off, no list and start position 0.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        final boolean allowSave = extras.getBoolean(GalleryRouterConfig.ALLOW_SAVE_PIC, false);
        BigPicPreviewPagerAdapter adapter = new BigPicPreviewPagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = (View) super.instantiateItem(container, position);
                if (!allowSave) {
                    // The base adapter's page is kept, but its image loses the long-click handler
                    // when saving is not allowed.
                    page.findViewById(R.id.iv).setOnLongClickListener(null);
                }
                return page;
            }
        };
        adapter.setImageUrlData(this, extras.getStringArrayList(GalleryRouterConfig.LOOK_IMAGE_LIST));
        ViewPager pager = $(R.id.vp_img);
        pager.setAdapter(adapter);
        // Called after setAdapter so the pager already knows its pages when it jumps.
        pager.setCurrentItem(extras.getInt(GalleryRouterConfig.LOOK_IMAGE_LIST_POSITION));
    }
}
