/*
 * Produces the lk-sign header. signJava picks a secret from the lk-appkey header, checking the
 * built-in keys first and then pairs added with putSign. sign(secret, data, header) then takes the
 * SHA-1 of the secret, the sorted lk- headers and the data. The public sign entry also runs
 * v2SignatureCheck, which passes the same header and data to RenmeraSecure.nativeSignature unless
 * persisted counters have switched that off. It stores the Java signature only if no lk-sign is
 * present by then.
 */
package com.renmera.net.sign;

import android.text.TextUtils;

import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.HexUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.secure.RenmeraSecure;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 签名工具
 */
public class LKSign {

	public static final String TAG = "LKSign";

	/**
	 * doubleCheck is only cleared in memory, so once v2SignatureCheck turns it off, the native
	 * step stays skipped until the class loads again.
	 */
	private static boolean nativeCheck = false;
	private static boolean doubleCheck = true;

	public static String APP_SECRET_FITNESS = "YOUR_FITNESS_APP_SECRET";
	public static String APP_KEY_FITNESS = "fitness";

	public static String APP_SECRET_COACH = "YOUR_COACH_APP_SECRET";
	public static String APP_KEY_COACH = "coach";

	public static String APP_SECRET_SPACE = "YOUR_SPACE_APP_SECRET";
	public static String APP_KEY_SPACE = "space";

	public static String APP_SECRET_SCREEN_TOUCH = "YOUR_SCREEN_TOUCH_APP_SECRET";
	public static String APP_KEY_SCREEN_TOUCH = "screenTouch";

	public static String APP_SECRET_RUNNING = "YOUR_RUNNING_APP_SECRET";
	public static String APP_KEY_RUNNING = "running";

	public static String APP_SECRET_HEARTLINE = "YOUR_HEARTLINE_APP_SECRET";
	public static String APP_KEY_HEARTLINE = "heartline";

	public static String APP_SECRET_SAAS_USER = "YOUR_SAAS_USER_APP_SECRET";
	public static String APP_KEY_SAAS_USER = "saasUser";

	public static String APP_SECRET_SAAS_CAOCH = "YOUR_SAAS_COACH_APP_SECRET";
	public static String APP_KEY_SAAS_CAOCH = "saasCoach";

	public static String APP_SECRET_SAAS_SELLER = "YOUR_SAAS_SELLER_APP_SECRET";
	public static String APP_KEY_SAAS_SELLER = "saasSeller";

	/**
	 * Filled by putSign, where a repeated key replaces the earlier secret. signJava reads it only
	 * after every built-in key has failed to match.
	 */
	public static Map<String, String> signMap = new HashMap<>();

	public static String SECRET_KEY = "secret";
	public static String SIGN_KEY = "sign";
	public static String DATA_KEY = "data";

	public static String[] szRemoveKey = { "token", "ticket", "sso_token" };

	public static void putSign(String key, String secret) {
		signMap.put(key, secret);
	}

	/**
	 * 签名
	 * @param header 请求头
	 * @param data 请求数据
	 */
	public static void sign(Map<String, String> header, String data) {
		// The Java signature is computed before the native step runs. It is stored only if no
		// lk-sign entry exists after v2SignatureCheck returns, so an existing one is kept.
		String sign = signJava(header, data);
		v2SignatureCheck(header, data);
		if (!header.containsKey("lk-sign")) {
			header.put("lk-sign", sign);
		}
	}

	/**
	 * synchronized so concurrent callers cannot interleave the read, increment and write of the
	 * persisted counters.
	 */
	private synchronized static void v2SignatureCheck(Map<String, String> header, String data) {
		if (!doubleCheck) {
			return;
		}
		if (nativeCheck) {
			// The stored count is incremented and capped at 2: a stored 0 becomes 1, and a stored
			// 1 or 2 becomes 2.
			int before = SharedPreferencesManager.getInstance().getIntegerDefault("secure_before_check_", 0)+1;
			if (before >= 2) {
				before = 2;
			}
			SharedPreferencesManager.getInstance().setInteger("secure_before_check_", before);
			int after = SharedPreferencesManager.getInstance().getIntegerDefault("secure_after_check_", 0);
			// A count of 2 with the after flag still 0 means an earlier call stored the count but
			// never reached the write of secure_after_check_, for example because nativeSignature
			// threw. The native step is then turned off.
			if (before == 2 && after == 0) {
				doubleCheck = false;
				return;
			}
			nativeCheck = true;
			RenmeraSecure.nativeSignature(header, data);
			SharedPreferencesManager.getInstance().setInteger("secure_after_check_", 1);
		} else {
			RenmeraSecure.nativeSignature(header, data);
		}

	}

