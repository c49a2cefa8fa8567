/*
 * Stores and reads app settings through SharedPreferences. Primitive values and strings go to the
 * PREF_NAME file through a typed putter chosen by the value's runtime class. They are read back
 * with the getter chosen by the default's class. Whole objects are Java-serialized, Base64-encoded
 * and kept as strings. Most writes go through EditorCommitter, which prefers the asynchronous
 * apply and falls back to the blocking commit.
 */
package com.eldatro.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.eldatro.app.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferences数据存取工具
 */
public class SpUtil {
	/**
	 * putValue, getValue, removeKey, clearAll, containsKey and getAll use this file. getObject
	 * and putSerializable use the default preferences, so removeKey and clearAll never touch
	 * serialized objects.
	 */
	public static final String PREF_NAME = "service_date";
	public static void putValue(String key, Object value) {
		final SharedPreferences preferences = App.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = preferences.edit();
		// Any other type, such as Double, is stored as its toString text and must be read back
		// with a String default. value must not be null, since the fallback calls toString on it.
		if (value instanceof String) {
			edit.putString(key, (String) value);
		} else if (value instanceof Integer) {
			edit.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			edit.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			edit.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			edit.putLong(key, (Long) value);
		} else {
			edit.putString(key, value.toString());
		}
		EditorCommitter.commit(edit);
	}

	public static Object getObject(String key){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(App.instance);
		try {
			// An absent key reads as "" and returns null. A stored object is decoded from Base64
			// and deserialized, and any failure there, including an unknown or changed class, is
			// logged and returns null.
			String wordBase64 = sharedPreferences.getString(key, "");
			// base64 先解码成字节数组
			if (wordBase64 == null || wordBase64.equals("")) {
				return null;
			}
			byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// 将字节数组转成目标对象
			Object obj = ois.readObject();
			bais.close();
			ois.close();
			return obj;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将对象序列化为Base64后保存，对象为空时移除该key
	 */
	public static void putSerializable(String key, Serializable value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(App.instance);

		if (value == null) {
			//保护性处理，如果对象传进来是空的，那么直接移除。
			sharedPreferences.edit().remove(key).apply();
			return;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		String wordBase64;

		try {
			oos = new ObjectOutputStream(baos);
			// Every object reachable from value must be Serializable. An IOException returns
			// before the editor is opened, so any previously stored value stays in place.
			oos.writeObject(value);
			//将对象转换为Base64编码
			wordBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			baos.close();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString(key, wordBase64);
		EditorCommitter.commit(editor);
	}

	/**
	 * 得到保存数据的方法
	 */
	public static Object getValue(String key, Object defaultObject) {
		final SharedPreferences sp = App.instance.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE);
		// The default's class picks the getter and the return type, and a default of any other
		// type, null included, returns null without reading. If the key holds a different type,
		// the platform getter throws ClassCastException.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}

		return null;
	}

	/**
	 * 移除某个key值已经对应的值
	 */
	public static void removeKey(Context context, String key) {
		// Unlike putValue and getValue, this method and the ones below take the caller's Context
		// instead of App.instance, but they open the same PREF_NAME file.
		final SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(key);
		EditorCommitter.commit(edit);
	}

	/**
	 * 清除所有数据
	 */
	public static void clearAll(Context context) {
		final SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		EditorCommitter.commit(edit);
	}

	/**
	 * 查询某个key是否已经存在
	 */
	public static boolean containsKey(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.contains(key);
	}

	/**
	 * 返回所有的键值对
	 */
	public static Map<String, ?> getAll(Context context) {
		final SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getAll();
	}

	static class EditorCommitter {

		/**
		 * Looked up once when the class loads; null means apply was not found and commit is used.
		 */
		private static final Method applyMethod = findApplyMethod();

		/**
		 * Returns SharedPreferences.Editor.apply() method, or {@code null} if it cannot be found.
		 */
		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
				// fall through
			}
			return null;
		}

		/**
		 * Calls apply through reflection when it was found, which queues the disk write and
		 * returns at once. If the method is missing or the reflective call fails, commit writes
		 * synchronously instead.
		 */
		public static void commit(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
				// fall through
			} catch (IllegalAccessException e) {
				// fall through
			} catch (InvocationTargetException e) {
				// fall through
			}
			editor.commit();
		}
	}
}
