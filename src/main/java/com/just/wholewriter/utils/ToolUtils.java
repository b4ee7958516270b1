package com.just.wholewriter.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.just.wholewriter.view.NewCountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The community's helpers. Those the editor has too hand on to the editor's ToolUtils.
 */
public class ToolUtils {

	public static int getRandom(int m, int n) {
		return com.talviria.app.textimage.util.ToolUtils.getRandom(m, n);
	}

	public static boolean isNullOrEmpty(String str) {
		return com.talviria.app.textimage.util.ToolUtils.isNullOrEmpty(str);
	}

	public static void showToast(Context context, String str) {
		com.talviria.app.textimage.util.ToolUtils.showToast(context, str);
	}

	public static void showToastByStr(Activity activity, String msg) {
		com.talviria.app.textimage.util.ToolUtils.showToastByStr(activity, msg);
	}

	/**
	 * How long ago ms was: 3天前, 5小时前, 12分钟前 or 刚刚.
	 */
	public static String showTimeDuration(long ms) {
		long diff = System.currentTimeMillis() - ms;
		long days = diff / (24 * 3600 * 1000L);
		long hours = diff / (3600 * 1000L);
		long minutes = diff / (60 * 1000L);
		if (days > 0) {
			return days + "天前";
		} else if (hours > 0) {
			return hours + "小时前";
		} else if (minutes > 0) {
			return minutes + "分钟前";
		}
		return "刚刚";
	}

	public static String getDateByTime(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	/**
	 * [minutes, seconds] of a duration in ms.
	 */
	public static int[] getTimeByMS(long ms) {
		return new int[] { (int) (ms / 60000), (int) (ms / 1000 % 60) };
	}

	/**
	 * Runs task now if view has a size, otherwise after its first layout that gives it one.
	 */
	public static void runWhenLaidOut(final View view, final Runnable task) {
		if (view.getWidth() > 0) {
			task.run();
			return;
		}
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (view.getWidth() > 0) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					task.run();
				}
			}
		});
	}

	public interface OnTimerListener {
		void setCurrentTime(String timeString);

		void endTime();
	}

	private static NewCountDownTimer timer;

	/**
	 * One countdown for the whole app: every second the listener gets the time left as mm:ss on the
	 * main thread, then endTime once. A new timer replaces the running one.
	 */
	public static void setTimer(int seconds, final OnTimerListener listener) {
		stopTimer();
		timer = new NewCountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long left) {
				int[] time = getTimeByMS(left + 999);
				listener.setCurrentTime((time[0] > 9 ? "" : "0") + time[0] + ":" + (time[1] > 9 ? "" : "0") + time[1]);
			}

			@Override
			public void onFinish() {
				listener.endTime();
			}
		}.start();
	}

	public static void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