	/**
	 * A null or empty header returns null. Otherwise lk-appkey is compared with equalsIgnoreCase,
	 * so "Coach" selects the coach secret.
	 */
	public static String signJava(Map<String, String> header, String data) {
		if (header == null || header.size() == 0) {
			return null;
		}
		String clientID = header.get("lk-appkey");
		if (clientID.equalsIgnoreCase(APP_KEY_COACH)) {
			return sign(APP_SECRET_COACH, data, header);
		} else if (clientID.equalsIgnoreCase(APP_KEY_SPACE)) {
			return sign(APP_SECRET_SPACE, data, header);
		} else if (clientID.equalsIgnoreCase(APP_KEY_SCREEN_TOUCH)) {
			return sign(APP_SECRET_SCREEN_TOUCH, data, header);
		} else if (clientID.equalsIgnoreCase(APP_KEY_RUNNING)) {
			return sign(APP_SECRET_RUNNING, data, header);
		} else if (clientID.equalsIgnoreCase(APP_KEY_HEARTLINE)) {
			return sign(APP_SECRET_HEARTLINE, data, header);
		} else if (clientID.equalsIgnoreCase(APP_KEY_SAAS_USER)) {
			return sign(APP_SECRET_SAAS_USER, data, header);
		} else if (clientID.equalsIgnoreCase(APP_KEY_SAAS_CAOCH)) {
			return sign(APP_SECRET_SAAS_CAOCH, data, header);
		} else if (clientID.equalsIgnoreCase(APP_KEY_SAAS_SELLER)) {
			return sign(APP_SECRET_SAAS_SELLER, data, header);
		} else if (signMap != null && !signMap.isEmpty()) {
			for (String key:signMap.keySet()) {
				if (clientID.equalsIgnoreCase(key)) {
					return sign(signMap.get(key), data, header);
				}
			}
		}
		// Any appkey that nothing above matched is signed with the fitness secret.
		return sign(APP_SECRET_FITNESS, data, header);
	}

	public static final String SEPERATOR = "&";

	/**
	 * 加密签名: secret 加上按键排序的 lk- 请求头, 再加上 data, 计算 SHA-1
	 * @param secret
	 * @param data
	 * @param header
	 * @return
	 */
	public static String sign(String secret, String data, Map<String, String> header) {
		// TreeMap sorts keys by case-sensitive String order, so the hashed text does not depend on
		// the header's HashMap iteration order.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		if (header != null && header.size() > 0) {
			treeMap.putAll(header);
		}
		StringBuilder sb = new StringBuilder(128);
		sb.append(LKSign.SECRET_KEY).append("=").append(secret);
		Set<Map.Entry<String, String>> set = treeMap.entrySet();
		for (Map.Entry<String, String> item : set) {
			String key = item.getKey();
			// Only keys starting with lowercase lk- are included. For example, {lk-timestamp=5,
			// lk-appkey=coach, Connection=close} with data {} and secret S gives
			// secret=S&lk-appkey=coach&lk-timestamp=5&data={}.
			if (key.startsWith("lk-")){
				sb.append(SEPERATOR).append(key).append("=").append(item.getValue());
			}
		}
		if (!TextUtils.isEmpty(data)) {
			sb.append(SEPERATOR).append(LKSign.DATA_KEY).append("=").append(data);
		}
		// The substring skips 6 + 1 + the secret's length characters, e.g. 10 for secret abc.
		// String.valueOf counts a null secret as "null", matching what append wrote.
		if (LogUtils.DEBUG) {
			// the leading "secret=..." part is left out of the log
			LogUtils.i(LKSign.TAG, "===========sb = " + sb.substring(LKSign.SECRET_KEY.length() + 1 + String.valueOf(secret).length()));
		}
		try {
			// The digest is returned as the hex string produced by HexUtil.byte2HexStr.
			return HexUtil.byte2HexStr(LKSignUtils.getSHA1Digest(sb.toString()));
		} catch (IOException e) {
			throw new RuntimeException("加密签名计算错误", e);
		}
	}
}
