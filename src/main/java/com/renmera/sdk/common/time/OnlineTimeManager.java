/*
 * Keeps a server-derived clock by pairing the last online timestamp with a monotonic nanoTime
 * reading, so later estimates add elapsed monotonic time instead of trusting the device clock.
 * syncTime records a fresh server time. currentSyncTimeMillis always returns the estimate, while
 * currentTimeMillis returns it only when it differs from the local clock by more than three
 * minutes. parseHttpHeaderDate turns an HTTP Date header into milliseconds that can be passed to
 * syncTime.
 */
package com.renmera.sdk.common.time;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class OnlineTimeManager {
	
    private static final String PATTERN_RFC1123 = "EEE, dd MMM yyyy HH:mm:ss zzz";
	
	// 外部时间修正阈值
	private static final long OUTER_SYNC_THRESHOLD = 180000L;
	
	// 上次获取在线时间
	private static long sLastOnlineTimeMillis = System.currentTimeMillis();
	// 上次同步时间
	private static long sLastSyncTime = System.nanoTime();
	
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	
	private static final SimpleDateFormat httpHeaderSdf = new SimpleDateFormat(PATTERN_RFC1123, Locale.US);
	
	static {
		httpHeaderSdf.setTimeZone(GMT);
	}
	
	/**
	 * 本地时间与在线时间偏差超过阈值时使用在线时间，否则使用本地时间
	 */
	public static long currentTimeMillis() {
		
		// Before any syncTime, the estimate starts from the wall clock at class load, so it only
		// diverges if the device clock later moves by more than 180000 ms.
		if (!isOuterSync()) {
			return System.currentTimeMillis();
		}
		
		long ret = sLastOnlineTimeMillis + 
				TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - sLastSyncTime);
		
		// A non-positive estimate, such as one left after syncTime with a negative value, falls
		// back to the local clock.
		if (ret > 0) {
			return ret;
		} else {
			return System.currentTimeMillis();
		}
	}
	
	/**
	 * 使用同步的在线时间
	 */
	public static long currentSyncTimeMillis() {
		
		long ret = sLastOnlineTimeMillis + 
				TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - sLastSyncTime);
		
		if (ret > 0) {
			return ret;
		} else {
			return System.currentTimeMillis();
		}
	}
	
	public static void syncTime(long freshOnlineTime) {
		sLastOnlineTimeMillis = freshOnlineTime;
		sLastSyncTime = System.nanoTime();
	}
	
	private static boolean isOuterSync() {
				
		long newestOnlineTime = sLastOnlineTimeMillis + 
				TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - sLastSyncTime);
    
        // Example: an estimate of 1,000,000 and a local time of 1,200,000 give a drift of 200,000,
        // which is above 180,000, so the online estimate is used.
        long drift = Math.abs((newestOnlineTime - System.currentTimeMillis()));
        
        if (drift > OnlineTimeManager.OUTER_SYNC_THRESHOLD) {        	
            return true;
        }
        
        return false;
	}
	
	/**
	 * Synchronized because the shared SimpleDateFormat is not thread-safe. It parses strings like
	 * "Sun, 06 Nov 1994 08:49:37 GMT" in GMT with US names and throws ParseException on other
	 * formats.
	 */
	public static synchronized long parseHttpHeaderDate(String date) throws ParseException, IllegalArgumentException {
		
		if (TextUtils.isEmpty(date)) {
			throw new IllegalArgumentException("the date string passed in is empty");
		}
		
		Date d = httpHeaderSdf.parse(date);
		return d.getTime();
	}
	
}
