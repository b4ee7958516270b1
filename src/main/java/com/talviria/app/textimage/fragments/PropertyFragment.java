/*
 * Runs the text property panel: its rulers and check boxes write margin, opacity, line and letter
 * spacing, size, rotation, style, alignment and arrangement onto whichever SEditText
 * MainFragment.chooseEdit holds. A touch release on a line reads that line's state back into the
 * panel through updateEditSetting. onCreateView binds the controls and calls setInitView, which
 * restores bold and italic from preferences, wires listeners on the starting edit and sets up each
 * ruler; every ruler callback first runs isNeedAddedEdit so that a line exists and is current.
 * addEdit builds further lines, adds them to MainFragment.customLayout and appends them to the
 * static customEditList, which the alignment, arrangement and whetherShowPieLie code read.
 */
package com.talviria.app.textimage.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lost.zou.scaleruler.view.DecimalScaleRulerView;
import com.share.cool.PixelUtil;
import com.share.cool.PreferenceUtil;
import com.thuytrinh.android.collageviews.EditMultiTouchListener;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.obj.OneTextObj;
import com.talviria.app.textimage.util.SEditText;
import com.talviria.app.textimage.util.Text3DUtils;
import com.talviria.app.textimage.util.ToolUtils;
import com.talviria.app.textimage.util.ViewUtils;
import com.talviria.app.textimage.widgt.TouchSizeListener;

import java.util.ArrayList;
import java.util.List;

import static com.talviria.app.textimage.fragments.MainFragment.chooseEdit;
import static com.talviria.app.textimage.fragments.MainFragment.customBgLayout;
import static com.talviria.app.textimage.fragments.MainFragment.customLayout;
import static com.talviria.app.textimage.fragments.MainFragment.hvScrollView;

/**
 * 属性fragment
 */
