/*
 * Settings screen that keeps several on/off choices in PreferenceUtil under the keys
 * "isImgUpdate", "isShiPinSet", "joinBetterApp" and "isLockCurrentEdit". initView reads each key
 * with its default to set the row labels, and the row clicks go through onClick to a two-button
 * DialogPlus. There, the first button stores true and the second stores false, and both then
 * update the matching label. The remove-ad row is shown or hidden from ToolUtils checks and passes
 * isJustAD to NewUnlockActivity, while the about and feedback rows open their own activities with
 * a slide animation.
 */
package com.talviria.app.textimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.wholewriter.utils.DeviceUuidFactory;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.util.ToolUtils;

/**
 * onCreate must call setContentView before initView, because initView looks up every view by id
 * and reads the stored preferences to set the row labels.
 */
public class CustomerSettingActivity extends BaseActivity implements View.OnClickListener {

    protected TextView noSaveImgText;
    protected Button back;
    protected RelativeLayout noSaveImgLayout;
    protected RelativeLayout shipinLayout;
    protected TextView notifyText;
    protected RelativeLayout loginLayout;
    protected EditText dialogEdit;
    protected TextView betterAppText;
    String uid;
    protected DialogPlus changAgeDialog;
    protected RelativeLayout feedbackLayout;
    protected RelativeLayout lockCurrentEditLayout;
    private   TextView shipinText;
    private   TextView lockCurrentEditT;
    private   TextView gaojiText;
    protected RelativeLayout betterAppLayout;
    protected RelativeLayout removeAdLayout;
    private   TextView unLockADText;
    /**
     * Starts true and becomes false only when ads are enabled and the VIP check fails;
     * NewUnlockActivity receives it as the "isJustAD" extra.
     */
    private   boolean isJustAD=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customsettings_layout);
        initView();
        setInitView();
    }

    private void initView() {
        uid = new DeviceUuidFactory(this).getDeviceUuid().toString();
        noSaveImgText = (TextView) findViewById(R.id.age_tv);
        shipinText = (TextView) findViewById(R.id.shipingitem_tv);
        lockCurrentEditT = (TextView) findViewById(R.id.textlock_tv);
        gaojiText = (TextView) findViewById(R.id.instruct_tv);
        betterAppText = (TextView) findViewById(R.id.betterapp_tv);
        unLockADText = (TextView) findViewById(R.id.unlock_noad_tv);
        betterAppLayout = (RelativeLayout) findViewById(R.id.better_app_rl);
        shipinLayout = (RelativeLayout) findViewById(R.id.shipingitem_rl);
        lockCurrentEditLayout = (RelativeLayout) findViewById(R.id.textlock_rl);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_rl);
        loginLayout = (RelativeLayout) findViewById(R.id.login_rl);
        noSaveImgLayout = (RelativeLayout) findViewById(R.id.age_rl);
        removeAdLayout = (RelativeLayout) findViewById(R.id.removead_rl);
        noSaveImgLayout.setOnClickListener(this);
        shipinLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        lockCurrentEditLayout.setOnClickListener(this);
        betterAppLayout.setOnClickListener(this);
        back = (Button) findViewById(R.id.back);
        // Four outcomes: ad switch off hides the row; on and not unlocked gives a clickable row
        // with isJustAD false and the unlock label; on, unlocked and isShowAD true gives a
        // clickable row with isJustAD true; on, unlocked and isShowAD false hides the row.
        if(ToolUtils.basicAdSwitcher()){
            if(!ToolUtils.isUnlockVip(this)){
                isJustAD=false;
                removeAdLayout.setOnClickListener(this);
                unLockADText.setText(getString(R.string.unlocktext));
            }else{
                if(ToolUtils.isShowAD(this)){
                    removeAdLayout.setOnClickListener(this);
                }else{
                    removeAdLayout.setVisibility(View.GONE);
                }

            }
        }else{
            removeAdLayout.setVisibility(View.GONE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   finish();
            }
        });
        //是否加入Better APP
        if (PreferenceUtil.getInstance(this).getBoolean("joinBetterApp", false)) {
            betterAppText.setText(getResources().getString(R.string.joinbetter));
        } else {
            betterAppText.setText(getResources().getString(R.string.nojoinbetter));
        }

        //是否开启不保存背景
        if (PreferenceUtil.getInstance(this).getBoolean("isImgUpdate", false)) {
            noSaveImgText.setText("开启");
        } else {
            noSaveImgText.setText("关闭");

        }
        // Unlike the other keys, this one defaults to true, so before any choice the row shows the
        // set label.
        if (PreferenceUtil.getInstance(this).getBoolean("isShiPinSet", true)) {
            shipinText.setText("设置");
        } else {
            shipinText.setText("复制");
        }
        // Default is false; setLockCurrentEditDialog stores the choice and changes this label.
        if (PreferenceUtil.getInstance(this).getBoolean("isLockCurrentEdit", false)) {
            lockCurrentEditT.setText("锁定");
        } else {
            lockCurrentEditT.setText("不锁定");
        }


    }


    private void setShipinSet() {
        // It reuses the layout of the no-save-image dialog and replaces its text and both button
        // labels with the shipin text, set and copy.
        final DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(new ViewHolder(R.layout.opennosaveimg_dialog_layout));
        builder.setGravity(Gravity.CENTER);
        builder.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        });
        final DialogPlus dialog = builder.create();
        dialog.show();
        // The holder view is read only after create and show, so the findViewById calls below find
        // the inflated layout.
        final View holderView = builder.getHolder().getInflatedView();
        Button btn_dialog_exit = (Button) holderView.findViewById(R.id.shipei_btn);
        Button btn_dialog_add = (Button) holderView.findViewById(R.id.zhijie_btn);
        TextView textView = (TextView) holderView.findViewById(R.id.text_tv);
        textView.setText(getResources().getString(R.string.shipintext));
        btn_dialog_exit.setText(getResources().getString(R.string.set));

        btn_dialog_add.setText(getResources().getString(R.string.copy));
        // Tapping the message closes the dialog without writing anything, so the stored value and
        // the label stay as they were.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each button dismisses, stores the value, and then updates the label, so the label
        // matches what was saved.
        btn_dialog_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtil.getInstance(CustomerSettingActivity.this).putBoolean("isShiPinSet", true);
                shipinText.setText(getResources().getString(R.string.set));
            }
        });

        // The false value is what initView later turns into the copy label.
        btn_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtil.getInstance(CustomerSettingActivity.this).putBoolean("isShiPinSet", false);
                shipinText.setText(getResources().getString(R.string.copy));

            }
        });
    }

    /**
     * This dialog keeps the layout's own message and button texts, since none are set here; the
     * first button turns "isImgUpdate" on and the second turns it off.
     */
    private void setOpenNoSaveImg() {

        final DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(new ViewHolder(R.layout.opennosaveimg_dialog_layout));
        builder.setGravity(Gravity.CENTER);
        builder.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        });
        final DialogPlus dialog = builder.create();
        dialog.show();
        final View holderView = builder.getHolder().getInflatedView();
        Button btn_dialog_exit = (Button) holderView.findViewById(R.id.shipei_btn);
        Button btn_dialog_add = (Button) holderView.findViewById(R.id.zhijie_btn);
        TextView textView = (TextView) holderView.findViewById(R.id.text_tv);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The label is the literal text that initView uses for true, so a later restart shows the
        // same wording.
        btn_dialog_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtil.getInstance(CustomerSettingActivity.this).putBoolean("isImgUpdate", true);
                noSaveImgText.setText("开启");
            }
        });

        btn_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtil.getInstance(CustomerSettingActivity.this).putBoolean("isImgUpdate", false);
                noSaveImgText.setText("关闭");

            }
        });
    }

    private void setInitView() {
    }

    /**
     * 设置加入更好APP
     */
    private void setBetterAppDialog() {
        // Same two-button pattern on the shared layout: the first button stores "joinBetterApp"
        // true, the second stores false, and the text view only closes the dialog.
        final DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(new ViewHolder(R.layout.opennosaveimg_dialog_layout));
        builder.setGravity(Gravity.CENTER);
        builder.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        });
        final DialogPlus dialog = builder.create();
        dialog.show();
        final View holderView = builder.getHolder().getInflatedView();
        Button btn_dialog_exit = (Button) holderView.findViewById(R.id.shipei_btn);
        btn_dialog_exit.setText(getResources().getString(R.string.joinbetter));
        Button btn_dialog_add = (Button) holderView.findViewById(R.id.zhijie_btn);
        btn_dialog_add.setText(getResources().getString(R.string.nojoinbetter));
        TextView textView = (TextView) holderView.findViewById(R.id.text_tv);
        textView.setText(getResources().getString(R.string.joinbetterapp));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The label uses the same resource string that initView shows for true, so the row keeps
        // its wording across restarts.
        btn_dialog_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtil.getInstance(CustomerSettingActivity.this).putBoolean("joinBetterApp", true);
                betterAppText.setText(getResources().getString(R.string.joinbetter));
            }
        });

        btn_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtil.getInstance(CustomerSettingActivity.this).putBoolean("joinBetterApp", false);
                betterAppText.setText(getResources().getString(R.string.nojoinbetter));

            }
        });

    }

    /**
     * 设置锁定界面
     */
    private void setLockCurrentEditDialog() {
        // The first button locks (true), the second does not lock (false), and both persist under
        // "isLockCurrentEdit" before updating the label.
        final DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(new ViewHolder(R.layout.opennosaveimg_dialog_layout));
        builder.setGravity(Gravity.CENTER);
        builder.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        });
        final DialogPlus dialog = builder.create();
        dialog.show();
        final View holderView = builder.getHolder().getInflatedView();
        Button btn_dialog_exit = (Button) holderView.findViewById(R.id.shipei_btn);
        btn_dialog_exit.setText(getResources().getString(R.string.lock));
        Button btn_dialog_add = (Button) holderView.findViewById(R.id.zhijie_btn);
        btn_dialog_add.setText(getResources().getString(R.string.nolock));
        TextView textView = (TextView) holderView.findViewById(R.id.text_tv);
        textView.setText(getResources().getString(R.string.lockcurrenttext_content));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The stored flag is read again by initView the next time this screen is created.
        btn_dialog_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtil.getInstance(CustomerSettingActivity.this).putBoolean("isLockCurrentEdit", true);
                lockCurrentEditT.setText(getResources().getString(R.string.lock));
            }
        });

        btn_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtil.getInstance(CustomerSettingActivity.this).putBoolean("isLockCurrentEdit", false);
                lockCurrentEditT.setText(getResources().getString(R.string.nolock));

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only views that were given this listener reach here; removead_rl gets it only in the
        // visible, clickable branches of initView, and the back button has its own listener.
        switch (v.getId()) {
            case R.id.age_rl:
                setOpenNoSaveImg();
                break;
            case R.id.shipingitem_rl:
                setShipinSet();
                break;
            case R.id.better_app_rl:
                setBetterAppDialog();
                break;
            case R.id.login_rl:
                startActivity(new Intent(this, AboutActivity.class));
                // overridePendingTransition is called right after startActivity so the slide
                // animations apply to this transition.
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

                break;
            case R.id.feedback_rl:
                startActivity(new Intent(this, FeedbackActivity.class));
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
            case R.id.textlock_rl:
                setLockCurrentEditDialog();
                break;
            case R.id.removead_rl:
                // The flag computed in initView tells the unlock screen which case it was opened
                // for; this activity stays open underneath it.
                Intent intent=new Intent(this, NewUnlockActivity.class);
                intent.putExtra("isJustAD",isJustAD);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
