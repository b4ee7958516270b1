/*
 * Shows an exit dialog that also asks the user to rate the app, chosen by stored preference flags
 * and two ToolUtils checks. If "isGood" is set, ToolUtils.isHw is true or the ad switch is off,
 * the dialog is a plain exit confirmation; otherwise the "isExitGood" flag decides. In rating mode
 * the first button switches the same dialog to a second stage, where the buttons lead to the
 * feedback screen or to rating, and both set flags so later exits get the plain confirmation. The
 * context must be an Activity, because the exit paths cast it to one.
 */
package com.talviria.app.textimage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.FeedbackActivity;
import com.talviria.app.textimage.R;

public class ExitlUtils {

	View contentView;

	ViewHolder viewHolder;

	private ViewGroup container;

	static ExitlUtils exitlUtils;

	/**
	 * Lazily creates one shared instance with no locking, so contentView and container are
	 * overwritten by each exitApp call.
	 */
	public static ExitlUtils getInstance() {
		if (exitlUtils == null)
			exitlUtils = new ExitlUtils();
		return exitlUtils;
	}
	public void exitApp(final Context context){
		boolean isExitGood = false;
		if(PreferenceUtil.getInstance(context).getBoolean("isGood", false) || ToolUtils.isHw || !ToolUtils.basicAdSwitcher())
			isExitGood = true;
		else
			isExitGood = PreferenceUtil.getInstance(context).getBoolean("isExitGood", false);
		// Copies the flag into a final local so the click listeners can read it.
		final boolean isGood = isExitGood;
		DialogPlusBuilder builder = DialogPlus.newDialog(context);
		builder.setContentHolder(new ViewHolder(R.layout.goodad_dialog_layout));
		builder.setGravity(Gravity.CENTER);
		final DialogPlus dialogPlus = builder.create();
		dialogPlus.show();
		contentView = builder.getHolder().getInflatedView();
		container = (ViewGroup) contentView.findViewById(R.id.container);
		final Button oneBtn = (Button) contentView.findViewById(R.id.one_btn);
		final Button twoBtn = (Button) contentView.findViewById(R.id.two_btn);
		final Button threeBtn = (Button) contentView.findViewById(R.id.three_btn);
		TextView textTv = (TextView) contentView.findViewById(R.id.text_tv);
		TextView helpTv = (TextView) contentView.findViewById(R.id.help_tv);
		String[] strings = new String[]{
				context.getResources().getString(R.string.exit_tishi_1),
				context.getResources().getString(R.string.exit_tishi_2),
				context.getResources().getString(R.string.exit_tishi_3),
				context.getResources().getString(R.string.exit_tishi_4),
				context.getResources().getString(R.string.exit_tishi_5)
		};
		// Mode picks every label: when isExitGood is true the message reads sureexit, oneBtn ok,
		// twoBtn is hidden and threeBtn cancel; otherwise pleasegood, goevaluate, cancel and
		// laterevaluate.
		textTv.setText(isExitGood ? context.getResources().getString(R.string.sureexit) : context.getResources().getString(R.string.pleasegood));
		oneBtn.setText(isExitGood ? (context.getResources().getString(R.string.ok)) : context.getResources().getString(R.string.goevaluate));
		helpTv.setText(strings[ToolUtils.getRandom(0,5)]);
		if(isExitGood)
			twoBtn.setVisibility(View.GONE);
		else
			twoBtn.setText(context.getResources().getString(R.string.cancel));
		threeBtn.setText(isExitGood ? context.getResources().getString(R.string.cancel) : context.getResources().getString(R.string.laterevaluate));

		// Tapping the message text only closes the dialog, without exiting.
		textTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
			}
		});

		oneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Which stage the dialog is in is found from the button's current label, which
				// reads tucao only after the switch at the else branch below.
				if(oneBtn.getText().toString().equals(context.getResources().getString(R.string.tucao))){
					dialogPlus.dismiss();
					context.startActivity(new Intent(context, FeedbackActivity.class));
					PreferenceUtil.getInstance(context).putBoolean("isExitGood",true);
				}else{
					// In confirm mode this button ends the Activity and the process.
					if(isGood){
						dialogPlus.dismiss();
						if(ToolUtils.basicAdSwitcher()){
							((Activity)context).finish();
							System.exit(0);
						}else{
							((Activity)context).finish();
							System.exit(0);
						}
					}else{
						// Second stage: relabels the buttons in place to feedback and five-star,
						// and hides the third button.
						oneBtn.setText(context.getResources().getString(R.string.tucao));
						twoBtn.setText(context.getResources().getString(R.string.fivestar));
						threeBtn.setVisibility(View.GONE);
					}
				}
			}
		});

		twoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
				// Only the second-stage label triggers rating; in the first stage this button
				// reads cancel and just closes the dialog.
				if(twoBtn.getText().toString().equals(context.getResources().getString(R.string.fivestar))){
					ToolUtils.goodApp(context);
					PreferenceUtil.getInstance(context).putBoolean("isGood",true);
					PreferenceUtil.getInstance(context).putBoolean("isExitGood",true);
				}
			}
		});

		threeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
				// In confirm mode this button is cancel and only closes the dialog; in rating mode
				// "later" exits without setting any flag, so the prompt appears again on the next
				// exit.
				if(!isGood){
					if(ToolUtils.basicAdSwitcher()){
						((Activity)context).finish();
						System.exit(0);
					}else{
						((Activity)context).finish();
						System.exit(0);
					}
				}
			}
		});
	}
}
