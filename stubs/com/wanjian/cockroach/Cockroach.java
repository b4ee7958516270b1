package com.wanjian.cockroach;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for com.wanjian.cockroach.Cockroach (not served by any registry): keeps the app alive
 * after exceptions. The main thread's message loop is run again inside a try each time an
 * exception escapes it, and the exception goes to the handler; other threads' exceptions go to
 * the handler through the default uncaught-exception handler.
 */
public final class Cockroach {
    private static ExceptionHandler handler;
    private static boolean isSafeMode;

    private Cockroach() {
    }

    public static synchronized void install(Context context, ExceptionHandler exceptionHandler) {
        boolean first = handler == null;
        handler = exceptionHandler;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handler.onUncaughtExceptionHappened(t, e);
            }
        });
        // Under Robolectric the test thread drives the main looper itself, and a loop of our own
        // there would never return: main-thread exceptions reach the test instead.
        if (first && !"robolectric".equals(Build.FINGERPRINT)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Looper.loop();
                        } catch (Throwable e) {
                            onMainException(e);
                        }
                    }
                }
            });
        }
    }

    private static void onMainException(Throwable e) {
        if (!isSafeMode) {
            isSafeMode = true;
            handler.onEnterSafeMode();
        }
        if (isActivityLifecycle(e)) {
            handler.onMayBeBlackScreen(e);
        } else {
            handler.onBandageExceptionHappened(e);
        }
    }

    private static boolean isActivityLifecycle(Throwable e) {
        for (StackTraceElement element : e.getStackTrace()) {
            if ("android.app.Instrumentation".equals(element.getClassName())
                    && element.getMethodName().startsWith("callActivityOn")) {
                return true;
            }
        }
        return false;
    }
}
