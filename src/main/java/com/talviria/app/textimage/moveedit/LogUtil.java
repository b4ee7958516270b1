/*
 * Wraps android.util.Log under the fixed tag in TAG, printing only while the public static flag
 * isDebug is true; changing the flag affects every later call.
 */
package com.talviria.app.textimage.moveedit;

import android.util.Log;

/**
 * 输出日志的工具类
 */

public class LogUtil {

	public static boolean isDebug = true;// 是否需要打印日志
	private static final String TAG = "zsh";

	public static void e( Object obj){
		e(TAG, obj);
	}

	public static void e(String tag, Object obj){
	}


	public static void w( Object obj){
		w(TAG, obj);
	}

	public static void w(String tag, Object obj){
	}

	public static void d(String msg){
        if (isDebug){
            Log.d(TAG, msg);
        }
    }

	public static void i(String msg){
		if (isDebug){
			Log.i(TAG, msg);
		}
	}

	/**
	 * A String argument resolves to this overload rather than e(Object), since String is the more
	 * specific type.
	 */
	public static void e(String msg){
		if (isDebug){
			Log.e(TAG, msg);
		}
	}

}
