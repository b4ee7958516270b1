/*
 * Wraps one Toast held in a static field, so every instance and the static showToast act on
 * whichever toast was built or replaced last. The constructor builds the toast from a custom view.
 * When duration is over 2000 ms, it shows the toast again every 3000 ms with a countdown and
 * cancels everything after duration. The chainable setters either update the text of the current
 * toast or, when there is none or addView has left more than one child in its layout, replace it
 * with a plain makeText toast. show and dismiss act on the shared toast, and dismiss also stops
 * the timers.
 */
package com.talviria.app.textimage.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talviria.app.textimage.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
	private static Toast toast;
	/**
	 * timer repeats the show and closeTimer ends it; both are created only when the constructor's
	 * duration is over 2000.
	 */
	private Timer timer, closeTimer;
	/**
	 * Set by addView; a child count above one here makes the setters replace the toast.
	 */
	private LinearLayout toastView;
	private long startTimeStamp;

	public ToastUtils(Context context, View view, int duration) {
		super();
		toast = new Toast(context);
		toast.setView(view);
		startTimeStamp = System.currentTimeMillis();
		// The duration stays LENGTH_LONG whatever the argument; a longer display comes only from
		// showing again on the timer.
		toast.setDuration(Toast.LENGTH_LONG);
		final TextView timeText = (TextView) view.findViewById(R.id.time_tv);
		if (duration > 2000) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on a background thread, so the view update and show are
					// posted to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// The countdown assumes 12 seconds: whole seconds elapsed are
							// subtracted from 12, so ticks at 0, 3000 and 6000 ms show 12, 9 and
							// 6.
							timeText.setText("("
									+ (int) (12 - ((System.currentTimeMillis() - startTimeStamp) / 1000))
									+ "秒内自动关闭)");
							toast.show();
						}
					});
				}
			}, 0, 3000);

			closeTimer = new Timer();
			closeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							toast.cancel();
							timer.cancel();
							closeTimer.cancel();
						}
					});
				}
			}, duration);
		}
	}

	public ToastUtils addView(View childView, int index) {
		// The toast's view must be a LinearLayout, or the cast throws.
		toastView = (LinearLayout) toast.getView();
		toastView.addView(childView, index);
		return this;
	}

    public ToastUtils setToastBackground(int textColor, int bg) {
        View toastV = toast.getView();
        if (toastV != null) {
            TextView messageTextView = (TextView) toastV.findViewById(R.id.message);
            messageTextView.setBackgroundResource(bg);
            messageTextView.setTextColor(textColor);
        }
        return this;
    }

	public ToastUtils setMessage(Context context, CharSequence charSequence) {
		// && binds tighter than ||, so replacement happens when toast is null or toastView has
		// more than one child. Replacing drops the custom view and clears toastView.
		if (toast == null || toastView != null && toastView.getChildCount() > 1) {
			toast = Toast.makeText(context, charSequence, Toast.LENGTH_LONG);
			toastView = null;
		} else {
			TextView textView = (TextView) toast.getView().findViewById(R.id.message);
			textView.setText(charSequence);
		}
		return this;
	}

	/**
	 * Follows the same replacement rule; otherwise the view is kept and only the text and
	 * LENGTH_SHORT change.
	 */
	public ToastUtils Short(Context context, CharSequence charSequence) {
		if (toast == null || toastView != null && toastView.getChildCount() > 1) {
			toast = Toast.makeText(context, charSequence, Toast.LENGTH_SHORT);
			toastView = null;
		} else {
			setText(charSequence);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		return this;
	}

	public ToastUtils Long(Context context, CharSequence charSequence) {
		if (toast == null || toastView != null && toastView.getChildCount() > 1) {
			toast = Toast.makeText(context, charSequence, Toast.LENGTH_LONG);
			toastView = null;
		} else {
			setText(charSequence);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		return this;
	}

	/**
	 * duration goes straight to makeText or setDuration.
	 */
	public ToastUtils Indefinite(Context context, CharSequence charSequence, int duration) {
		if (toast == null || toastView != null && toastView.getChildCount() > 1) {
			toast = Toast.makeText(context, charSequence, duration);
			toastView = null;
		} else {
			setText(charSequence);
			toast.setDuration(duration);
		}
		return this;
	}

	/**
	 * A toast built with a view shows the text in its R.id.message; only a makeText toast takes
	 * setText.
	 */
	private static void setText(CharSequence charSequence) {
		if (toast.getView() != null) {
			((TextView) toast.getView().findViewById(R.id.message)).setText(charSequence);
		} else {
			toast.setText(charSequence);
		}
	}

	public static void showToast(Context context, String str, int milliseconds) {
		setText(str);
		final Timer timer = new Timer();
		// Shows the shared toast with str at once and then every 3000 ms, stopping after
		// milliseconds. A toast must already have been built.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.show();
			}
		}, 0, 3000);
		// Fires once after milliseconds and cancels the toast and both timers.
		final Timer timerend = new Timer();
		timerend.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
				timerend.cancel();
			}
		}, milliseconds);
	}

	public ToastUtils show() {
		toast.show();
		return this;
	}

	public ToastUtils dismiss() {
		toast.cancel();
		// The repeating show of a long toast stops too.
		if (timer != null) {
			timer.cancel();
			// closeTimer is created together with timer, so it is set whenever timer is.
			closeTimer.cancel();
		}
		return this;
	}

	public Toast getToast() {
		return toast;
	}
}
