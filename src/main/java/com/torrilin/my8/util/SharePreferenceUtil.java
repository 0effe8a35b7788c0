/*
 * Provides static get and put helpers over one private SharedPreferences file named by FILENAME,
 * so every key shares that file. Each call looks up the preferences by name, and each write edits
 * one key and calls apply, which updates the in-memory values at once and writes to disk in the
 * background. Getters without a default return "", 0, 0L or false for missing keys, except
 * getBoolean2, which returns true. Only remove goes through SharedPreferencesCompat, which calls
 * apply by reflection and falls back to commit.
 */
package com.torrilin.my8.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class SharePreferenceUtil {

	/**
	 * Changing this name points every helper at a different, empty file, so previously stored
	 * values stop being read.
	 */
	public final static String FILENAME = "My7";

	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}


	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static int getInt(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		// A key stored with another type makes SharedPreferences throw ClassCastException instead
		// of returning the default.
		return sp.getInt(key, 0);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		return sp.getInt(key,defaultValue);
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public static long getLong(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		// MotionCountDownUtil relies on this 0L default to detect a first-use date that was never
		// written.
		return sp.getLong(key, 0L);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public static boolean getBoolean2(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		// Same lookup as getBoolean, but a missing key reads as true.
		return sp.getBoolean(key, true);
	}

	public static void putFloat(Context context, String key, float value) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		editor.apply();
	}
	public static float getFloat(Context context, String key, float defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		return sp.getFloat(key, defaultValue);
	}

	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}

	private static class SharedPreferencesCompat {
		/**
		 * Looked up once when the nested class is initialized; it is null if Editor has no public
		 * apply method.
		 */
		private static final Method sApplyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class clz = SharedPreferences.Editor.class;
				return clz.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}

			return null;
		}

		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (Exception e) {
			}
			// Reached when apply was not found or its invocation threw; commit writes
			// synchronously.
			editor.commit();
		}
	}
}
