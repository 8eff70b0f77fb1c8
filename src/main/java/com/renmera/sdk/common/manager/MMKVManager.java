/*
 * Wraps Tencent MMKV key-value storage behind typed getters and setters with defaults. appContext
 * must be called first, because both getInstance overloads throw otherwise. The no-argument form
 * returns one instance over a fixed storage ID, held in a holder class. The named form caches one
 * instance per storage name in a map. Each constructor calls MMKV.initialize with the stored
 * context before opening its storage, and every accessor is synchronized on its own instance.
 */
package com.renmera.sdk.common.manager;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于MMKV的键值存储管理类
 */
public class MMKVManager {
	static final String TAG = "MMKVManager";
	/**
	 * Storage ID used by the no-argument instance.
	 */
	String LEOLOG_STORAGE_NAME = "com.renmera.fitness" ;
	MMKV mmkvInstance ;

	private static Context appContext;

	private MMKVManager(){
		// MMKV.initialize runs again for every new instance, one per storage name.
		MMKV.initialize(appContext);
		mmkvInstance = MMKV.mmkvWithID(LEOLOG_STORAGE_NAME);
	}

	private MMKVManager(String storageName){
		MMKV.initialize(appContext);
		mmkvInstance = MMKV.mmkvWithID(storageName);
	}

	public MMKV getMmkvInstance() {
		return mmkvInstance;
	}

	public static void appContext(Context context){
		MMKVManager.appContext = context;
	}

	public static MMKVManager getInstance(){

		if(appContext  == null){
			throw new UnsupportedOperationException("cannot be instantiated") ;
		}
		// The holder class loads on first use, so the instance is built only after this context
		// check passes.
		return InnerInstanceMMKVManger.instance ;
	}

	public static MMKVManager getInstance(String storageName){
		if(appContext  == null){
			throw new UnsupportedOperationException("cannot be instantiated") ;
		}
		return CustomInnerMMKVManager.getInstance(storageName);
	}
	/**
	 * 清空当前MMKV对象中的缓存数据
	 */
	public synchronized void clean() {
		// MMKV writes through its editor directly, so none of these setters follows up with commit
		// or apply.
		mmkvInstance.edit().clear();
	}

	public synchronized void setBoolean(String name, boolean isCheck){
		mmkvInstance.edit().putBoolean(name, isCheck);
	}

	public synchronized  boolean getBoolean(String name){
		return mmkvInstance.getBoolean(name, false);
	}

	public synchronized boolean getBoolean(String name, boolean defValue) {
		return mmkvInstance.getBoolean(name, defValue);
	}

	public synchronized  void setString(String key, String value){
		mmkvInstance.edit().putString(key, value);
	}

	public synchronized void setDouble(String key, Double value){
		// Doubles go through MMKV's own encode API because the SharedPreferences interface has no
		// double type; a null value fails on unboxing.
		mmkvInstance.encode(key, value.doubleValue());
	}

	public synchronized double getDouble(String key){
		return mmkvInstance.decodeDouble(key);
	}

	public synchronized double getDouble(String key, double defaultValue){
		return mmkvInstance.decodeDouble(key, defaultValue);
	}

	public synchronized  void setInteger(String key, int value){
		mmkvInstance.edit().putInt(key, value);
	}

	public synchronized  void setLong(String key, long value){
		mmkvInstance.edit().putLong(key, value);
	}

	public synchronized void setFloat(String key, float value){
		mmkvInstance.edit().putFloat(key, value);
	}

	public synchronized  String getString(String name){
		// A missing key returns "" rather than null.
		return mmkvInstance.getString(name, "");
	}

	public synchronized String getStringDefault(String name, String defStr){
		return mmkvInstance.getString(name, defStr);
	}

	public synchronized  float getFloat(String key){
		return mmkvInstance.getFloat(key, 0.0f);
	}

	public synchronized int getInteger(String name){
		try {
			// If the read throws ClassCastException, the catch overwrites the key with -1 and
			// reads again, so the caller gets -1 and the old value is gone.
			return mmkvInstance.getInt(name, -1);
		} catch (ClassCastException e) {
			mmkvInstance.edit().putInt(name, -1);
			return mmkvInstance.getInt(name, -1);
		}
	}

	/**
	 * Same lookup as getInteger, but a missing key gives 0 instead of -1.
	 */
	public synchronized int getInteger0(String name){
		return mmkvInstance.getInt(name, 0);
	}

	public synchronized  int getIntegerDefault(String name, int defInt){
		return mmkvInstance.getInt(name, defInt);
	}

	public synchronized  long getLong(String name){
		return mmkvInstance.getLong(name, 0);
	}

	public synchronized  void remove(String name){
		mmkvInstance.edit().remove(name);
	}

	public synchronized  boolean contains(String name){
		return mmkvInstance.contains(name);
	}

	/**
	 * 静态内部类单例(不持有上下文)(非独立的)
	 */
	private static class InnerInstanceMMKVManger {
		private static final MMKVManager instance = new MMKVManager();
	}


	private static class CustomInnerMMKVManager{
		/**
		 * The shared field is reassigned under the class lock on each lookup; the map is what
		 * keeps one instance per name.
		 */
		private static MMKVManager instance ;
		private static final Map<String, MMKVManager> instances = new HashMap<>();

		/**
		 * Class-level locking means two threads asking for the same new name get one instance, so
		 * getInstance("a") twice returns the same object.
		 */
		private static synchronized MMKVManager getInstance(String storageName) {
			instance = instances.get(storageName);
			if(instance == null){
				instance = new MMKVManager(storageName);
				instances.put(storageName, instance);
			}
			return instance;
		}
	}

}
