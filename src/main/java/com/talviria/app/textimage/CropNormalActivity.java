/*
 * Shows an image in a CropIwaView, lets the user change how the crop overlay moves and what shape
 * it has, and returns the saved crop to the activity that started it. callingIntent packs the
 * source Uri and a cache-file path as string extras, and onCreate reads them back before it
 * configures the view. Tapping save writes a PNG to outUri, and the save listener then puts its
 * Uri into "resultUri" with RESULT_OK and finishes. The share path returns the literal string
 * "null" as "resultUri" after a confirm dialog, and a crop error finishes without calling
 * setResult.
 */
package com.talviria.app.textimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.share.cool.PixelUtil;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.shape.CropFiveStarOvalShape;
import com.steelkiwi.cropiwa.shape.CropFourStarOvalShape;
import com.steelkiwi.cropiwa.shape.CropIwaOvalShape;
import com.steelkiwi.cropiwa.shape.CropIwaRectShape;
import com.talviria.app.textimage.widgt.CoolDialogView;

import java.io.File;

/**
 * Every button is routed through the single onClick below, and the dialogs it opens change the
 * cropView configuration in place; only the save and share paths end the activity with a result.
 */
public class CropNormalActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_URI = "https://pp.vk.me/c637119/v637119751/248d1/6dd4IPXWwzI.jpg";
    Button back;
    Button save;
    private CropIwaView cropView;
    private TextView startCrop;
    private TextView cancelCrop;
    private TextView titleText;
    /**
     * Destination of the cropped file, built in onCreate from the "cropPath" extra; the save
     * button passes it to CropIwaSaveConfig.
     */
    Uri outUri;
    /**
     * Read from the "isShiPing" extra, defaulting to false, since callingIntent never sets it;
     * when true it only changes the title text.
     */
    private boolean isCustomerSp;

    /**
     * The crop goes to a file in the cache folder; its Uri comes back as "resultUri".
     */
    public static Intent callingIntent(Context context, Uri uri) {
        // The Uri is stored as a string and parsed again in onCreate, and the cache file name is
        // fixed, so each crop overwrites the same crop.png.
        Intent intent = new Intent(context, CropNormalActivity.class);
        intent.putExtra("imgUri", uri.toString());
        intent.putExtra("cropPath", new File(context.getCacheDir(), "crop.png").getPath());
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal_crop);
        startCrop = (TextView) findViewById(R.id.bizhi_tv);
        cancelCrop = (TextView) findViewById(R.id.suoping_tv);
        titleText = (TextView) findViewById(R.id.title_tv);
        startCrop.setOnClickListener(this);
        cancelCrop.setOnClickListener(this);
        back = (Button) findViewById(R.id.back);
        save = (Button) findViewById(R.id.save);
        findViewById(R.id.share_tv).setOnClickListener(this);
        back.setOnClickListener(this);
        save.setOnClickListener(this);

        // Both string extras are required: a null cropPath makes new File(null) throw
        // NullPointerException, so callers should build the intent with callingIntent.
        String imgUri = getIntent().getStringExtra("imgUri");
        String cropPath = getIntent().getStringExtra("cropPath");
        isCustomerSp = getIntent().getBooleanExtra("isShiPing", false);
        if (isCustomerSp) {
            titleText.setText(getResources().getString(R.string.caijiansp));
        }
        // Uri.fromFile gives a file Uri for the cache path; the save configuration writes the crop
        // here, and the save listener receives its Uri.
        outUri = Uri.fromFile(new File(cropPath));
        Uri uri = Uri.parse(imgUri);
        cropView = (CropIwaView) findViewById(R.id.crop_view);
        cropView.setImageUri(uri);
        // Dynamic crop starts enabled, which matches the first option of the overlay dialog opened
        // by the bizhi_tv button.
        cropView.configureOverlay().setDynamicCrop(true).apply();
        // Limits zoom so the image can shrink to 0.3 times and grow to 3.0 times its scale.
        cropView.configureImage().setMinScale(0.3f).setMaxScale(3.0f).apply();
        cropView.setCropSaveCompleteListener(new CropIwaView.CropSaveCompleteListener() {
            @Override
            public void onCroppedRegionSaved(Uri uri) {
                // The launching intent itself is reused as the result, so the caller also gets
                // back the "imgUri" and "cropPath" extras alongside "resultUri".
                Intent data = getIntent();
                data.putExtra("resultUri", uri.toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });


        // On any crop error the activity finishes without setResult, so the caller gets Android's
        // default RESULT_CANCELED and no "resultUri".
        cropView.setErrorListener(new CropIwaView.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                finish();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The two top text views open dialogs rather than acting directly: bizhi_tv chooses
        // whether the overlay can move, and suoping_tv chooses the crop shape.
        switch (v.getId()) {
            case R.id.bizhi_tv:
                setImgOverlayMove();
                break;
            case R.id.suoping_tv:
                showCropAreaTypeDialog();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The output size is the first entry of PixelUtil.getScreenWH by its second entry
                // minus 200dp in pixels; for entries 1080 and 1920 with 200dp as 600 px, the PNG
                // is 1080 by 1320 at quality 100.
                cropView.crop(new CropIwaSaveConfig.Builder(outUri)
                        .setCompressFormat(Bitmap.CompressFormat.PNG)
                        .setSize(PixelUtil.getScreenWH(this)[0], PixelUtil.getScreenWH(this)[1] - PixelUtil.dp2PixelINT(200f, this))
                        .setQuality(100)
                        .build());
                break;
            case R.id.share_tv:
                // Only the confirm button of the dialog runs this callback; it sends RESULT_OK
                // with "resultUri" set to the text "null", not a real Uri, and callers must check
                // for that value.
                showSystemCropChoose(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent data = getIntent();
                        data.putExtra("resultUri", "null");
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * 设置遮罩层选项
     */
    private void setImgOverlayMove() {
        // Each button applies its overlay setting at once on the live cropView, so the choice
        // affects the next save without any further step.
        CoolDialogView coolDialogView = new CoolDialogView();
        coolDialogView.addNormalButton(getResources().getString(R.string.choosekmove), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.configureOverlay().setDynamicCrop(true).apply();//可移动
            }
        }, 3);
        coolDialogView.addNormalButton(getResources().getString(R.string.chooseknomove), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.configureOverlay().setDynamicCrop(false).apply();//不可移动
            }
        }, 4);
        coolDialogView.show(this);

    }

    private void setImgMove() {
        CoolDialogView coolDialogView = new CoolDialogView();
        coolDialogView.addNormalButton(getResources().getString(R.string.sucaimove), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.configureImage().setImageScaleEnabled(true).apply();//可放大缩小
            }
        }, 3);
        coolDialogView.addNormalButton(getResources().getString(R.string.sucainomove), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.configureImage().setImageScaleEnabled(false).apply();//不可放大缩小
            }
        }, 4);
        coolDialogView.show(this);
    }

    /**
     * 弹出系统裁剪说明对话框，确定后执行回调
     */
    protected void showSystemCropChoose(View.OnClickListener confirmListener) {

        // The dialog is shown before the holder's inflated view is read, so the button and text
        // lookups below find the inflated layout.
        final DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(new ViewHolder(R.layout.checkbg_dialog_layout));
        builder.setGravity(Gravity.CENTER);
        final DialogPlus dialog = builder.create();
        dialog.show();
        final View holderView = builder.getHolder().getInflatedView();
        //取消
        Button btn_cancel = (Button) holderView.findViewById(R.id.shipei_btn);
        btn_cancel.setText(getResources().getString(R.string.cancel));
        //确定
        Button btn_dialog_add = (Button) holderView.findViewById(R.id.zhijie_btn);
        btn_dialog_add.setText(getResources().getString(R.string.ok));
        //内容view
        TextView textView = (TextView) holderView.findViewById(R.id.text_tv);
        textView.setText(getResources().getString(R.string.systemcrop_instruct));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // It dismisses first and then runs the callback, so the dialog is closed before the
        // callback here finishes the activity.
        btn_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmListener.onClick(v);
            }
        });
    }


    /**
     * 显示裁剪区形状选择
     */
    private void showCropAreaTypeDialog() {
        // Each option builds a new shape from the current overlay configuration and applies it,
        // replacing whichever shape was active; the shape stays in force until another option is
        // picked.
        CoolDialogView coolDialogView = new CoolDialogView();
        coolDialogView.addNormalButton(getResources().getString(R.string.ovalcrop), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.configureOverlay()
                        .setCropShape(new CropIwaOvalShape(cropView.configureOverlay()))
                        .apply();
            }
        }, 3);
        coolDialogView.addNormalButton(getResources().getString(R.string.rangecrop), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.configureOverlay()
                        .setCropShape(new CropIwaRectShape(cropView.configureOverlay()))
                        .apply();
            }
        }, 4);
        coolDialogView.addNormalButton(getResources().getString(R.string.threejiaocrop), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.configureOverlay()
                        .setCropShape(new CropFiveStarOvalShape(cropView.configureOverlay()))
                        .apply();
            }
        }, 5);
        coolDialogView.addNormalButton(getResources().getString(R.string.fourjiaocrop), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.configureOverlay()
                        .setCropShape(new CropFourStarOvalShape(cropView.configureOverlay()))
                        .apply();
            }
        }, 6);
        coolDialogView.show(this);
    }
}
