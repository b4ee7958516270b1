/*
 * Runs the text-frame editing panel: a one-row grid of frame drawables, four rulers for text
 * padding, a background-color dialog, horizontal lists of canvas border and mask backgrounds, and
 * three rotation buttons. Nearly every action writes to static state on MainFragment, either
 * chooseEdit's frame, color, padding and alpha or the backgrounds of biankuangRLayout and
 * maskLayout. Handlers that edit chooseEdit usually call isNeedAddedEdit first, so
 * PropertyFragment gets an edit when its list is empty. Picking a frame or a color also reloads
 * the padding rulers from textMPadding, so each frame starts from its own padding preset.
 */
package com.talviria.app.textimage.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lost.zou.scaleruler.view.DecimalScaleRulerView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.share.cool.PixelUtil;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.adapter.EditFrameAdapter;
import com.talviria.app.textimage.adapter.EditFrameColorAdapter;
import com.talviria.app.textimage.adapter.ItemBgKuangAdapter;
import com.talviria.app.textimage.adapter.ItemMaskAdapter;
import com.talviria.app.textimage.beautyimg.ThumbnailCallback;
import com.talviria.app.textimage.beautyimg.ThumbnailItem;
import com.talviria.app.textimage.util.ColorUtil;
import com.talviria.app.textimage.util.ToolUtils;
import com.talviria.app.textimage.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FrameTextFragment extends Fragment {
	private static final String TAG = "NomalGlFragment";

	/**
	 * Frame drawables in grid order; index 0 is the no-frame cell and index 1 opens the color
	 * dialog instead of applying a frame, so only indexes 2 and up reach setTextFrame. The 32
	 * entries line up one to one with the rows of textMPadding.
	 */
	private int[] frameTextResource = new int[]{R.drawable.transframe_icon, R.drawable.textkuang100,
			R.drawable.textkuang1, R.drawable.textkuang2,
			R.drawable.textkuang3, R.drawable.textkuang4,
			R.drawable.textkuang5, R.drawable.textkuang6,
			R.drawable.textkuang7, R.drawable.textkuang8,
			R.drawable.textkuang9, R.drawable.textkuang10,
			R.drawable.textkuang11, R.drawable.textkuang12,
			R.drawable.textkuang13, R.drawable.textkuang14,
			R.drawable.textkuang15, R.drawable.textkuang16,
			R.drawable.textkuang17, R.drawable.textkuang18,
			R.drawable.textkuang19, R.drawable.textkuang20,
			R.drawable.textkuang21, R.drawable.textkuang22,
			R.drawable.textkuang23, R.drawable.textkuang24,
			R.drawable.textkuang25, R.drawable.textkuang26,
			R.drawable.textkuang27, R.drawable.textkuang28,
			R.drawable.textkuang29, R.drawable.textkuang30};
	/**
	 * Padding presets indexed like frameTextResource: element 0 feeds the left and right rulers,
	 * element 1 the top and bottom ones. Row 0 is used when no frame is set and row 1 when a
	 * background color is chosen; for example frame position 5 loads 20 horizontally and 12
	 * vertically.
	 */
	public int[][] textMPadding = new int[][]{{5, 0}, {5, 5}, {8, 15}, {5, 8},
			{5, 36}, {20, 12}, {16, 18}, {15, 0}, {12, 0}, {12, 20}, {15, 5}, {5, 0},
			{18, 9}, {15, 10}, {5, 18}, {5, 0}, {5, 56}, {21, 10}, {5, 10}, {5, 10},
			{5, 0}, {36, 32}, {25, 42}, {5, 0}, {5, 5}, {5, 20}, {5, 30},
			{14, 10}, {5, 10}, {5, 35}, {5, 0}, {5, 0}};
	GridView textFrameGrid;
	/**
	 * Assigned only when showColorDialog inflates the dialog, as are editBgTrans and textAdapter;
	 * each new dialog replaces them.
	 */
	GridView editBgColorGrid;

	EditFrameAdapter editFrameAdapter;
	EditFrameColorAdapter textAdapter;

	DecimalScaleRulerView textPaddingL;
	DecimalScaleRulerView textPaddingR;
	DecimalScaleRulerView textPaddingT;
	DecimalScaleRulerView textPaddingB;

	DecimalScaleRulerView editBgTrans;

	DialogPlus dialogPlus;

	TextView transparentText;

	private ListView contentList;

	MainFragment customBgFragment;

	/**
	 * Last border index picked in the horizontal list, or -1 once the border is cleared through
	 * the adapter callback.
	 */
	int allBgKuangPos;

	RecyclerView textKuangRv;
	private ItemBgKuangAdapter allBgKuangAdapter;

	RecyclerView maskRv;
	private ItemMaskAdapter itemMaskAdapter;

	public static FrameTextFragment newInstance() {
		return new FrameTextFragment();
	}


	public FrameTextFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Gives the rotation buttons a target; until it is set those buttons do nothing.
	 */
	public void setCustomBgFragment(MainFragment customBgFragment) {
		this.customBgFragment = customBgFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {


		View view = inflater.inflate(R.layout.editframe_fg, null);

		contentList = (ListView) view.findViewById(R.id.content_lv);

		transparentText = (TextView) view.findViewById(R.id.deletetextkuang_tv);
		textFrameGrid = (GridView) view.findViewById(R.id.editframe_gv);
		textPaddingL = (DecimalScaleRulerView) view.findViewById(R.id.text_paddinglr_dsr);
		textPaddingT = (DecimalScaleRulerView) view.findViewById(R.id.text_paddingtb_dsr);
		textPaddingR = (DecimalScaleRulerView) view.findViewById(R.id.text_paddingrl_dsr);
		textPaddingB = (DecimalScaleRulerView) view.findViewById(R.id.text_paddingbt_dsr);
		// Must come after the lookups above, since it configures the frame grid, the transparent
		// button and all four padding rulers.
		setInitView();

		textKuangRv = (RecyclerView) view.findViewById(R.id.allthumbnails);
		LinearLayoutManager kuangLayoutManager = new LinearLayoutManager(getActivity());
		kuangLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		kuangLayoutManager.scrollToPosition(0);
		textKuangRv.setLayoutManager(kuangLayoutManager);
		textKuangRv.setHasFixedSize(true);
		// Runs after the layout manager is set on textKuangRv, because the method attaches its
		// adapter to that field.
		bindDataToAllBgKuangAdapter(getActivity());

		TextView alldeletekuangTv = (TextView) view.findViewById(R.id.alldeletekuang_tv);
		// Clears the canvas border and drops the list's highlight; allBgKuangPos is left as it
		// was, since only the adapter callback updates it.
		alldeletekuangTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setBackground exists only from API 16, so the other branch uses the deprecated
				// setBackgroundDrawable; both pass null to remove the background.
				if (ToolUtils.isMoreSDKVersion(16)) {
					MainFragment.biankuangRLayout.setBackground(null);
				} else {
					MainFragment.biankuangRLayout.setBackgroundDrawable(null);
				}
				allBgKuangAdapter.setChoosedPostion(-1);
			}
		});


		maskRv = (RecyclerView) view.findViewById(R.id.mask_rv);
		LinearLayoutManager maskLayoutManager = new LinearLayoutManager(getActivity());
		maskLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		maskLayoutManager.scrollToPosition(0);
		maskRv.setLayoutManager(maskLayoutManager);
		maskRv.setHasFixedSize(true);
		bindDataToItemMaskAdapter(getActivity());

		TextView deletemaskkuangTv = (TextView) view.findViewById(R.id.deletemask_tv);
		// Works like the border clear button, but for MainFragment.maskLayout and the mask list's
		// highlight.
		deletemaskkuangTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ToolUtils.isMoreSDKVersion(16)) {
					MainFragment.maskLayout.setBackground(null);
				} else {
					MainFragment.maskLayout.setBackgroundDrawable(null);
				}
				itemMaskAdapter.setChoosedPostion(-1);
			}
		});

		TextView changedirection90Tv = (TextView) view.findViewById(R.id.height_90_tv);
		TextView changedirection180Tv = (TextView) view.findViewById(R.id.height_180_tv);
		TextView changedirection270Tv = (TextView) view.findViewById(R.id.height_270_tv);
		// The buttons differ only in the fixed angle, 90, 180 or 270, passed to rotateImage.
		changedirection90Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set by MainFragment.initFragmentList; rotates the picture background shown on
				// the canvas.
				if (customBgFragment != null) {
					customBgFragment.rotateImage(90);
				}
			}
		});

		changedirection180Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customBgFragment != null) {
					customBgFragment.rotateImage(180);
				}
			}
		});

		changedirection270Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customBgFragment != null) {
					customBgFragment.rotateImage(270);
				}
			}
		});

		return view;
	}

	/**
	 * Wraps each id in ColorUtil.allBgKuangResources in a ThumbnailItem in order, so a list
	 * position equals an index into that array, which the click callback relies on.
	 */
	private void bindDataToAllBgKuangAdapter(Context context) {
		List<ThumbnailItem> thumbs = new ArrayList<>();
		for (int i = 0; i < ColorUtil.allBgKuangResources.length; i++) {
			ThumbnailItem tI = new ThumbnailItem();
			tI.resourceId = ColorUtil.allBgKuangResources[i];
			thumbs.add(tI);
		}
		allBgKuangAdapter = new ItemBgKuangAdapter(context, thumbs, new ThumbnailCallback() {

			@Override
			public void onThumbnailClick(int position) {
				// The adapter reports -1 for a deselect; any other position indexes
				// ColorUtil.allBgKuangResources directly and becomes the canvas border background.
				if (position == -1) {
					allBgKuangPos = -1;

					if (ToolUtils.isMoreSDKVersion(16)) {
						MainFragment.biankuangRLayout.setBackground(null);
					} else {
						MainFragment.biankuangRLayout.setBackgroundDrawable(null);
					}


				} else {
					allBgKuangPos = position;
					MainFragment.biankuangRLayout.setBackgroundResource(ColorUtil.allBgKuangResources[allBgKuangPos]);
				}
			}

			@Override
			public void onRemoveClick(int position) {

			}
		});
		textKuangRv.setAdapter(allBgKuangAdapter);
		// Starts with nothing highlighted, whatever border the canvas already shows.
		allBgKuangAdapter.setChoosedPostion(-1);
	}


	/**
	 * Builds the mask list the same way from ColorUtil.itemMaskResources; positions index that
	 * array and -1 clears MainFragment.maskLayout.
	 */
	private void bindDataToItemMaskAdapter(Context context) {
		List<ThumbnailItem> thumbs = new ArrayList<>();
		for (int i = 0; i < ColorUtil.itemMaskResources.length; i++) {
			ThumbnailItem tI = new ThumbnailItem();
			tI.resourceId = ColorUtil.itemMaskResources[i];
			thumbs.add(tI);
		}
		itemMaskAdapter = new ItemMaskAdapter(context, thumbs, new ThumbnailCallback() {

			@Override
			public void onThumbnailClick(int position) {
				if (position == -1) {
					if (ToolUtils.isMoreSDKVersion(16)) {
						MainFragment.maskLayout.setBackground(null);
					} else {
						MainFragment.maskLayout.setBackgroundDrawable(null);
					}
				} else {
					MainFragment.maskLayout.setBackgroundResource(ColorUtil.itemMaskResources[position]);
				}
			}

			@Override
			public void onRemoveClick(int position) {

			}
		});
		maskRv.setAdapter(itemMaskAdapter);
		itemMaskAdapter.setChoosedPostion(-1);
	}

	/**
	 * Lets other code redraw the frame grid after chooseEdit changes; before onCreateView the
	 * adapter is null and the call does nothing.
	 */
	public void updateSetting() {
		if (editFrameAdapter != null) {
			editFrameAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Wires the frame grid with 80dp cells and 10dp gaps, the transparent button and the four
	 * padding rulers.
	 */
	private void setInitView() {
		initSettextFrameGrid(PixelUtil.dp2PixelINT(80, getActivity()), PixelUtil.dp2PixelINT(10, getActivity()));
		transparentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				transparentFrame();
			}
		});

		textPaddingL.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(26, getActivity()),
				PixelUtil.dp2PixelINT(16, getActivity()), PixelUtil.dp2PixelINT(8, getActivity()),
				PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
		// These starting values hold only until changeFrametextMPadding re-initialises every ruler
		// on a frame or color choice, then with 100 as the third argument for left and right and
		// 120 for top and bottom.
		textPaddingL.initViewParam(15, 5, 80, 10);
		textPaddingL.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {

			@Override
			public void onValueChange(float value) {
				// Ruler values are in dp and are converted to pixels before reaching chooseEdit;
				// isNeedAddedEdit runs first to add an edit when the list is empty.
				isNeedAddedEdit();
				MainFragment.chooseEdit.setPaddingL(PixelUtil.dp2PixelINT(value, getActivity()));
			}
		});
		textPaddingR.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(26, getActivity()),
				PixelUtil.dp2PixelINT(16, getActivity()), PixelUtil.dp2PixelINT(8, getActivity()),
				PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
		textPaddingR.initViewParam(15, 5, 80, 10);
		textPaddingR.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {

			@Override
			public void onValueChange(float value) {
				isNeedAddedEdit();
				MainFragment.chooseEdit.setPaddingR(PixelUtil.dp2PixelINT(value, getActivity()));
			}
		});
		textPaddingT.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(26, getActivity()),
				PixelUtil.dp2PixelINT(16, getActivity()), PixelUtil.dp2PixelINT(8, getActivity()),
				PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
		textPaddingT.initViewParam(6, 0, 100, 10);
		textPaddingT.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {

			@Override
			public void onValueChange(float value) {
				isNeedAddedEdit();
				MainFragment.chooseEdit.setPaddingT(PixelUtil.dp2PixelINT(value, getActivity()));
			}
		});
		textPaddingB.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(26, getActivity()),
				PixelUtil.dp2PixelINT(16, getActivity()), PixelUtil.dp2PixelINT(8, getActivity()),
				PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
		textPaddingB.initViewParam(6, 0, 100, 10);
		textPaddingB.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {

			@Override
			public void onValueChange(float value) {
				isNeedAddedEdit();
				MainFragment.chooseEdit.setPaddingB(PixelUtil.dp2PixelINT(value, getActivity()));
			}
		});
	}


	/**
	 * Removes both the frame and the background color from chooseEdit and returns the padding
	 * rulers to row 0.
	 */
	private void transparentFrame() {
		MainFragment.chooseEdit.setTextFrame(-1, false);
		MainFragment.chooseEdit.framePos = -1;
		MainFragment.chooseEdit.colorPos = -1;
		// Alpha 00 makes the background fully transparent.
		MainFragment.chooseEdit.setTextBgColor(Color.parseColor("#00000000"));
		// textAdapter stays null until the color dialog has been opened once.
		if (textAdapter != null) {
			textAdapter.notifyDataSetChanged();
		}
		changeFrametextMPadding(0);
		editFrameAdapter.notifyDataSetChanged();
	}

	/**
	 * When PropertyFragment.customEditList is empty, adds one edit on MainFragment.customLayout,
	 * then passes the list to ViewUtils.setCurrentEdit with both flags true. Both steps need
	 * getPropertyFragment to be non-null, and nothing happens while MainFragment.mainFragment is
	 * null.
	 */
	private void isNeedAddedEdit() {
		if (MainFragment.mainFragment != null) {
			if (PropertyFragment.customEditList.size() < 1) {
				if (MainFragment.mainFragment.getPropertyFragment() != null) {
					MainFragment.mainFragment.getPropertyFragment().addEdit(MainFragment.customLayout, 0);
				}
			}
			if (MainFragment.mainFragment.getPropertyFragment() != null) {
				ViewUtils.setCurrentEdit(MainFragment.hvScrollView,
						PropertyFragment.customEditList,
						MainFragment.mainFragment.getPropertyFragment(),
						true, true);
			}
		}
	}

	/**
	 * Lays every frame out in one row: the grid is made (width + margin) * length pixels wide,
	 * with one column per item and no stretching. With 32 frames, 80px cells and 10px gaps it is
	 * 90 * 32 = 2880px wide.
	 */
	private void initSettextFrameGrid(int width, int margin) {
		int length = frameTextResource.length;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(width + margin) * length, ViewGroup.LayoutParams.MATCH_PARENT);
		textFrameGrid.setLayoutParams(params);
		textFrameGrid.setColumnWidth(width);
		textFrameGrid.setHorizontalSpacing(margin);
		textFrameGrid.setStretchMode(GridView.NO_STRETCH);
		textFrameGrid.setNumColumns(length);
		editFrameAdapter = new EditFrameAdapter(getActivity(), frameTextResource);
		textFrameGrid.setAdapter(editFrameAdapter);
		textFrameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// Position 0 clears everything, 1 opens the color dialog, and higher positions
				// apply frameTextResource[position].
				isNeedAddedEdit();
				if (position == 0) {
					transparentFrame();
					changeFrametextMPadding(0);
				} else if (position == 1) {
					showColorDialog(getActivity());
				} else {
					// When oritation is 1 the frame is refused with a toast, and the early return
					// skips the grid refresh below.
					if (MainFragment.chooseEdit.oritation == 1) {
						ToolUtils.showToast(getActivity(), getResources().getString(R.string.verticalnokuang));
						return;
					}

					// Tapping the frame already applied toggles it off and restores padding row 0;
					// tapping position 5 twice first sets textkuang4 with padding 20 and 12, then
					// clears it.
					if (MainFragment.chooseEdit.framePos == position) {
						MainFragment.chooseEdit.setTextFrame(-1, false);
						MainFragment.chooseEdit.framePos = -1;
						changeFrametextMPadding(0);
					} else {
						MainFragment.chooseEdit.framePos = position;
						MainFragment.chooseEdit.setTextFrame(frameTextResource[position], false);
						changeFrametextMPadding(position);
					}
				}
				editFrameAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Sizes the color grid like the frame grid, one row of ColorUtil.colors.length cells, but at a
	 * fixed 60dp height. It needs editBgColorGrid and editBgTrans from showColorDialog.
	 */
	private void initBgColorGrid(int width, int margin) {
		int size = ColorUtil.colors.length;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(width + margin) * size, PixelUtil.dp2PixelINT(60, getActivity()));
		editBgColorGrid.setLayoutParams(params);
		editBgColorGrid.setColumnWidth(width);
		editBgColorGrid.setHorizontalSpacing(margin);
		editBgColorGrid.setStretchMode(GridView.NO_STRETCH);
		editBgColorGrid.setNumColumns(size);

		textAdapter = new EditFrameColorAdapter(getActivity());
		editBgColorGrid.setAdapter(textAdapter);
		editBgColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// Tapping the chosen color again clears it; otherwise framePos is set to 1, the
				// frame grid cell that opens this dialog, and padding row 1 is loaded.
				if (MainFragment.chooseEdit.colorPos == position) {
					MainFragment.chooseEdit.colorPos = -1;
					MainFragment.chooseEdit.framePos = -1;
					MainFragment.chooseEdit.setTextBgColor(Color.parseColor("#00000000"));
					changeFrametextMPadding(0);
				} else {
					changeFrametextMPadding(1);
					MainFragment.chooseEdit.colorPos = position;
					MainFragment.chooseEdit.framePos = 1;
					MainFragment.chooseEdit.setTextBgColor(ColorUtil.colors[position]);
				}
				textAdapter.notifyDataSetChanged();
				// Both grids are refreshed because a tap changes colorPos and framePos together.
				editFrameAdapter.notifyDataSetChanged();
			}
		});

		editBgTrans.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(42, getActivity()),
				PixelUtil.dp2PixelINT(28, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()),
				PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(18, getActivity()));
		editBgTrans.initViewParam(100, 0, 100, 10);
		editBgTrans.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {

			@Override
			public void onValueChange(float value) {
				// Scales the ruler value as a percentage of 255; 50 gives 255 * 50 / 100 = 127.5,
				// truncated to 127.
				MainFragment.chooseEdit.setColorAlpha((int) (255 * value / 100));
			}
		});
	}

	/**
	 * Reloads all four rulers from textMPadding[i], where i is a frame position, 0 for no frame or
	 * 1 for a color; i must be below 32.
	 */
	private void changeFrametextMPadding(int i) {
		textPaddingL.initViewParam(textMPadding[i][0], textMPadding[i][0], 100, 10);
		textPaddingR.initViewParam(textMPadding[i][0], textMPadding[i][0], 100, 10);
		textPaddingT.initViewParam(textMPadding[i][1], textMPadding[i][1], 120, 10);
		textPaddingB.initViewParam(textMPadding[i][1], textMPadding[i][1], 120, 10);
	}


	/**
	 * Builds and shows a new bottom DialogPlus on each call, then finds its views in the holder's
	 * inflated view; initBgColorGrid comes last because it uses the grid and ruler fields set
	 * here.
	 */
	private void showColorDialog(Context c) {

		DialogPlusBuilder builder = DialogPlus.newDialog(getActivity());
		builder.setContentHolder(new ViewHolder(R.layout.editframe_bg_color_dialog));
		builder.setGravity(Gravity.BOTTOM);
		builder.setOverlayBackgroundResource(R.color.dialogplus_transparent_overlay);
		dialogPlus = builder.create();
		dialogPlus.show();
		View holderView = builder.getHolder().getInflatedView();
		editBgColorGrid = (GridView) holderView.findViewById(R.id.colorbg_gv);
		ImageView titleIv = (ImageView) holderView.findViewById(R.id.title_iv);
		editBgTrans = (DecimalScaleRulerView) holderView.findViewById(R.id.ruler_textsize);
		titleIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
			}
		});
		initBgColorGrid(PixelUtil.dp2PixelINT(60, getActivity()), PixelUtil.dp2PixelINT(5, getActivity()));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
