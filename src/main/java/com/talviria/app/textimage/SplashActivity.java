/*
 * Shows the launch screen, gets the privacy agreement through DialogUtils.showPrivacy, then leaves
 * for SlideMainActivity, or just finishes when the intent's "appFront" extra is true.
 * goToMainActivity is the exit point: checkAndRequestPermission and fetchSplashAD call it
 * directly, and loadSplashAd and next() reach it on some paths. onStop sets mForceGoMain, and
 * onResume uses it with isPrivacy to move on when the user comes back. onPause clears canJump,
 * which next() treats as a two-step handshake.
 */
package com.talviria.app.textimage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.talviria.app.textimage.util.DialogUtils;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.ToolUtils;

import java.io.File;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    //--------------------- splash ---------------------------------
    private static final int AD_TIME_OUT = 4 * 1000;
    private FrameLayout container;
    private ImageView splashHolder;
    public boolean canJump = false;
    private boolean isAPPFront;
    private boolean mForceGoMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the main screen as already shown when the splash sits on top of an existing task
        // in which MyApplication has counted at least one main activity.
        if (!isTaskRoot() && MyApplication.mainActivityCount>0) {
            MyApplication.isMainHaveShow = true;
        } else {
            MyApplication.isMainHaveShow = false;
        }

        setContentView(R.layout.activity_splash);

        container = (FrameLayout)this.findViewById(R.id.splash_container);
        splashHolder = (ImageView)findViewById(R.id.splash_holder);

        isAPPFront = getIntent().getBooleanExtra("appFront", false);

        // On API 23 and above both dialog buttons take the same path, and isPrivacy becomes true
        // after a button is pressed, or at once when the agreement is already stored (showPrivacy
        // then shows nothing and runs the first listener).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上需要动态申请权限
            DialogUtils.showPrivacy(this,new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    checkAndRequestPermission();
                    isPrivacy = true;
                }
            }, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    checkAndRequestPermission();
                    isPrivacy = true;
                }
            });
        } else {
            // Below API 23 the dialog is shown only when the ad switch and the first-splash check
            // both pass; otherwise navigation happens at once, and isPrivacy stays false, so the
            // onResume branches never fire on these devices.
            if (ToolUtils.basicAdSwitcher() && ToolUtils.isFirstSplashShowAD(this)) {
                DialogUtils.showPrivacy(this,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        initAllAD();
                        fetchSplashAD(SplashActivity.this, container, "GDT_APP_ID",  getPosId());
                    }
                }, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        initAllAD();
                        fetchSplashAD(SplashActivity.this, container, "GDT_APP_ID",  getPosId());
                    }
                });
            } else {
                goToMainActivity();
            }
        }
    }
    private boolean isPrivacy = false;
    private int minSplashTimeWhenNoAD = 2000;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Idempotent guard: only the first call flips isinitADOK, so repeated exits through
     * goToMainActivity do nothing more here.
     */
    private void initAllAD() {
        if (isinitADOK) {
            return;
        }
        isinitADOK = true;
    }


    private boolean isinitADOK = false;

    private boolean isDestory = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    /**
     * Chooses the key for a return to the foreground ("appFront" extra true) or for a normal cold
     * launch.
     */
    private String getPosId() {
        return isAPPFront ? "GDT_FRONT_POS_ID" : "GDT_SPLASH_POS_ID";
    }

    /**
     * Requests no permissions itself; it hands straight to goToMainActivity.
     */
    private void checkAndRequestPermission() {
        goToMainActivity();
    }

    /**
     * An empty array yields true, so a permission request that returns no results counts as fully
     * granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted request only adds folder creation and a denied one only adds the toast; both
        // then take the same ad-or-main decision.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果外部储存可用
                // Each folder is created only when missing, so repeated grants leave existing
                // folders untouched.
                File filesDir = FileUtils.getFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "Fonts");
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }

                File textDir = FileUtils.getFilesDir(this, Environment.DIRECTORY_DOWNLOADS, ".TopFonts");
                if (!textDir.exists()) {
                    textDir.mkdirs();
                }

                File elementDir = FileUtils.getFilesDirForFile(this, "Accessories");
                if (!elementDir.exists()) {
                    elementDir.mkdirs();
                }
			}
            if (ToolUtils.basicAdSwitcher() && ToolUtils.isFirstSplashShowAD(this)) {
                fetchSplashAD(SplashActivity.this, container, "GDT_APP_ID",  getPosId());
            } else {
                goToMainActivity();
            }
        } else {
            if (ToolUtils.basicAdSwitcher() && ToolUtils.isFirstSplashShowAD(this)) {
                fetchSplashAD(SplashActivity.this, container, "GDT_APP_ID",  getPosId());
            } else {
                goToMainActivity();
            }
            Toast.makeText(this, "应用缺少必要的权限！请到手机设置中打开本软件所需要的权限。", Toast.LENGTH_LONG).show();
        }
    }

    boolean mIsLoaded = false;


    private boolean mIsExpress = false; //是否请求模板广告

    /**
     * The parameters are not used; the call always goes straight to the main screen.
     */
    private void fetchSplashAD(Activity activity, ViewGroup container, String splashPosId, String posId) {
        goToMainActivity();
    }

    private boolean isTTFullADShowed = false;

    /**
     * When the app is being brought back to the front, the splash just closes. Otherwise, the
     * first call only arms canJump and the second call navigates. For example, a call after
     * onPause has cleared canJump sets it to true, and the next call starts the main screen.
     */
    private void next() {
        if (isAPPFront) {
            finish();
            return;
        }
        if (canJump) {
            goToMainActivity();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume because the intent extra decides whether goToMainActivity
        // finishes or starts the main screen.
        isAPPFront = getIntent().getBooleanExtra("appFront", false);
        System.out.println(" canJump " + canJump + " mForceGoMain " + mForceGoMain + "  " + " isPrivacy " + isPrivacy);
        // canJump is true here only if it was set since the last onPause, for example by next().
        // onResume sets it to true at its end, so a first resume does nothing.
        if (canJump && isPrivacy) {
            next();
        }
        // After an onStop, returning to this screen with privacy accepted goes straight on instead
        // of waiting again.
        if (mForceGoMain && isPrivacy) {
            goToMainActivity();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming these keys keeps the user from leaving the splash by pressing back.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * Shows no ad itself: if ToolUtils.isShowAD passes it goes to the main screen, otherwise
     * next() applies the canJump handshake.
     */
    private void loadSplashAd() {
        if (ToolUtils.isShowAD(this)) {
            goToMainActivity();
        } else {
            //关闭
            next();
        }
    }

    private void goToMainActivity() {
        initAllAD();
        // A return to the foreground just closes the splash, uncovering whatever was already
        // underneath, with no new main screen.
        if (isAPPFront) {
            finish();
            return;
        }
        startActivity(new Intent(SplashActivity.this, SlideMainActivity.class));
        // The placeholder image is made visible and the container emptied just before finish(), so
        // the splash shows only the static image while it closes.
        splashHolder.setVisibility(View.VISIBLE);
        container.removeAllViews();
        finish();
    }





}
