package com.just.wholewriter.view;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count-down timer on the main thread like android.os.CountDownTimer: onTick every interval
 * (the first one right after start) until millisInFuture has passed, then onFinish. cancel() may
 * be called from onTick, and cancel() followed by start() starts the count again.
 */
public abstract class NewCountDownTimer {
    private final long millisInFuture;
    private final long interval;
    private long stopTime;
    private boolean cancelled = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                cancelled = true;
                onFinish();
                return;
            }
            onTick(left);
            if (!cancelled) {
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    public NewCountDownTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public NewCountDownTimer start() {
        handler.removeCallbacks(tick);
        cancelled = false;
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }
}
