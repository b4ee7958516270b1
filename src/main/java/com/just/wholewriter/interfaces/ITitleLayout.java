/*
 * Declares setup hooks that each receive a group of Android views (image views, text views,
 * container views) so an implementer can configure them region by region.
 */
package com.just.wholewriter.interfaces;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ITitleLayout {
	public void initLeft(ImageView backimageView,TextView leftText, View leftLayout);
	public void initMiddle(TextView middleText);
	public void initRight(ImageView rightImageView,TextView rightText,View rightLayout);
	public void initLeftFlag(ImageView leftFlagImageView);
	public void initRightFlag(ImageView rightFlagimageView);
	public void initRefushImageView(ImageView rightImageView);
	public void initCenterImv(ImageView centerImv);
}
