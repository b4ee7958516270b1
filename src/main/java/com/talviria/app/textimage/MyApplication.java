/*
 * Installs a Cockroach crash handler at startup and registers a foreground/background listener.
 * Caught exceptions become a message, and repeated ones end the process. When the joinBetterApp
 * preference is set, that message is a throttled custom toast and device and stack details go to
 * the clipboard; otherwise it is a plain toast. On return to the foreground, if SlideMainActivity
 * is the base of a running task and the first task holds more than one activity, SplashActivity
 * starts with the appFront extra.
 */
package com.talviria.app.textimage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.share.cool.PreferenceUtil;
import com.wanjian.cockroach.Cockroach;
import com.wanjian.cockroach.ExceptionHandler;
import com.talviria.app.textimage.util.AppFrontBackHelper;
import com.talviria.app.textimage.util.ToastUtils;
import com.talviria.app.textimage.util.ToolUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Time of the last custom error toast; limits them to one per 12 seconds.
     */
    private long lastTimeStamp;
    /**
     * Caught exceptions since the last exit path; reset to 0 when that path runs.
     */
    private int errorCount;
    /**
     * Time of the previous caught exception, used to spot bursts under 20 ms apart.
     */
    private long lastErrorTimeStamp;
    public static int mainActivityCount;
    public static boolean isMainHaveShow;
    /**
     * Overwritten in onCreate from the joinBetterApp preference (default false), so the initial
     * true holds only before that.
     */
    private boolean isDebug = true;

    @Override
    public void onCreate() {
        super.onCreate();
        isDebug = PreferenceUtil.getInstance(this).getBoolean("joinBetterApp", false);
        install();

        new AppFrontBackHelper().register(MyApplication.this,
                new AppFrontBackHelper.OnAppStatusListener() {
                    @Override
                    public void onFront() {
                        ActivityLiveObj activityLiveObj = isExistMainActivity(SlideMainActivity.class);
                        if (activityLiveObj.isLive) {
                            if (activityLiveObj.totalNums > 1) {
                                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                                intent.putExtra("appFront", true);
                                // Starting from the Application context needs
                                // FLAG_ACTIVITY_NEW_TASK, since there is no calling activity's
                                // task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onBack() {
                    }
                });
    }

    private void showErrorDialog(String msg) {
        // Since lastTimeStamp starts at 0, the first call always shows. Calls at 0 s and 5 s show
        // only the first, and one at 13 s shows again.
        if (System.currentTimeMillis() - lastTimeStamp > 12 * 1000) {
            lastTimeStamp = System.currentTimeMillis();
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_show_layout, null);
            ToastUtils toastUtils = new ToastUtils(getApplicationContext(), view, 12 * 1000);
            toastUtils.setMessage(getApplicationContext(), msg);
            toastUtils.show();
        }
    }

    /**
     * Builds the version, device and trimmed stack text and copies it to the clipboard. It returns
     * an empty string, so callers display only the resource message.
     */
    private String getDetailErrorMsg(Throwable throwable) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String product = Build.PRODUCT;
        String version = Build.VERSION.RELEASE;
        int sdkInt = Build.VERSION.SDK_INT;
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        String totalErrorMsg = getVersionName() + " " + brand + " " + model + " " + manufacturer + " " + product + " " + version + " " + sdkInt + "\n" + getImportantErrorMsg(sw.toString());

        ToolUtils.clipboardText(getApplicationContext(), totalErrorMsg);
        return "";
    }

    private String getErrorMsg(Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private String getImportantErrorMsg(String stackTrace) {
        // Keeps the trace from the first "Caused" onward; "E: x\n at a\nCaused by: F: y" becomes
        // "Caused by: F: y". With no cause, the whole trace is kept.
        return stackTrace.contains("Caused") ? stackTrace.substring(stackTrace.indexOf("Caused")) : stackTrace;
    }

    private boolean isOutMemory(String msg) {
        // Substring test on the printed trace, so an OutOfMemoryError anywhere, including in a
        // cause, selects the outofmemory message.
        return msg.contains("OutOfMemoryError") ? true : false;
    }

    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        String versionName = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void install() {
        // Captured before Cockroach.install runs, so the handler in place at that moment stays
        // available to onMayBeBlackScreen.
        final Thread.UncaughtExceptionHandler sysExcepHandler = Thread.getDefaultUncaughtExceptionHandler();
        Cockroach.install(this, new ExceptionHandler() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, final Throwable throwable) {
                Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", throwable);
                // Posted to the main looper because the throwing thread may not be the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int msg_id = isOutMemory(getErrorMsg(throwable)) ? R.string.outofmemory : R.string.errorexception1;
                        if (isDebug) {
                            showErrorDialog(getResources().getString(msg_id) + getDetailErrorMsg(throwable));  //debug抛出异常时
                        } else {
                            ToolUtils.showToast(MyApplication.this, getResources().getString(msg_id) + "");
                        }
                    }
                });

            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                throwable.printStackTrace();
                // Exits when this exception came under 20 ms after the previous one or errorCount
                // is already above 15. The first call never counts as a burst because
                // lastErrorTimeStamp starts at 0. With slow errors the count reaches 16 on the
                // sixteenth, and the seventeenth exits. The process is killed after a 2-second
                // delay.
                if (System.currentTimeMillis() - lastErrorTimeStamp < 20 || errorCount > 15) {
                    ToolUtils.showToast(MyApplication.this, "该步操作软件多次出现异常，软件即将退出，你可再次打开软件使用");
                    errorCount = 0;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }, 2 * 1000);
                } else {
                    errorCount++;
                    int msg_id = isOutMemory(getErrorMsg(throwable)) ? R.string.outofmemory : R.string.errorexception1;
                    if (isDebug) {
                        showErrorDialog(getResources().getString(msg_id) + getDetailErrorMsg(throwable));  //debug抛出异常时
                    } else {
                        ToolUtils.showToast(MyApplication.this, getResources().getString(msg_id) + "");
                    }
                }
                // Updated on both paths, so the burst check always compares against the most
                // recent exception.
                lastErrorTimeStamp = System.currentTimeMillis();
            }


            @Override
            protected void onEnterSafeMode() {
                ToolUtils.showToast(MyApplication.this, getResources().getString(R.string.errorexception) + "");
            }

            @Override
            protected void onMayBeBlackScreen(Throwable e) {
                // Reports against the main thread. In debug it only copies details to the
                // clipboard. It then hands a new RuntimeException to the captured system handler,
                // or kills the process when there is none.
                Thread thread = Looper.getMainLooper().getThread();
                Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", e);
                if (isDebug) {
                    getDetailErrorMsg(e);
                }
                if (sysExcepHandler != null) {
                    sysExcepHandler.uncaughtException(thread, new RuntimeException("black screen"));
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

            }
        });
    }

    /**
     * isLive is true only when some task's base activity equals cls; a cls that resolves to no
     * activity gives (false, 0).
     */
    private ActivityLiveObj isExistMainActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean isExist = false;
        int totalNum = 0;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks is deprecated from API 21 and there returns only this app's own
            // tasks. At most 10 are examined, and totalNum comes from the first one (0 when the
            // list is empty).
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(10);
            totalNum = runningTasks.isEmpty() ? 0 : runningTasks.get(0).numActivities;
            for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                // Only base activities are compared, so cls running above another base activity is
                // not found.
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    isExist = true;
                    break;
                }
            }
        }
        return new ActivityLiveObj(isExist, totalNum);
    }

    /**
     * Pairs the found flag with the first task's activity count for onFront.
     */
    private class ActivityLiveObj {
        boolean isLive;
        int totalNums;

        public ActivityLiveObj(boolean isLive, int totalNums) {
            this.isLive = isLive;
            this.totalNums = totalNums;
        }
    }
}
