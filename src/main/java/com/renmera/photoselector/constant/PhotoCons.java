/*
 * Shared constants for the photo selector: intent extra keys for photo lists, directory, type,
 * position and URL, plus integer codes that tag how images are shown or selected.
 */
package com.renmera.photoselector.constant;

public class PhotoCons {

	/**图片最大值200K*/
	public static final int PIC_MAX_KB = 200;



	/**H5 查看图片*/
	public static final int H5_IMAGE_LOOK = 4;

	/**
	 * Both the sender and the receiver of an intent must use the same key constant for an extra to
	 * be found.
	 */
	public final static String EXTRA_PHOTO_BEANS = "extra_photo_beans";
	public final static String EXTRA_SELECT_IMAGE_LIST = "select_image_list";
	public final static String EXTRA_IMAGE_LIST = "image_list";


	public static final String EXTRA_DIR_PATH = "dir_path";

	/**
	 * 标记 图片类型
	 */
	public static final String EXTRA_TYPE = "type";

	/**
	 * 网络图片
	 */
	public static final int NET_IMAGE=1;

	/**
	 * 允许 选取
	 */
	public static final int LOCAL_IMAGE_SELECT=2;

	/**
	 * 同 圈子传递使用
	 */
	public static final int SNS_IMAGE_SELECT=5;

	/**
	 * 混合类型
	 */
	public static final int TYPE_WEB_AND_LOCAL_MIXED=6;


	/**查看图片的位置*/
	public static final String EXTRA_POSITION="position";
	public static final String EXTRA_URL="url";
}
