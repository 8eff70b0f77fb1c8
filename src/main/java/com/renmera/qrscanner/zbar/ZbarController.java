/*
 * Decodes barcodes from grayscale camera frames with the ZBar native scanner. A lazily created
 * singleton owns one ImageScanner that is configured when the instance is built, and scan returns
 * the first symbol's text or null.
 */
package com.renmera.qrscanner.zbar;

import com.yanzhenjie.zbar.Config;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;
import com.yanzhenjie.zbar.SymbolSet;

/**
 * 扫描控制类
 */
public class ZbarController {

	static {
		// The native libraries load once, when the class is first initialized, before any
		// ImageScanner can be created.
		System.loadLibrary("iconv");
		System.loadLibrary("zbar");
	}

	// 单例
	private volatile static ZbarController instance;
	public static ZbarController getInstance() {
		// Double-checked locking on the volatile field means only one instance is ever built, even
		// when several threads race.
		if (instance == null) {
			synchronized (ZbarController.class) {
				if (instance == null) {
					instance = new ZbarController();
				}
			}
		}
		return instance;
	}
	
	private ZbarController() {
		
	}
	
	private ImageScanner scanner = new ImageScanner();

	// 初始化
	{
		// Symbol type 0 applies the setting to all symbologies; a density of 3 scans every third
		// pixel row and column.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
	}

	// 扫描二维码
	public String scan(byte[] data, int width, int height) {
		// 初始化结果
		String qrCode = null;
		
		// 判断参数
		if ((data != null) && (width > 0) && (height > 0)) {
			// 创建图像
			Image image = new Image(width, height, "Y800");
			image.setData(data);
			
			// 扫描图像
			int result = scanner.scanImage(image);
			// scanImage returns the number of symbols it found, so 0 means nothing was decoded and
			// the result stays null.
			if (result != 0) {
				// 获取结果
				SymbolSet symbols = scanner.getResults();

				// Only the first symbol is kept, even when a frame holds several codes.
				for (Symbol symbol : symbols) {
					qrCode = symbol.getData();
					break;
				}
			}
		}
		return qrCode;
	}

}
