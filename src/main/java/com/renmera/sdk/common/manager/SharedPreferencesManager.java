/*
 * Wraps one app-private SharedPreferences file, named after the package, with typed getters and
 * setters. appContext must be set before getInstance, which throws otherwise and creates the
 * single instance with double-checked locking. Every call fetches the preferences again from the
 * context. Writes go through commit, which writes to disk synchronously, so setters block until
 * the data is saved. All accessors are synchronized on the instance.
 */
package com.renmera.sdk.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 单例SharedPreferences对象管理类
 *
 */
public class SharedPreferencesManager {
	static final String TAG = "SharedPreferencesManager";

	/**
	 * This initializer runs during construction, so appContext must already be set; getInstance
	 * checks that first, and the name stays fixed afterwards.
	 */
	String PREFS_NAME = appContext.getPackageName(); // 但必须在获得Context之后

	private static Context appContext;

	private static SharedPreferencesManager sInstance;

	private SharedPreferencesManager(){
	}

	public static void appContext(Context context){
		appContext = context;
	}

	public static SharedPreferencesManager getInstance(){

		// Fails before any instance exists, instead of later inside the PREFS_NAME initializer.
		if(appContext  == null){
			throw new UnsupportedOperationException("cannot be instantiated") ;
		}

		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both passed the outer check from each constructing one.
		if (null == sInstance) {
			synchronized (SharedPreferencesManager.class) {
				if (null == sInstance) {
					sInstance = new SharedPreferencesManager();
				}
			}
		}
		return sInstance;
	}

	public SharedPreferences getSharePreference(){
		// MODE_PRIVATE limits the file to this app.
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 清空当前SharedPreferences对象中的缓存数据
	 */
	public synchronized void clean() {
		final SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		// commit returns only after the clear is written; its boolean result is ignored.
		editor.commit();
	}

	public synchronized void setBoolean(String name, boolean isCheck){
		final SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(name, isCheck);
		editor.commit();
	}

	public synchronized  boolean getBoolean(String name){
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(name, false);
	}

	public synchronized boolean getBoolean(String name, boolean defValue) {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(name, defValue);
	}

	public synchronized  void setString(String key, String value){
		SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public synchronized  void setInteger(String key, int value){
		SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}


	public synchronized  void setLong(String key, long value){
		SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public synchronized  String getString(String name){
		// A missing key returns "" rather than null.
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(name, "");
	}

	public synchronized String getStringDefault(String name, String defStr){
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(name, defStr);
	}

	public synchronized int getInteger(String name){
		final SharedPreferences sp = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			// A key stored with another type makes getInt throw ClassCastException; the catch then
			// commits -1 over it and returns -1, so a key holding the String "5" reads as -1 from
			// then on.
			return sp.getInt(name, -1);
		} catch (ClassCastException e) {
			final SharedPreferences.Editor editor = sp.edit();
			editor.putInt(name, -1);
			editor.commit();
			return sp.getInt(name, -1);
		}
	}

	public synchronized int getInteger0(String name){
		// Unlike getInteger, a missing key gives 0 here.
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(name, 0);
	}

	public synchronized  int getIntegerDefault(String name, int defInt){
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(name, defInt);
	}

	public synchronized  long getLong(String name){
		// A missing key gives 0.
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(name, 0);
	}

	public synchronized  void remove(String name){
		SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(name);
		editor.commit();
	}

	public synchronized  boolean contains(String name){
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(name);
	}

}