public class PropertyFragment extends BaseSimpleFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Static, so it outlives any one fragment instance and is shared by all of them. Lines are
     * kept in the order they were added; setCustomEdit empties the list, and addEdit appends to
     * it.
     */
    public static List<SEditText> customEditList = new ArrayList<>();
    /**
     * Gesture callbacks from lines built by addEdit are forwarded here. The field is read when
     * each event arrives, so a listener set after a line was created still receives that line's
     * events; while it is null, events are dropped.
     */
    private TouchSizeListener touchSizeListener;
    private DecimalScaleRulerView margins;
    private DecimalScaleRulerView touming;
    private SEditText customEdit;
    private DecimalScaleRulerView lineSpaceing;
    private DecimalScaleRulerView textSpaceing;
    private DecimalScaleRulerView textSizeRule;
    private DecimalScaleRulerView textSizeRotate;
    /**
     * Optional companions that updateEditSetting refreshes after the chosen line changes; either
     * one may stay null and is then skipped.
     */
    private ColorFragment colorFragment;
    private FrameTextFragment frameTextFragment;
    private TextView addEditText;
    private TextView addVEditText;
    private CheckBox blodCheck, xietiCheck;
    /**
     * The arrangement, alignment and centring boxes act through onClick rather than a
     * checked-change listener. Their setChecked calls elsewhere in this class therefore only
     * change what is shown and never start an action.
     */
    private CheckBox shuxiaCheck, shutopCheck, henyouCheck, henzuoCheck, zuoduiqiCheck,
            youduiqiCheck, juzhongCheck, henzhongCheck, shuzhongCheck, zhentizhongCheck;
    private static final String TAG = "PropertyFragment";
    private LinearLayout bottomLayout;
    /**
     * Shown or hidden by whetherShowPieLie according to how many lines of each orientation exist.
     */
    private LinearLayout paiLieLayout, henXiangLayout, shuxiangLayout;
    /**
     * Time of the last text change that was handled. Every text watcher this fragment creates
     * reads and writes it, so a handled change in one line also throttles changes in the other
     * lines.
     */
    private long lastChangeTimestamp;
    private float percent;
    /**
     * Holds the instance most recently made by newInstance.
     */
    static PropertyFragment propertyFragment;
    /**
     * Told by addEdit that a line is being added, before that line is put into customEditList.
     */
    private EditSizeChangeListener editChangeListener;

    /**
     * Builds the fragment and records it in the static propertyFragment field.
     */
    public static PropertyFragment newInstance() {
        propertyFragment = new PropertyFragment();
        return propertyFragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public PropertyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOnTouchSizeListener(TouchSizeListener touchSizeListener) {
        this.touchSizeListener = touchSizeListener;
    }

    /**
     * The edit is also registered in the shared list that alignment and the arrangement section
     * read. It is the first line of a new editor, so lines of an earlier editor are dropped.
     */
    public void setCustomEdit(SEditText customEdit, RelativeLayout customLayout) {
        this.customEdit = customEdit;
        customEditList.clear();
        customEditList.add(customEdit);
    }

    public void setColorFragment(ColorFragment colorFragment) {
        this.colorFragment = colorFragment;
    }

    public void setFrameTextFragment(FrameTextFragment frameTextFragment) {
        this.frameTextFragment = frameTextFragment;
    }

    /**
     * Only bottomLayout is kept; addEdit places new lines in MainFragment.customLayout.
     */
    public void setCustomLayout(RelativeLayout customLayout, LinearLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.property_fragment, null);
        paiLieLayout = (LinearLayout) rootView.findViewById(R.id.pailie_ll);
        henXiangLayout = (LinearLayout) rootView.findViewById(R.id.henxiang_ll);
        shuxiangLayout = (LinearLayout) rootView.findViewById(R.id.shuxiang_ll);
        henzuoCheck = (CheckBox) rootView.findViewById(R.id.henzuo_cb);
        henyouCheck = (CheckBox) rootView.findViewById(R.id.henyou_cb);
        shutopCheck = (CheckBox) rootView.findViewById(R.id.shutop_cb);
        shuxiaCheck = (CheckBox) rootView.findViewById(R.id.shuxia_cb);
        // Clicks on all four arrangement boxes go to onClick.
        henzuoCheck.setOnClickListener(this);
        henyouCheck.setOnClickListener(this);
        shutopCheck.setOnClickListener(this);
        shuxiaCheck.setOnClickListener(this);
        zuoduiqiCheck = (CheckBox) rootView.findViewById(R.id.zuoduiqi_cb);
        youduiqiCheck = (CheckBox) rootView.findViewById(R.id.youduiqi_cb);
        juzhongCheck = (CheckBox) rootView.findViewById(R.id.juzhong_cb);
        zuoduiqiCheck.setOnClickListener(this);
        youduiqiCheck.setOnClickListener(this);
        juzhongCheck.setOnClickListener(this);
        henzhongCheck = (CheckBox) rootView.findViewById(R.id.henxiangjuzhong_cb);
        zhentizhongCheck = (CheckBox) rootView.findViewById(R.id.juzhongjiaozhun_cb);
        shuzhongCheck = (CheckBox) rootView.findViewById(R.id.shuxiangjuzhong_cb);
        henzhongCheck.setOnClickListener(this);
        zhentizhongCheck.setOnClickListener(this);
        shuzhongCheck.setOnClickListener(this);
        blodCheck = (CheckBox) rootView.findViewById(R.id.textblod_cb);
        xietiCheck = (CheckBox) rootView.findViewById(R.id.textxieti_cb);
        // Unlike the other boxes, bold and italic react to checked-state changes, so the
        // setChecked(true) calls in setInitView also restyle chooseEdit and save the preference
        // again.
        blodCheck.setOnCheckedChangeListener(this);
        xietiCheck.setOnCheckedChangeListener(this);
        margins = (DecimalScaleRulerView) rootView.findViewById(R.id.ruler_margins);
        touming = (DecimalScaleRulerView) rootView.findViewById(R.id.ruler_touming);
        lineSpaceing = (DecimalScaleRulerView) rootView.findViewById(R.id.ruler_linespace);
        textSpaceing = (DecimalScaleRulerView) rootView.findViewById(R.id.ruler_textspace);
        textSizeRotate = (DecimalScaleRulerView) rootView.findViewById(R.id.ruler_textrotate);
        textSizeRule = (DecimalScaleRulerView) rootView.findViewById(R.id.ruler_textsize);

        addVEditText = (TextView) rootView.findViewById(R.id.add_v_edit_tv);
        addVEditText.setOnClickListener(this);
        addEditText = (TextView) rootView.findViewById(R.id.add_edit_tv);
        addEditText.setOnClickListener(this);
        // Must run after every findViewById above, because setInitView configures the rulers and
        // boxes it finds there.
        setInitView();
        return rootView;
    }

    private void setInitView() {

        // Restores the saved state. Checking the box fires onCheckedChanged, and setTypeface
        // returns at once while chooseEdit is still null.
        if (PreferenceUtil.getInstance(getActivity()).getBoolean("isBlod", false)) {
            blodCheck.setChecked(true);
        }
        if (PreferenceUtil.getInstance(getActivity()).getBoolean("isXieti", false)) {
            xietiCheck.setChecked(true);
        }
        // setCustomEdit is optional. Without it, the line already chosen in MainFragment is the
        // one wired up here.
        if (customEdit == null) {
            customEdit = chooseEdit;
        }
        if (customEdit != null) {
            // The inner listener returns false and so does not consume the event. Only on the
            // finger release does the panel reload the line's settings and clear the arrangement
            // boxes for that line's orientation.
            customEdit.setOnTouchListener(new EditMultiTouchListener(getActivity(), new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        updateEditSetting(customEdit);
                        // Orientation 1 is the kind made by the add_v_edit_tv button; its top and
                        // bottom boxes are cleared, and for any other orientation the left and
                        // right boxes are cleared.
                        if (customEdit.oritation == 1) {
                            shutopCheck.setChecked(false);
                            shuxiaCheck.setChecked(false);
                        } else {
                            henyouCheck.setChecked(false);
                            henzuoCheck.setChecked(false);
                        }
                    }
                    return false;
                }
            }, customEdit));
            customEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A change whose whole text equals the last text handled is ignored.
                    if (customEdit.lastText != null && s.toString().equals(customEdit.lastText)) {
                        return;
                    }
                    // Changes within 200 ms of the last handled change are dropped. The timestamp
                    // is only updated at the end of this method, so a change that returns early
                    // (English input, a repeat) does not restart the window.
                    if (System.currentTimeMillis() - lastChangeTimestamp < 200) {
                        return;
                    }
                    // Recorded before processing, so a change to the same content that the
                    // restyling below may cause stops at the check above.
                    customEdit.lastText = s.toString();

                    // The per-character mode is taken from the currently chosen line, not from
                    // customEdit.
                    if (chooseEdit.isDanZi) {
                        updateDanzi(customEdit, s, start, before, count, customEdit.getSelectionStart());
                        // Puts the cursor after the inserted text: inserting 2 characters at index
                        // 3 leaves it at 5.
                        customEdit.setSelection(start + count);
                    } else {
                        // Insertions that contain English characters skip restyling and also leave
                        // the timestamp unchanged.
                        if (count > 0) {
                            if (ToolUtils.isContainEnglishStr(s.subSequence(start, start + count).toString())) {
                                return;
                            }
                        }
                        // Restyles the whole text without a callback; the cursor is then put back
                        // after the inserted run.
                        customEdit.updateSpanStyle(null, false);
                        customEdit.setSelection(start + count);
                    }
                    lastChangeTimestamp = System.currentTimeMillis();
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The hint is copied to the two border overlays as well, so all three show it
                    // only while the text is empty.
                    if (ToolUtils.isNullOrEmpty(customEdit.getText().toString())) {
                        customEdit.setHint("点此输入文字~");
                        customEdit.thirdBorderText.setHint("点此输入文字~");
                        customEdit.borderText.setHint("点此输入文字~");
                    } else {
                        customEdit.setHint("");
                        customEdit.thirdBorderText.setHint("");
                        customEdit.borderText.setHint("");
                    }
                }
            });
            customEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Only arc-style lines react. When focus is lost, text and hint become fully
                    // transparent; when it returns, both take the saved "editTextColor", or
                    // edit_default_color when none is saved.
                    if (customEdit.isArc) {
                        if (!hasFocus) {
                            customEdit.setTextColor(Color.parseColor("#00000000"));
                            customEdit.setHintTextColor(Color.parseColor("#00000000"));
                        } else {
                            // From API 23 the colour is resolved with the theme-aware
                            // getColor(int, Theme); older versions use the one-argument form.
                            if (ToolUtils.isMoreSDKVersion(23)) {
                                customEdit.setHintTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color, null)));
                                customEdit.setTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color, null)));
                            } else {
                                customEdit.setHintTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)));
                                customEdit.setTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)));
                            }

                        }

                    }
                }
            });
        }
        // All six rulers use the same six sizes, each given in dp and converted to pixels for this
        // screen.
        margins.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(20, getActivity()),
                PixelUtil.dp2PixelINT(10, getActivity()), PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
        // The starting value 0 is also the one addEdit resets this ruler to for a new line.
        margins.initViewParam(0, 0, 100, 10);
        margins.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // Makes sure a line exists and is registered as current before chooseEdit is used.
                isNeedAddedEdit();
                RelativeLayout.LayoutParams layoutParmas = (RelativeLayout.LayoutParams) chooseEdit.getLayoutParams();
                // The ruler value is in dp and is applied to both sides. For example 12.5 at
                // density 2 gives 25 px on each side, while chooseEdit.margin stores the truncated
                // 12.
                layoutParmas.leftMargin = (int) PixelUtil.dp2Pixel(value, getActivity());
                layoutParmas.rightMargin = (int) PixelUtil.dp2Pixel(value, getActivity());
                chooseEdit.setLayoutParams(layoutParmas);
                chooseEdit.margin = (int) value;
            }
        });

        touming.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(20, getActivity()),
                PixelUtil.dp2PixelINT(10, getActivity()), PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
        touming.initViewParam(100, 0, 100, 10);
        touming.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                isNeedAddedEdit();
                // The 0–100 ruler is mapped onto view alpha 0–1: 75 becomes 0.75 here and 75 in
                // the line's alpha field. updateEditSetting reverses this by multiplying
                // getAlpha() by 100.
                chooseEdit.setAlpha(value / 100);
                chooseEdit.alpha = (int) value;
            }
        });

        lineSpaceing.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(20, getActivity()),
                PixelUtil.dp2PixelINT(10, getActivity()), PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
        // Starts at 10, the value marked with the special label below and the value addEdit resets
        // to.
        lineSpaceing.initViewParam(10, 0, 40, 10);
        lineSpaceing.setSpecialText(10, "正常");
        lineSpaceing.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                isNeedAddedEdit();
                RelativeLayout.LayoutParams layoutParmas = (RelativeLayout.LayoutParams) chooseEdit.getLayoutParams();
                // The value is added as extra pixels between lines, with the multiplier kept at 1,
                // so 10 adds 10 px to each line's height.
                chooseEdit.setLineSpacing(value, 1);

            }
        });

        textSpaceing.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(20, getActivity()),
                PixelUtil.dp2PixelINT(10, getActivity()), PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
        textSpaceing.initViewParam(10, 0, 50, 10);
        textSpaceing.setSpecialText(10, getResources().getString(R.string.zhengchang));
        textSpaceing.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                isNeedAddedEdit();
                // Letter spacing is refused with a message for orientation 1 lines.
                if (chooseEdit.oritation == 1) {
                    ToolUtils.showToast(getActivity(), getResources().getString(R.string.verticalnomargin));
                    return;
                }
                // A jump of more than 2 from the value at the last full restyle rebuilds the spans
                // and hands setSpacing to updateSpanStyle as its callback; smaller steps only call
                // setSpacing. For example, with last3dValue 10, moving to 13 restyles and stores
                // 13, then moving to 14 sets spacing directly.
                if (Math.abs(value - last3dValue) > 2) {
                    chooseEdit.updateSpanStyle(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chooseEdit.setSpacing(value);
                        }
                    }, false);
                    last3dValue = value;
                } else {
                    chooseEdit.setSpacing(value);
                }
            }
        });

        textSizeRule.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(20, getActivity()),
                PixelUtil.dp2PixelINT(10, getActivity()), PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
        // Starts at 24, the sp size addEdit gives each new line.
        textSizeRule.initViewParam(24, 2, 180, 10);
        textSizeRule.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override public void onValueChange(float value) {
                isNeedAddedEdit();
                // Per-character lines keep their size; the ruler move is refused with a message.
                if (chooseEdit.isDanZi) {
                    ToolUtils.showToast(getActivity(), getResources().getString(R.string.danzihavenochangesize));
                    return;
                }
                // Applied in sp. updateEditSetting converts the pixel size back to sp when it
                // shows a line's values.
                chooseEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            }
        });

        textSizeRotate.setParam(PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(30, getActivity()), PixelUtil.dp2PixelINT(20, getActivity()),
                PixelUtil.dp2PixelINT(10, getActivity()), PixelUtil.dp2PixelINT(9, getActivity()), PixelUtil.dp2PixelINT(16, getActivity()));
        // The ruler runs from -180 to 180 degrees, and 0 carries the special label.
        textSizeRotate.initViewParam(0, -180, 180, 10);
        textSizeRotate.setSpecialText(0, getResources().getString(R.string.horizonsize));
        textSizeRotate.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                isNeedAddedEdit();
                // Rotates the line by this many degrees about its pivot, which for a view is its
                // centre unless set otherwise.
                chooseEdit.setRotation(value);
            }
        });
    }

    /**
     * Runs before every ruler change is applied.
     */
    private void isNeedAddedEdit() {
        // With no lines registered, a new line of orientation 0 is created first, which also makes
        // it chooseEdit.
        if (customEditList.size() < 1) {
            addEdit(customLayout, 0);
        }
        // Passes the scroll view, all lines and this fragment to ViewUtils.setCurrentEdit.
        ViewUtils.setCurrentEdit(hvScrollView, customEditList, this, false, true);
    }

    /**
     * Keeps oneTextList in step with the characters of a per-character edit: the entries of the
     * before replaced or deleted characters at start go, then one entry per inserted character.
     * When start is beyond the list's size, nothing changes.
     */
    private void updateDanzi(SEditText edit, CharSequence curText, int start, int before, int count, int selPos) {
        // A start past the end of the list, such as after the throttle in a watcher skipped
        // earlier edits, leaves the list unchanged.
        if (edit.oneTextList.size() < start) {
            return;
        } else {
            // Stops early at the end of the list. With 5 entries, start 3 and before 4, only
            // indexes 3 and 4 are removed.
            for (int i = 0; i < before && start < edit.oneTextList.size(); i++) {
                edit.oneTextList.remove(start);
            }
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    OneTextObj oneTextObj;
                    // Each new entry copies the style of the character just before the insertion,
                    // which stays at start - 1 while the run is inserted; at the very start a
                    // default entry is used.
                    if (start > 0) {
                        oneTextObj = copyOneText(edit.oneTextList.get(start - 1));
                    } else {
                        oneTextObj = new OneTextObj();
                    }
                    if (curText != null) {
                        // Takes one UTF-16 unit per entry: inserting "ab" at 2 gives "a" at index
                        // 2 and "b" at index 3, both styled like index 1.
                        oneTextObj.text = curText.toString().substring(start + i, start + i + 1);
                    }
                    edit.oneTextList.add(start + i, oneTextObj);
                }
            }
            // The 3D shape text is rebuilt only when an entry was removed or added.
            if (count > 0 || before > 0) {
                Text3DUtils.setDanZiText3DShapeText(getActivity(), edit);
            }
        }
    }

    /**
     * A null source gives a default entry.
     */
    private OneTextObj copyOneText(OneTextObj source) {
        if (source == null) {
            return new OneTextObj();
        }
        // Copies the style fields one by one; the text field is left for the caller to set.
        OneTextObj oneTextObj = new OneTextObj();
        oneTextObj.backgroundColor = source.backgroundColor;
        oneTextObj.backgroundColorPos = source.backgroundColorPos;
        oneTextObj.douYinColors = source.douYinColors;
        oneTextObj.douYinStyleChoosePos = source.douYinStyleChoosePos;
        oneTextObj.isBlod = source.isBlod;
        oneTextObj.isDouYinChoose = source.isDouYinChoose;
        oneTextObj.isLiTiRandomChoose = source.isLiTiRandomChoose;
        oneTextObj.isMiaoBianRandomChoose = source.isMiaoBianRandomChoose;
        oneTextObj.isQinXie = source.isQinXie;
        oneTextObj.litiColors = source.litiColors;
        oneTextObj.liTiDirection = source.liTiDirection;
        oneTextObj.miaoBianColors = source.miaoBianColors;
        oneTextObj.rotateSize = source.rotateSize;
        oneTextObj.secondBianWidth = source.secondBianWidth;
        oneTextObj.textColor = source.textColor;
        oneTextObj.textColorPos = source.textColorPos;
        oneTextObj.thirdBianWidth = source.thirdBianWidth;
        return oneTextObj;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Letter-spacing ruler value at the last full span restyle; it starts at 0.
     */
    private float last3dValue;

    public void setonEidtChangeListener(EditSizeChangeListener listener) {
        this.editChangeListener = listener;
    }

    /**
     * Makes clickEdit the chosen line, then loads its size, margin, opacity, spacing and rotation
     * into the rulers and asks the colour and frame panels to refresh.
     */
    public void updateEditSetting(SEditText clickEdit) {
        chooseEdit = clickEdit;
        // The size is stored in pixels and shown in sp, the unit the size ruler writes.
        textSizeRule.setValue(PixelUtil.px2sp(clickEdit.getTextSize(), getActivity()));
        // getMarginStart exists from API 17; older versions read leftMargin. Either value is
        // converted from pixels back to dp.
        if (ToolUtils.getAndroidSDKVersion() > 16) {
            margins.setValue(PixelUtil.pixel2Dp(((RelativeLayout.LayoutParams) clickEdit.getLayoutParams()).getMarginStart(), getActivity()));
        } else {
            margins.setValue(PixelUtil.pixel2Dp(((RelativeLayout.LayoutParams) clickEdit.getLayoutParams()).leftMargin, getActivity()));
        }
        // Alpha 0.4 shows as 40 on the 0–100 ruler.
        touming.setValue((clickEdit.getAlpha() * 100));
        lineSpaceing.setValue(clickEdit.lineSpaceing);
        textSpaceing.setValue(clickEdit.textSpaceing);
        if (frameTextFragment != null) {
            frameTextFragment.updateSetting();
        }
        if (colorFragment != null) {
            colorFragment.updateColorAdapter();
        }
        // Rotation comes from the line's rotateSize field, not from getRotation().
        textSizeRotate.setValue(clickEdit.rotateSize);
        // Clearing all three first leaves at most one box checked after the comparison below.
        zuoduiqiCheck.setChecked(false);
        youduiqiCheck.setChecked(false);
        juzhongCheck.setChecked(false);
        System.out.println("dddddd   " + clickEdit.getGravity() + "    " + chooseEdit.getGravity());
        // TextView adds TOP to LEFT or RIGHT, so only the horizontal part is compared. A line's
        // default START matches none of these, and all three boxes stay unchecked.
        int gravity = clickEdit.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.LEFT) {
            zuoduiqiCheck.setChecked(true);
        } else if (gravity == Gravity.RIGHT) {
            youduiqiCheck.setChecked(true);
        } else if (gravity == Gravity.CENTER_HORIZONTAL) {
            juzhongCheck.setChecked(true);
        }
        // The centring boxes are cleared for every line chosen, while previewX and previewY from
        // an earlier centring stay stored on the line.
        henzhongCheck.setChecked(false);
        shuzhongCheck.setChecked(false);
        zhentizhongCheck.setChecked(false);
    }

    /**
     * Creates a line of the given orientation, adds it to rootView, makes it chooseEdit and
     * registers it in customEditList.
     */
    public void addEdit(RelativeLayout rootView, int oritation) {
        // New lines are refused while exactly one line exists and it uses the nested-text style.
        // With an empty list the && stops at the size check, so chooseEdit is not read.
        if (customEditList.size() == 1 && chooseEdit.textParameters.bigTextChoosePos > -1) {
            ToolUtils.showToast(getContext(), "当前使用了字中字，不可以新增输入行，你可以取消字中字或者退出软件重试。");
            return;
        }
        // The starting size of 24 sp matches the size ruler's starting value.
        final SEditText editText = new SEditText(getMyActivity(), oritation);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // The rulers show the new line's defaults: margin 0, opacity 100, and both spacings at 10.
        textSizeRule.setValue(PixelUtil.px2sp(editText.getTextSize(), getActivity()));
        margins.setValue(0);
        touming.setValue(100);
        lineSpaceing.setValue(10);
        textSpaceing.setValue(10);
        // Same release handling as the starting line in setInitView.
        editText.setOnTouchListener(new EditMultiTouchListener(getActivity(), new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    updateEditSetting(editText);
                    if (editText.oritation == 1) {
                        shutopCheck.setChecked(false);
                        shuxiaCheck.setChecked(false);
                    } else {
                        henyouCheck.setChecked(false);
                        henzuoCheck.setChecked(false);
                    }
                }
                return false;
            }
        }, editText));
        // The hint starts out transparent; the delayed task below gives it the text colour.
        editText.setHint(getResources().getString(R.string.touchinputtext));
        editText.setHintTextColor(Color.parseColor("#00000000"));
        // Every gesture is passed on to the fragment's listener when one is set.
        editText.setOnTouchSizeListener(new TouchSizeListener() {
            @Override
            public void onMove() {
                if (touchSizeListener != null) {
                    touchSizeListener.onMove();
                }
            }

            @Override
            public void on2Touch() {
                if (touchSizeListener != null) {
                    touchSizeListener.on2Touch();
                }
            }

            @Override
            public void onUp() {
                if (touchSizeListener != null) {
                    touchSizeListener.onUp();
                }
            }

            @Override
            public void onDown() {
                if (touchSizeListener != null) {
                    touchSizeListener.onDown();
                }
            }

            @Override
            public void onLongClick(SEditText myEdit) {
                if (touchSizeListener != null) {
                    touchSizeListener.onLongClick(myEdit);
                }
            }

            @Override
            public void onDoubleClick(SEditText myEdit) {
                if (touchSizeListener != null) {
                    touchSizeListener.onDoubleClick(myEdit);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Repeated content is ignored, as in the watcher in setInitView.
                if (editText.lastText != null && s.toString().equals(editText.lastText)) {
                    return;
                }
                // This watcher uses a 50 ms window and stamps the time before any early return, so
                // an English insert still restarts the window.
                if (System.currentTimeMillis() - lastChangeTimestamp < 50) {
                    return;
                }
                lastChangeTimestamp = System.currentTimeMillis();
                editText.lastText = s.toString();
                // The mode comes from chooseEdit, not from editText.
                if (chooseEdit.isDanZi) {
                    updateDanzi(editText, s, start, before, count, editText.getSelectionStart());
                    editText.setSelection(start + count);
                } else {
                    if (count > 0) {
                        if (ToolUtils.isContainEnglishStr(s.subSequence(start, start + count).toString())) {
                            return;
                        }
                    }
                    editText.updateSpanStyle(null, false);
                    editText.setSelection(start + count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ToolUtils.isNullOrEmpty(editText.getText().toString())) {
                    editText.setHint("点此输入文字~");
                    editText.thirdBorderText.setHint("点此输入文字~");
                    editText.borderText.setHint("点此输入文字~");
                } else {
                    editText.setHint("");
                    editText.thirdBorderText.setHint("");
                    editText.borderText.setHint("");
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Arc lines hide their text through hideTextForArc when focus is lost and get the
                // saved colour back when it returns.
                if (editText.isArc) {
                    if (!hasFocus) {
                        editText.hideTextForArc();
                    } else {
                        if (ToolUtils.isMoreSDKVersion(23)) {
                            editText.setTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color, null)));
                            editText.setHintTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color, null)));
                        } else {
                            editText.setTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)));
                            editText.setHintTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)));
                        }

                    }
                }
            }
        });
        // A font is applied only when one has been saved.
        try {
            if (PreferenceUtil.getInstance(getActivity()).getString("text_Font", null) != null)
                ToolUtils.setTypeface(getActivity(), editText, PreferenceUtil.getInstance(getActivity()).getString("text_Font", PreferenceUtil.getInstance(getActivity()).getString("text_Font", null)));
        } catch (Exception ex) {
            // If applying the saved font fails, the default font name is saved instead for later
            // lines.
            PreferenceUtil.getInstance(getActivity()).putString("text_Font", "xingkai.ttf");
        }
        editText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        editText.setBackgroundColor(Color.parseColor("#00000000"));
        // The layout params given to addView are the ones the line keeps.
        rootView.addView(editText, layoutParmas);
        // Made current before the colour step below, which works on chooseEdit.
        chooseEdit = editText;
        // The handler runs on the thread that calls addEdit. The 50 ms delay lets a layout pass
        // measure the line, since getWidth and getHeight are 0 before one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ToolUtils.isMoreSDKVersion(23)) {
                    editText.setTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color, null)));
                    editText.setHintTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color, null)));
                } else {
                    editText.setTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)));
                    editText.setHintTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)));
                }
                // Centres the line in the visible area: with scrollX 300, screen width 1080 and
                // line width 400, x is 300 + 340 = 640. Vertically the scroll view's height is
                // used instead of the screen's.
                ViewUtils.setRelativeViewLp(editText, hvScrollView.getScrollX() + (PixelUtil.getScreenWH(getContext())[0] - editText.getWidth()) / 2,
                        hvScrollView.getScrollY() + (hvScrollView.getHeight() - editText.getHeight()) / 2);
            }
        }, 50);
        // A saved colour other than the default is applied at once, and the cursor moves to the
        // end of the text.
        if (PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)) != getActivity().getResources().getColor(R.color.edit_default_color)) {
            setEditTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)));
        }

        // The listener runs before the line is put into customEditList.
        if (editChangeListener != null) {
            editChangeListener.onadd();
        }
        // Appended last, then the arrangement section is recalculated with the new count.
        customEditList.add(editText);
        whetherShowPieLie();
    }

    /**
     * Acts on chooseEdit, not on a passed line.
     */
    private void setEditTextColor(int color) {
        chooseEdit.setTextColor(color);
        chooseEdit.setMyHintTextColor(color);
        chooseEdit.setSelection(chooseEdit.getText().toString().length());
    }

    /**
     * Lets other screens move the size ruler.
     */
    public void setTextSizeRule(int value) {
        textSizeRule.setValue(value);
    }

    /**
     * Bold and italic are combined into one style: checking bold while italic is already checked
     * gives BOLD_ITALIC, and unchecking it leaves ITALIC.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.textblod_cb:
                if (isChecked) {
                    if (xietiCheck.isChecked()) {
                        setTypeface(chooseEdit, Typeface.BOLD_ITALIC);
                    } else {
                        setTypeface(chooseEdit, Typeface.BOLD);
                    }
                } else {
                    if (xietiCheck.isChecked()) {
                        setTypeface(chooseEdit, Typeface.ITALIC);
                    } else {
                        setTypeface(chooseEdit, Typeface.NORMAL);
                    }
                }
                // Saved so that setInitView restores the box next time.
                PreferenceUtil.getInstance(getActivity()).putBoolean("isBlod", isChecked);
                break;
            case R.id.textxieti_cb:
                if (isChecked) {
                    if (blodCheck.isChecked()) {
                        setTypeface(chooseEdit, Typeface.BOLD_ITALIC);
                    } else {
                        setTypeface(chooseEdit, Typeface.ITALIC);
                    }
                } else {
                    if (blodCheck.isChecked()) {
                        setTypeface(chooseEdit, Typeface.BOLD);
                    } else {
                        setTypeface(chooseEdit, Typeface.NORMAL);
                    }
                }
                PreferenceUtil.getInstance(getActivity()).putBoolean("isXieti", isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * A null line is ignored. Without a saved font, the default family in the given style is used.
     */
    private void setTypeface(SEditText editText, int style) {
        if (editText == null) {
            return;
        }
        try {
            if (PreferenceUtil.getInstance(getActivity()).getString("text_Font", null) == null) {
                editText.setTypeface(Typeface.defaultFromStyle(style));
            } else {
                // Two specific saved names, one of them empty, use the default typeface with the
                // style; any other name is loaded from the fonts/ folder in assets.
                if (PreferenceUtil.getInstance(getActivity()).getString("text_Font", "xingkai.ttf").equals("maozedong.ttf") || PreferenceUtil.getInstance(getActivity()).getString("text_Font", "xingkai.ttf").equals("")) {
                    editText.setTypeface(Typeface.DEFAULT, style);
                } else {
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + (PreferenceUtil.getInstance(getActivity()).getString("text_Font", "xingkai.ttf")));
                    editText.setTypeface(typeface, style);
                }
            }
        } catch (Exception ex) {
            // On any failure, such as a missing asset, the default font name is saved and a
            // message is shown.
            PreferenceUtil.getInstance(getActivity()).putString("text_Font", "xingkai.ttf");
            ToolUtils.showToast(getActivity(), getResources().getString(R.string.fonthavedelete));
        }

    }

    /**
     * The add buttons create lines of orientation 1 or 0. Within each arrangement pair and within
     * the centring trio, clicking one box unchecks the others before it is applied; the earlier
     * positions of the unchecked box are not restored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_v_edit_tv:
                addEdit(customLayout, 1);
                break;
            case R.id.add_edit_tv:
                addEdit(customLayout, 0);
                break;
            case R.id.henyou_cb:
                henzuoCheck.setChecked(false);
                setAllHenEdit(false, henyouCheck.isChecked());
                break;
            case R.id.henzuo_cb:
                henyouCheck.setChecked(false);
                setAllHenEdit(true, henzuoCheck.isChecked());
                break;
            case R.id.shuxia_cb:
                shutopCheck.setChecked(false);
                setAllShuEdit(false, shuxiaCheck.isChecked());
                break;
            case R.id.shutop_cb:
                shuxiaCheck.setChecked(false);
                setAllShuEdit(true, shutopCheck.isChecked());
                break;
            case R.id.zuoduiqi_cb:
                setEditDuiQi(1);
                break;
            case R.id.juzhong_cb:
                setEditDuiQi(2);
                break;
            case R.id.youduiqi_cb:
                setEditDuiQi(3);
                break;
            // The centring options are 1 for X only, 2 for both axes and 3 for Y only.
            case R.id.henxiangjuzhong_cb:
                zhentizhongCheck.setChecked(false);
                shuzhongCheck.setChecked(false);
                setEditJuZhongBg(1, henzhongCheck.isChecked());
                break;
            case R.id.juzhongjiaozhun_cb:
                henzhongCheck.setChecked(false);
                shuzhongCheck.setChecked(false);
                setEditJuZhongBg(2, zhentizhongCheck.isChecked());
                break;
            case R.id.shuxiangjuzhong_cb:
                henzhongCheck.setChecked(false);
                zhentizhongCheck.setChecked(false);
                setEditJuZhongBg(3, shuzhongCheck.isChecked());
                break;
        }
    }

    /**
     * Centres chooseEdit within customBgLayout along the chosen axes, saving previewX and previewY
     * first so that unchecking puts the line back.
     */
    private void setEditJuZhongBg(int direction, boolean isChecked) {
        RelativeLayout.LayoutParams layoutparms = (RelativeLayout.LayoutParams) chooseEdit.getLayoutParams();
        if (direction == 1) {
            if (isChecked) {
                chooseEdit.previewX = chooseEdit.getX();
                chooseEdit.setX((customBgLayout.getWidth() - chooseEdit.getWidth()) / 2);
            } else {
                // Restores the position saved at the last check; it is not updated if the line was
                // dragged since.
                chooseEdit.setX(chooseEdit.previewX);
            }
        } else if (direction == 2) {
            if (isChecked) {
                chooseEdit.previewY = chooseEdit.getY();
                chooseEdit.previewX = chooseEdit.getX();
                chooseEdit.setX((customBgLayout.getWidth() - chooseEdit.getWidth()) / 2);
                chooseEdit.setY((customBgLayout.getHeight() - chooseEdit.getHeight()) / 2);
            } else {
                chooseEdit.setX(chooseEdit.previewX);
                chooseEdit.setY(chooseEdit.previewY);
            }
        } else if (direction == 3) {
            if (isChecked) {
                chooseEdit.previewY = chooseEdit.getY();
                chooseEdit.setY((customBgLayout.getHeight() - chooseEdit.getHeight()) / 2);
            } else {
                chooseEdit.setY(chooseEdit.previewY);
            }
        }
        // The same params object is set again after the moves.
        chooseEdit.setLayoutParams(layoutparms);
    }

    /**
     * Codes 1, 2 and 3 give left, centre and right; any other code only clears the boxes.
     */
    private void setEditDuiQi(int gravity) {
        // The boxes are cleared before the checks, so a refused request leaves all three
        // unchecked.
        zuoduiqiCheck.setChecked(false);
        juzhongCheck.setChecked(false);
        youduiqiCheck.setChecked(false);
        if (chooseEdit.textParameters.bigTextChoosePos > -1) {
            ToolUtils.showToast(getContext(), "当前使用了字中字，不支持设置对齐方式。");
            return;
        }
        // Single-line text gets a warning, but the gravity is still set.
        if (chooseEdit.getLineCount() < 2) {
            ToolUtils.showToast(getContext(), "本设置选项只对多行文字设置有效");
        }
        if (gravity == 1) {
            chooseEdit.setGravity(Gravity.LEFT);
            zuoduiqiCheck.setChecked(true);
        } else if (gravity == 2) {
            // CENTER includes vertical centring; after the vertical bits are masked off,
            // updateEditSetting sees CENTER_HORIZONTAL and checks the centre box again.
            chooseEdit.setGravity(Gravity.CENTER);
            juzhongCheck.setChecked(true);
        } else if (gravity == 3) {
            chooseEdit.setGravity(Gravity.RIGHT);
            youduiqiCheck.setChecked(true);
        }
    }

    /**
     * Aligns the left or right edge of every orientation-0 line with a reference line, saving each
     * line's previous X for unchecking.
     */
    private void setAllHenEdit(boolean isAllLeft, boolean isChecked) {
        // If the chosen line is not orientation 0, the first orientation-0 line in the list
        // becomes the reference and also chooseEdit; with none found, nothing below matches.
        if (chooseEdit.oritation != 0) {
            for (int i = 0; i < customEditList.size(); i++) {
                if (customEditList.get(i).oritation == 0) {
                    chooseEdit = customEditList.get(i);
                    break;
                }
            }
        }
        for (int i = 0; i < customEditList.size(); i++) {
            if (customEditList.get(i).oritation == 0) {
                if (isAllLeft) {
                    if (isChecked) {
                        // The reference is itself in the list and keeps its X, so this check fails
                        // on its first pass before any line has moved.
                        if (chooseEdit.getX() < 0) {
                            ToolUtils.showToast(getContext(), "请确保当前对齐的输入行左侧位于可见区域");
                            return;
                        } else {
                            customEditList.get(i).previewX = customEditList.get(i).getX();
                            customEditList.get(i).setX(chooseEdit.getX());
                        }
                    } else {
                        // Unchecking puts back each line's saved previewX, including the
                        // reference's.
                        customEditList.get(i).setX(customEditList.get(i).previewX);
                    }
                } else {
                    if (isChecked) {
                        float x = chooseEdit.getX() + chooseEdit.getWidth();
                        if (x > PixelUtil.getScreenWH(getContext())[0]) {
                            ToolUtils.showToast(getContext(), "请确保当前对齐的输入行右侧位于可见区域");
                            return;
                        } else {
                            customEditList.get(i).previewX = customEditList.get(i).getX();
                            customEditList.get(i).setX(x - customEditList.get(i).getWidth());
                        }
                    } else {
                        customEditList.get(i).setX(customEditList.get(i).previewX);
                    }
                }
            }

        }
    }

    /**
     * Vertical counterpart of setAllHenEdit for orientation 1 lines, working on Y and previewY.
     */
    private void setAllShuEdit(boolean isAllUp, boolean isChecked) {
        if (chooseEdit.oritation != 1) {
            for (int i = 0; i < customEditList.size(); i++) {
                if (customEditList.get(i).oritation == 1) {
                    chooseEdit = customEditList.get(i);
                    break;
                }
            }
        }
        // As with the horizontal version, the reference keeps its Y, so the visibility check
        // either fails at once or passes for every line.
        for (int i = 0; i < customEditList.size(); i++) {
            if (customEditList.get(i).oritation == 1) {
                if (isAllUp) {
                    if (isChecked) {
                        if (chooseEdit.getY() < 0) {
                            ToolUtils.showToast(getContext(), "请确保当前对齐的输入行上端位于可见区域");
                            return;
                        } else {
                            customEditList.get(i).previewY = customEditList.get(i).getY();
                            customEditList.get(i).setY(chooseEdit.getY());
                        }
                    } else {
                        customEditList.get(i).setY(customEditList.get(i).previewY);
                    }
                } else {
                    if (isChecked) {
                        // Bottom-edge alignment uses the reference's Y plus its height, compared
                        // against the screen height.
                        float y = chooseEdit.getY() + chooseEdit.getHeight();
                        if (y > PixelUtil.getScreenWH(getContext())[1]) {
                            ToolUtils.showToast(getContext(), "请确保当前对齐的输入行下侧位于可见区域");
                            return;
                        } else {
                            customEditList.get(i).previewY = customEditList.get(i).getY();
                            customEditList.get(i).setY(y - customEditList.get(i).getHeight());
                        }
                    } else {
                        customEditList.get(i).setY(customEditList.get(i).previewY);
                    }
                }
            }
        }
    }

    /**
     * Counts lines by orientation to decide which arrangement controls apply.
     */
    public void whetherShowPieLie() {
        int henCount = 0;
        int shuCount = 0;
        // Every orientation other than 0 is counted with the orientation 1 lines.
        for (int i = 0; i < customEditList.size(); i++) {
            if (customEditList.get(i).oritation == 0) {
                henCount++;
            } else {
                shuCount++;
            }
        }
        // Each group needs at least two lines: two orientation-0 lines and one other shows the
        // section with only the horizontal part.
        if (henCount > 1 || shuCount > 1) {
            paiLieLayout.setVisibility(View.VISIBLE);
            if (henCount > 1) {
                henXiangLayout.setVisibility(View.VISIBLE);
            } else {
                henXiangLayout.setVisibility(View.GONE);
            }
            if (shuCount > 1) {
                shuxiangLayout.setVisibility(View.VISIBLE);
            } else {
                shuxiangLayout.setVisibility(View.GONE);
            }
        } else {
            // When the whole section is hidden, its two parts keep their last visibility.
            paiLieLayout.setVisibility(View.GONE);
        }
    }
}
