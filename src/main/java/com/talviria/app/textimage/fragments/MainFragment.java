/*
 * Runs the text-on-image editor screen: a background layer (customBgLayout), two sticker layers
 * (bottomBeautifyLayout below the text, topBeautifyLayout above it), the SEditText lines in
 * customLayout and the shared customEditList, and a five-page ViewPager of option fragments. Views
 * are published through static fields once onCreateView has run. A save tap hides controls, cursor
 * and empty lines, optionally asks text-only versus everything, and throttles repeats.
 * ScreenShot.shoot then captures, and one of two listeners restores the UI and shows a follow-up
 * popup or shares. The lock flag isEditable switches isCanTouch on every line and sticker.
 */
package com.talviria.app.textimage.fragments;

import static com.talviria.app.textimage.fragments.PropertyFragment.customEditList;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aretha.slidemenu.SlideMenu;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.share.cool.PixelUtil;
import com.share.cool.PreferenceUtil;
import com.share.cool.ScreenShot;
import com.share.cool.ScreenShot5;
import com.share.cool.ShareUtils;
import com.thuytrinh.android.collageviews.ViewMultiTouchListener;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.talviria.app.textimage.ChangeImgActivity;
import com.talviria.app.textimage.CoolFontActivity;
import com.talviria.app.textimage.CropNormalActivity;
import com.talviria.app.textimage.MoreActivity;
import com.talviria.app.textimage.PermissonOkListener;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.SlideMainActivity;
import com.talviria.app.textimage.SplashActivity;
import com.talviria.app.textimage.adapter.BgBiLiGridAdapter;
import com.talviria.app.textimage.my.MyEasyPhotos;
import com.talviria.app.textimage.my.MyEasyPhotosActivity;
import com.talviria.app.textimage.obj.AccessoriesObj;
import com.talviria.app.textimage.util.AnimUtil;
import com.talviria.app.textimage.util.Bimp;
import com.talviria.app.textimage.util.ControlScrollViewPager;
import com.talviria.app.textimage.util.FileUtils;
import com.talviria.app.textimage.util.GlideEngine;
import com.talviria.app.textimage.util.NewFileUtils;
import com.talviria.app.textimage.util.SEditText;
import com.talviria.app.textimage.util.ToolUtils;
import com.talviria.app.textimage.util.ViewUtils;
import com.talviria.app.textimage.widgt.CoolDialogView;
import com.talviria.app.textimage.widgt.DialogThridUtils;
import com.talviria.app.textimage.widgt.HVScrollView;
import com.talviria.app.textimage.widgt.ItemSource;
import com.talviria.app.textimage.widgt.MoveLongRelativeLayout;
import com.talviria.app.textimage.widgt.NoMoveTouchListener;
import com.talviria.app.textimage.widgt.SingleTouchView;
import com.talviria.app.textimage.widgt.TouchSizeListener;
import com.talviria.app.textimage.widgt.TuneWheel;
import com.talviria.app.textimage.widgt.ViewTouchListtener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Besides view clicks, it receives EditSizeChangeListener and TouchSizeListener callbacks from
 * propertyFragment, which initFragmentList registers this instance with, and ImgBgChangeListener
 * callbacks through onClickImgType.
 */
public class MainFragment extends BaseFragment
        implements View.OnClickListener, EditSizeChangeListener,
        ImgBgChangeListener, TouchSizeListener {

    /**
     * Set by newInstance. refreshCurrentEdit and addItem(ItemSource) check it for null, falling
     * back to reload or to this fragment's own activity.
     */
    public static MainFragment mainFragment;
    public static boolean isRecommendImgShare = false;

    public static RelativeLayout maskLayout;

    /**
     * These static view fields are assigned in onCreateView and stay null until it runs. Every
     * later view creation overwrites them, so any caller must run after onCreateView.
     */
    public static RelativeLayout editContentLayout;
    public static RelativeLayout customLayout;
    public static RelativeLayout customBgLayout;
    /**
     * setItemUPorBottom moves stickers between these two layers, and addItem always starts a new
     * sticker in the bottom layer. Each layer's children are kept in step with itemViewTopList or
     * itemViewBottomList.
     */
    public static RelativeLayout topBeautifyLayout;
    public static RelativeLayout bottomBeautifyLayout;

    public static RelativeLayout biankuangRLayout;

    /**
     * Its scroll offsets place new stickers inside the visible area. Scrolling by more than 10
     * also clears any editing state.
     */
    public static HVScrollView hvScrollView;
    public static LinearLayout bottomItemsLayout;

    public static ImageView customImgBgView;

    /**
     * Pages by index: 0 fonts, 1 colours, 2 propertyFragment, 3 frameTextFragment, 4
     * customItemFragment. textClick, editClick, previewClick and showEditMenu jump to these
     * indexes by number. Pages 2 and 3 switch swiping off.
     */
    protected ControlScrollViewPager mViewPager;


    /**
     * The adapter takes its page count from this array and looks up pages in fragmentList by the
     * same index, so the two must have the same length and order.
     */
    private String[] TITLE;
    private List<Fragment> fragmentList;

    private FontsFragment fontsFragment;
    private ColorFragment colorFragment;
    FrameTextFragment frameTextFragment;


    /**
     * Found in the inflated layout. Initial font, colour and size from preferences are applied to
     * it. It is also the view shot alone by a text-only save, and the view whose gesture listener
     * setEdit installs.
     */
    public static SEditText chooseEdit;


    private PropertyFragment propertyFragment; //编辑字属性
    private CustomItemFragment customItemFragment;

    /**
     * Each list mirrors the children of one sticker layer. Every add, move and delete below
     * updates both the list and the layout, so the sticker lookups and removals by resource or
     * path stay consistent.
     */
    protected List<SingleTouchView> itemViewTopList;
    protected List<SingleTouchView> itemViewBottomList;
    /**
     * The currently chosen sticker. It starts as a detached placeholder, so the setShowControl and
     * isCurrentChoose calls in addItem and elsewhere have a target before any real sticker exists.
     */
    protected SingleTouchView singleTouchView;


    /**
     * true means unlocked. The editable_iv click toggles it through setAllEditCancel and
     * setAllEditable, and both return early if the state already matches.
     */
    private boolean isEditable = true;

    RelativeLayout realRootLayout;

    /**
     * Draggable floating button. Its long press runs a full save.
     */
    private MoveLongRelativeLayout itemsLayout;
    private TextView itemsButton;
    private ImageView editImg;

    private TextView logoText;

    //控件
    private LinearLayout chiCunLayout;
    private TextView sizeText;
    private TextView tishiText;

    private LinearLayout itemsControlLayout;
    private Button zizhongziBtn;


    /**
     * Dispatch keys for onActivityResult, kept distinct from REQUEST_MEDIA_PROJECTION (18).
     * USERCUTIMG is the in-app crop screen, CUTIMG is the system crop action and LOCAL is the
     * photo album.
     */
    private final int CUTIMG_REQUESTCODE = 5;
    private final int USERCUTIMG_REQUESTCODE = 10;
    private final int LOCAL_REQUEST_CODE = 7;


    private Dialog showLoading;


    /**
     * crop sets cropPath before launching either crop screen, and onActivityResult checks that a
     * bitmap exists there. imageUri keeps the source picture, so a failed in-app crop can retry
     * with the system crop on the same picture.
     */
    String cropPath;
    Uri imageUri;

    private SlideMenu slideMenu;

    /**
     * sendOrSaveImg reads it to choose sending or saving, and the capture code reads it to choose
     * the result listener. Only sendResultListener resets it to 0. The save path leaves it at 1,
     * which the reminder check in showSaveImgSet depends on.
     */
    private int isSend; //0不保存和分享任何东西,1只保存,2保存并分享

    private int bgType;

    //图片背景及其原始尺寸
    private boolean isImageBg;
    /**
     * Pixel size of the decoded background bitmap, updated again by rotateImage. showBgSizeDialog
     * divides by these for aspect ratios, but only on its isImageBg branches.
     */
    private int imageBgW;
    private int imageBgH;

    boolean mIsLoaded;

    //新版保存提醒
    private boolean isNewSave;

    private boolean isLongSaveOrSendClick;

    //截屏权限请求码
    public static final int REQUEST_MEDIA_PROJECTION = 18;
    private long startRequestCaptureTime; //开始请求截屏权限的时间，用于决定开始截屏前的延时

    /**
     * Keeps the activity in slideMainActivity, which onActivityCreated reads to get the SlideMenu.
     * Stores the new instance in the static mainFragment, replacing any previous one.
     */
    public static MainFragment newInstance(SlideMainActivity activity){
        System.out.println(" 创建----" + mainFragment);
        slideMainActivity = activity;
         mainFragment = new MainFragment();
        return mainFragment;
    }

    /**
     * Tears down the ScreenShot5 media projection and virtual display when the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVirtual(); //释放截屏工具类
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title order must match the order in which initFragmentList adds pages. It is rebuilt
        // on every view creation.
        TITLE = new String[]{
                getResources().getString(R.string.font),
                getResources().getString(R.string.xiaoguo),
                getResources().getString(R.string.shuxing),
                getResources().getString(R.string.textkuang),
                getResources().getString(R.string.shiping)};

        View view = inflater.inflate(R.layout.main_fragment, null);
        realRootLayout = view.findViewById(R.id.realroot_rl);

        chiCunLayout = view.findViewById(R.id.size_ll);
        sizeText = view.findViewById(R.id.size_tv);
        tishiText = view.findViewById(R.id.tishi_tv);

        //使用超过7天后不再显示提示
        if (ToolUtils.getDayOfUsed(getContext()) > 7) {
            tishiText.setVisibility(View.GONE);
        }
        // A tap on the root area only closes the floating control panel
        // (showorHideItemControlLayout(false)).
        realRootLayout.setOnClickListener(this);

        bottomItemsLayout = view.findViewById(R.id.bottom_items_ll);
        zizhongziBtn = view.findViewById(R.id.zizhognzi_btn);
        mViewPager = (ControlScrollViewPager) view.findViewById(R.id.pager);

        logoText = view.findViewById(R.id.logotext_tv);


        biankuangRLayout = view.findViewById(R.id.biankuang_rl);
        itemsLayout = view.findViewById(R.id.model_pos_Rl);
        itemsButton = view.findViewById(R.id.model_pos_tv);
        editImg = view.findViewById(R.id.editable_iv);

        //可移动的选择按钮，长按保存
        itemsLayout.setMyOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Goes through the public saveClick(View), which closes the control panel before
                // starting the save flow.
                saveClick(v);
                return true;
            }
        });

        // The multi-touch listener makes the button draggable. The custom long-click hook on
        // MoveLongRelativeLayout is set separately, so dragging and long-press saving can coexist.
        itemsLayout.setOnTouchListener(new ViewMultiTouchListener(getMyActivity(), null, itemsLayout));

        logoText.setText(getMyActivity().getResources().getString(R.string.from) + getString(R.string.app_name));
        editImg.setOnClickListener(this);
        //长按隐藏按钮8秒，便于截屏
        editImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                editImg.setVisibility(View.INVISIBLE);
                editImg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_center));


                itemsLayout.setVisibility(View.INVISIBLE);
                itemsLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_center));
                Toast.makeText(getContext(), "请在8秒内截屏来保存●ω●", Toast.LENGTH_SHORT).show();

                // After 1000 * 8 = 8000 ms both views fade back in. The runnable is not cancelled,
                // so a second long press within that time schedules a second restore.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editImg.setVisibility(View.VISIBLE);
                        editImg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_center));

                        itemsLayout.setVisibility(View.VISIBLE);
                        itemsLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_center));
                    }
                }, 1000 * 8);
                return true;
            }
        });
        // Found before initFragmentList so that propertyFragment.setCustomEdit receives a non-null
        // line.
        chooseEdit = view.findViewById(R.id.customtext_et);

        // The limit of 6 exceeds the 5 pages, so no page is destroyed while swiping. The instances
        // live in fragmentList in any case.
        mViewPager.setOffscreenPageLimit(6);

        // Must run before setAdapter, because getItem reads fragmentList.
        initFragmentList();

        mViewPager.setAdapter(new TabPageIndicatorAdapter(getFragmentManager()));
        editContentLayout = view.findViewById(R.id.editcontent_rl);
        customLayout = view.findViewById(R.id.textbg_rl);
        customBgLayout = view.findViewById(R.id.contentbg_rl);
        customImgBgView = view.findViewById(R.id.topimg_iv);
        maskLayout = view.findViewById(R.id.mask_rl);

        topBeautifyLayout = view.findViewById(R.id.beautify_top_rl);
        bottomBeautifyLayout = view.findViewById(R.id.beautify_bottom_rl);
        hvScrollView = view.findViewById(R.id.horizonScreen_sv);
        hvScrollView.setOnClickListener(this);
        itemsControlLayout = view.findViewById(R.id.items_ll);
        TabPageIndicator indicator = view.findViewById(R.id.indicator);
        final UnderlinePageIndicator underlineIndicator = view.findViewById(R.id.underindicator);
        // Both indicators bind to the same pager. The tab indicator is bound last and owns the
        // page-change listener, so its listener forwards every callback to the underline indicator
        // to keep the underline moving.
        underlineIndicator.setSelectedColor(Color.parseColor("#00a6ac"));
        underlineIndicator.setBackgroundColor(Color.parseColor("#84bf96"));

        underlineIndicator.setViewPager(mViewPager);
        indicator.setViewPager(mViewPager);

        underlineIndicator.setFades(false);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                underlineIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                underlineIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                underlineIndicator.onPageSelected(position);
                // Every page change hides the keyboard first, so the next page is not covered.
                hideSoftInput();
                //切换页面后刷新当前编辑行与选项的对应
                if (position == 0 || position == 1 || position == 3) {
                    refreshCurrentEdit();
                }

                //第2、3页不允许左右滑动
                if (position == 2 || position == 3) {
                    mViewPager.setScrollable(false);
                } else {
                    mViewPager.setScrollable(true);
                }
            }
        });


        // Installs the trimmed selection and insertion menus on the first line and connects its
        // gestures to this fragment.
        setEdit(chooseEdit);

        itemViewTopList = new ArrayList<>();
        itemViewBottomList = new ArrayList<>();
        // Detached placeholder. It is never added to a layout and is replaced by the first sticker
        // addItem creates.
        singleTouchView = new SingleTouchView(getActivity());


        //编辑区滚动时隐藏正在编辑的内容和选项
        hvScrollView.setOnScrollListener(new HVScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x, int y, boolean isMove) {
                // Small jitter, 10 or less on both values, does not cancel the current edit.
                // Anything larger hides handles, arc previews, the keyboard and the control panel.
                if (x > 10 || y > 10) {
                    hideAnyEditAndMore();
                }
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollEnd(int x, int y, boolean isMove) {
                // The current line and the frame settings are realigned only while the option bar
                // is visible, because they only matter on those pages.
                if (bottomItemsLayout.isShown()) {
                    //重新校正当前编辑行
                    ViewUtils.setCurrentEdit(hvScrollView, customEditList, propertyFragment, true, false);
                    if (frameTextFragment != null) {
                        frameTextFragment.updateSetting();
                    }
                }
            }
        });

        //延时隐藏底部选项栏
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomItemsLayout.setVisibility(View.GONE);
            }
        }, 1000);

        System.out.println(" MainFragment----"+ view);
        return view;
    }

    /**
     * Builds the five pages and connects them. propertyFragment receives the first line,
     * customLayout, the option bar, the colour and frame pages, and this fragment as its touch and
     * edit-change listener. frameTextFragment gets a back reference. The order of the add calls
     * fixes the page indexes used throughout.
     */
    private void initFragmentList() {
        fragmentList = new ArrayList<>();
        fontsFragment = new FontsFragment();
        colorFragment = new ColorFragment();
        propertyFragment = new PropertyFragment();
        customItemFragment = new CustomItemFragment();
        frameTextFragment = new FrameTextFragment();
        frameTextFragment.setCustomBgFragment(this);

        if (propertyFragment != null) {
            propertyFragment.setColorFragment(colorFragment);
        }
        propertyFragment.setCustomEdit(chooseEdit, customLayout);
        propertyFragment.setCustomLayout(customLayout, bottomItemsLayout);
        propertyFragment.setFrameTextFragment(frameTextFragment);
        propertyFragment.setColorFragment(colorFragment);

        propertyFragment.setOnTouchSizeListener(this);
        propertyFragment.setonEidtChangeListener(this);
        propertyFragment.setFrameTextFragment(frameTextFragment);
        propertyFragment.setColorFragment(colorFragment);

        fragmentList.add(fontsFragment);
        fragmentList.add(colorFragment);

        fragmentList.add(propertyFragment);
        fragmentList.add(frameTextFragment);
        fragmentList.add(customItemFragment);
    }

    /**
     * Resets the canvas to a full-screen colour background and clears isImageBg and the ratio
     * preset, so the size dialog starts free. Each of the three gradient stops is picked through
     * ToolUtils.getRandom(0, 9) as an index into the nine-entry ids array.
     */
    private void initColorBgLayout() {
        isImageBg = false;
        currentBgBiLiType = 0;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customBgLayout.getLayoutParams();
        params.width = PixelUtil.getScreenWH(getContext())[0];
        params.height = PixelUtil.getScreenWH(getContext())[1];
        customBgLayout.setLayoutParams(params);

        //随机渐变背景色
        int[] ids = new int[]{
                R.color.search1,
                R.color.search2,
                R.color.search3,
                R.color.search4,
                R.color.search5,
                R.color.search6,
                R.color.search7,
                R.color.search8,
                R.color.search9,};
        int[] colors = new int[]{
                getResources().getColor(ids[ToolUtils.getRandom(0, 9)]),
                getResources().getColor(ids[ToolUtils.getRandom(0, 9)]),
                getResources().getColor(ids[ToolUtils.getRandom(0, 9)])
        };
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        customBgLayout.setBackground(gradient);

    }

    //关闭当前界面并从启动页重新进入
    public void reload() {
        // Finishes the host activity with transitions suppressed on both sides and starts
        // SplashActivity, so the editor is rebuilt from scratch. It does nothing if the fragment
        // has no activity.
        if (getMyActivity() != null) {
            Intent intent = getMyActivity().getIntent();
            getMyActivity().overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // 不要make动画
            getMyActivity().finish();
            getMyActivity().overridePendingTransition(0, 0);//不要exit动画
            startActivity(new Intent(getContext(), SplashActivity.class));
        }

    }


    /**
     * Guarantees at least one line: if customEditList is empty, propertyFragment adds one into
     * customLayout at index 0. ViewUtils.setCurrentEdit then matches the option pages to the line
     * in view. Each missing fragment triggers reload.
     */
    private void refreshCurrentEdit() {
        if (propertyFragment == null) {
           reload();
        }
        if (customEditList.size() < 1) {
            if (getPropertyFragment() == null) {
                reload();
            }
            getPropertyFragment().addEdit(customLayout, 0);
        }

        if (mainFragment != null) {
            ViewUtils.setCurrentEdit(hvScrollView, customEditList, mainFragment.getPropertyFragment(), true, true);
        } else {
            reload();
        }
    }

    /**
     * Unlocks: flips the lock icon from cancel_input to input over 300 ms, shows the notice and
     * sets isCanTouch on every line and sticker in both layers.
     */
    public void setAllEditable() {
        if (isEditable) return;
        isEditable = true;
        AnimUtil.FlipAnimatorXYViewShow(editImg, R.drawable.cancel_input, R.drawable.input, 300);

        showPopInTop(editContentLayout, getContext(), "所有输入行、饰品已解锁。\n输入行、饰品现在可进行点击输入编辑移动等操作。");

        for (int i = 0; i < customEditList.size(); i++) {
            customEditList.get(i).isCanTouch = true;
        }

        for (int i = 0; i < itemViewBottomList.size(); i++) {
            itemViewBottomList.get(i).isCanTouch = true;
        }
        for (int i = 0; i < itemViewTopList.size(); i++) {
            itemViewTopList.get(i).isCanTouch = true;
        }
    }

    /**
     * Locks everything and hides sticker handles. The lines are locked in the loop first, so the
     * exception for the focused chooseEdit must come after the loop. The exception applies while
     * preference isLockCurrentEdit is false, its default, and it swaps in its own message only
     * when no title was passed. Otherwise the keyboard is hidden, because the line it served can
     * no longer be typed into.
     */
    public void setAllEditCancel(String title) {
        if (!isEditable) return;
        isEditable = false;
        String message = ToolUtils.isNullOrEmpty(title)
                ? "所有输入行、饰品已锁定。\n输入行不可输入移动，饰品不可编辑移动。如需解锁请再次点击锁按钮即可。"
                : title;
        AnimUtil.FlipAnimatorXYViewShow(editImg, R.drawable.input, R.drawable.cancel_input, 300);


        for (int i = 0; i < customEditList.size(); i++) {
            customEditList.get(i).isCanTouch = false;
        }

        if (chooseEdit.isFocused()) {
            if (!PreferenceUtil.getInstance(getContext()).getBoolean("isLockCurrentEdit", false)) {
                chooseEdit.isCanTouch = true;

                if (ToolUtils.isNullOrEmpty(title)) {
                    message = "当前文字行可以编辑，其他输入行和贴纸已锁定。\n如需解锁请再次点击锁按钮即可。";
                }
            } else {
                hideSoftInput();
            }
        } else {
            hideSoftInput();
        }

        for (int i = 0; i < itemViewBottomList.size(); i++) {
            itemViewBottomList.get(i).setShowControl(false);
            itemViewBottomList.get(i).isCanTouch = false;
        }
        for (int i = 0; i < itemViewTopList.size(); i++) {
            itemViewTopList.get(i).setShowControl(false);
            itemViewTopList.get(i).isCanTouch = false;
        }

        showPopInTop(editContentLayout, getContext(), message);
    }

    //删除输入行的确认框
    private void setLockCurrentEditDialog(EditText targetEdit) {
        //首先隐藏键盘
        hideSoftInput();
        // The sheet is built now but shown after 800 ms. Its buttons can still be wired at once,
        // because create has already inflated the holder's view. Tapping the text or cancel only
        // dismisses, and the ok button dismisses and then deletes.
        DialogPlusBuilder builder = DialogPlus.newDialog(getMyActivity());
        builder.setContentHolder(new ViewHolder(R.layout.opennosaveimg_dialog_layout));
        builder.setGravity(Gravity.BOTTOM);
        builder.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogPlus dialog) {

            }
        });
        final DialogPlus dialogPlus = builder.create();

        //延时弹出Dialog
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogPlus.show();
            }
        }, 800);


        View myView = builder.getHolder().getInflatedView();
        final Button noOkBtn = myView.findViewById(R.id.shipei_btn);
        noOkBtn.setText(getResources().getString(R.string.cancel));
        final Button okBtn = myView.findViewById(R.id.zhijie_btn);
        okBtn.setText(getResources().getString(R.string.delete));
        TextView textView = myView.findViewById(R.id.text_tv);
        textView.setText(getResources().getString(R.string.deleteedittishi));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
            }
        });
        noOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
                removeEdit(targetEdit);
            }
        });
    }

    /**
     * Deletes the line from the shared customEditList and from customLayout, then asks
     * propertyFragment to recheck its arrangement buttons. If the deleted line was chooseEdit and
     * lines remain, the property page is pointed at the first remaining one. A null target only
     * shows a toast.
     */
    private void removeEdit(EditText targetEdit) {
        if (targetEdit != null) {
            customEditList.remove(targetEdit);
            customLayout.removeView(targetEdit);

            //刪除当前行后，要检查是否要更新左右排列按鈕
            if (propertyFragment != null) {
                propertyFragment.whetherShowPieLie();
            } else {
                reload();
            }
            if (chooseEdit == targetEdit && customEditList.size() > 0) {
                if (propertyFragment != null)
                    propertyFragment.updateEditSetting(customEditList.get(0));
            }
        } else {
            ToolUtils.showToast(getMyActivity(), getString(R.string.notextlinechoose));
        }
    }

    /**
     * Sets both action-mode menus on SDK 11+, but the insertion menu (cursor without a selection)
     * only on 23+. Both keep cut, copy, select-all and paste, plus item 9 "文字设置", which closes the
     * keyboard and opens showEditMenu. After each removal i is stepped back, because the next item
     * has shifted into the same slot. Example: for [cut, share, copy], share at index 1 is
     * removed, i returns to 0 and then advances to 1, which is now copy.
     */
    public void setEdit(final SEditText edit) {

        if (ToolUtils.getAndroidSDKVersion() >= 11) {
            if (ToolUtils.isMoreSDKVersion(23)) {
                edit.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        menu.add(0, 9, 0, "文字设置");

                        for (int i = 0; i < menu.size(); i++) {
                            MenuItem item = menu.getItem(i);
                            int id = item.getItemId();
                            System.out.println("菜单：" + item.toString() + "   id:" + id + "    " + item.getTitle());
                            if (id != android.R.id.cut
                                    && id != 9
                                    && id != android.R.id.copy
                                    && id != android.R.id.selectAll
                                    && id != android.R.id.paste) {
                                menu.removeItem(id);
                                i = i - 1;
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        // The custom item is matched by its title text, not by id 9, so the string
                        // here and in menu.add must stay identical. Returning false after finish
                        // leaves other items to the default handling.
                        if (item.toString().equals("文字设置")) {
                            hideSoftInput();
                            showEditMenu(edit, true);
                            mode.finish();
                        }
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {

                    }
                });
            }

            //选中文字时的菜单
            edit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    menu.add(0, 9, 0, "文字设置");

                    for (int i = 0; i < menu.size(); i++) {
                        MenuItem item = menu.getItem(i);
                        int id = item.getItemId();
                        System.out.println("菜单：" + item.toString() + "   id:" + id + "    " + item.getTitle());
                        if (id != android.R.id.cut
                                && id != 9
                                && id != android.R.id.copy
                                && id != android.R.id.selectAll
                                && id != android.R.id.paste) {
                            menu.removeItem(id);
                            i = i - 1;
                        }
                    }
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.toString().equals("文字设置")) {
                        hideSoftInput();
                        showEditMenu(edit, true);
                        mode.finish();
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }

        // These flags undo setEditCancel. onDown calls setEdit on every line at the start of each
        // touch, so lines disabled during a drag become typeable again.
        edit.setCursorVisible(true);
        edit.setLongClickable(true);
        edit.setFocusable(true);
        edit.setClickable(true);
        edit.setFocusableInTouchMode(true);

        // The listener is set on chooseEdit whatever line was passed in, and each event is
        // forwarded to this fragment's own TouchSizeListener methods. A long press locks typing on
        // all lines before the delayed menu. A double click shows the menu at once.
        chooseEdit.setOnTouchSizeListener(new TouchSizeListener() {
            @Override
            public void onMove() {
                MainFragment.this.onMove();
            }

            @Override
            public void on2Touch() {
                MainFragment.this.on2Touch();
            }

            @Override
            public void onUp() {
                MainFragment.this.onUp();

            }

            @Override
            public void onDown() {
                MainFragment.this.onDown();
            }

            @Override
            public void onLongClick(SEditText v) {
                MainFragment.this.setEditUnWrite();
                showEditMenu(v, true);
            }

            @Override
            public void onDoubleClick(SEditText v) {
                showEditMenu(v, false);
            }
        });
    }

    /**
     * A bottom menu for one line with three actions: delete (confirmed by a dialog), text-only
     * save and jump to the property page. The third argument of addNormalButton is passed as 2, 3
     * and 4. isShowDelay adds an 800 ms delay, used after a long press or the action menu, so the
     * menu appears after those UI changes.
     */
    private void showEditMenu(final SEditText edit, boolean isShowDelay) {
        final CoolDialogView dialog = new CoolDialogView();
        dialog.setNormalTextColor(R.color.base_title_bg);
        dialog.addNormalButton(getResources().getString(R.string.delete_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLockCurrentEditDialog(edit);
            }
        }, 2);

        dialog.addNormalButton(getResources().getString(R.string.saveasimg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text-only save: shoots just chooseEdit on a transparent background, and
                // sendOrSaveImg marks it transparent so the popup offers "添加为饰品". As for
                // the full save, the line gives up focus first, so no selection shows in the shot.
                isSend = 1;
                chooseEdit.setCursorVisible(false);
                hideSoftInput();
                sendOrSaveImg(false);
            }
        }, 3);

        dialog.addNormalButton(getResources().getString(R.string.textset), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 is the property page. The option bar is raised first if it is hidden, so
                // the page is visible when selected.
                hideSoftInput();
                if (!bottomItemsLayout.isShown()) {
                    reduceScreen(false);
                }
                mViewPager.setCurrentItem(2);
            }
        }, 4);

        if (isShowDelay) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show(getActivity());
                }
            }, 800);
        } else {
            dialog.show(getActivity());
        }
    }

    /**
     * Makes a line inert: no focus, cursor, click or long click. The selection callback is
     * replaced by one whose onCreateActionMode returns false, so no selection menu opens while the
     * line is disabled.
     */
    public void setEditCancel(EditText edit) {

        edit.setClickable(false);
        edit.setCursorVisible(false);
        edit.setFocusable(false);
        edit.setFocusableInTouchMode(false);
        edit.setLongClickable(false);

        if (ToolUtils.getAndroidSDKVersion() >= 11) {
            edit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
    }

    //背景区域的宽高
    private int[] getBgWH() {
        // Before customBgLayout exists, callers get 1080 x 1920.
        if (customBgLayout != null) {
            return new int[]{customBgLayout.getWidth(), customBgLayout.getHeight()};
        } else {
            return new int[]{1080, 1920};
        }
    }

    /**
     * Example on a 1080 x 2340 screen (ratio 2.167). A 1080 x 1920 background has ratio 1.778, a
     * difference of 0.389 > 0.2, so it is rejected. A 1000 x 2200 background has ratio 2.2, a
     * difference of 0.033, and 1000 > 1080 * 4 / 5 = 864 in integer arithmetic, so it passes.
     */
    private boolean isCanUseWallPaper() {
        int[] rect = getBgWH();
        int[] screen = PixelUtil.getScreenWH(getContext());

        //背景的高/宽和屏幕的高/宽相差不超过0.2，而且背景宽度要大于屏幕宽度的4/5
        return Math.abs((screen[1] * 1.0 / screen[0]) - (rect[1] * 1.0 / rect[0])) <= 0.2 && rect[0] > screen[0] * 4 / 5;
    }

    /**
     * Bottom popup after a save: preview at half the screen width, with height capped at screen
     * height minus 300 dp, plus share, wallpaper, edit and add-as-sticker actions. For a
     * transparent (text-only) image the add entry is shown and wallpaper hidden. Otherwise
     * wallpaper appears only when isCanUseWallPaper holds.
     */
    private void showSaveImgSet(Uri uri, String path, boolean isTransparent) {
        final android.widget.PopupWindow helpPop = new android.widget.PopupWindow(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.save_bigimg_pop, null);

        ImageView shareImg = contentView.findViewById(R.id.shareimg);
        ImageView developImg = contentView.findViewById(R.id.develope_img);
        LinearLayout rootLayout = contentView.findViewById(R.id.root_ll);
        TextView wallpaperText = contentView.findViewById(R.id.bizhi_tv);
        TextView editImgText = contentView.findViewById(R.id.editimg_tv);
        View spertorView = contentView.findViewById(R.id.spertor_v);
        View spertor4View = contentView.findViewById(R.id.speator_v4);
        TextView addToShiPingText = contentView.findViewById(R.id.suoping_tv);
        TextView shareText = contentView.findViewById(R.id.share_tv);


        //新版保存提醒
        TextView tixingText = contentView.findViewById(R.id.tixing_tv);
        // The reminder shows only for a plain save (isSend still 1, since the save listener does
        // not reset it), only while isNewSave is set, and until the user taps it. The preference
        // defaults to true.
        if (isSend == 1 && isNewSave && PreferenceUtil.getInstance(getMyActivity()).getBoolean("isNeedShowNewSaveTX", true)) {
            tixingText.setVisibility(View.VISIBLE);
        }

        tixingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.showToast(getMyActivity(), "下次将不再显示此提示。");
                PreferenceUtil.getInstance(getMyActivity()).putBoolean("isNeedShowNewSaveTX", false);
            }
        });
        if (ToolUtils.basicExitAdSwitcher() && ToolUtils.isShowAD(getMyActivity())) {
            spertor4View.setVisibility(View.GONE);
        }

        //拦截点击事件
        contentView.findViewById(R.id.speator_v3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        helpPop.setContentView(contentView);
        helpPop.setOutsideTouchable(true);
        helpPop.setWidth(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        helpPop.setHeight(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        helpPop.setBackgroundDrawable(null);
        helpPop.setAnimationStyle(R.style.PopupAnimation);
        // Sharing runs on dismissal: the share entry sets isSaveShare and dismisses, and the
        // listener shares the saved path, then clears the flag. Every other way of closing the
        // popup shares nothing.
        helpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isSaveShare) {
                    ShareUtils.getInstance(getMyActivity()).shareSomethingByAccount(editContentLayout, "<文字图片编辑>随意在图片上添加你想说的话！美化你的说说", "<文字图片编辑>——真的很好玩~~~", path, true);
                }
                isSaveShare = false;
            }
        });

        if (isTransparent) {
            addToShiPingText.setVisibility(View.VISIBLE);
            addToShiPingText.setText("添加为饰品");
            spertorView.setVisibility(View.VISIBLE);
            wallpaperText.setVisibility(View.GONE);
        } else {
            if (!isCanUseWallPaper()) {
                wallpaperText.setVisibility(View.GONE);
            }
        }

        ViewGroup.LayoutParams params = shareImg.getLayoutParams();
        params.width = PixelUtil.getScreenWH(getMyActivity())[0] / 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareImg.setLayoutParams(params);

        //因为要留一点空间给底部
        shareImg.setMaxHeight(PixelUtil.getScreenWH(getMyActivity())[1] - PixelUtil.dp2PixelINT(300, getMyActivity()));
        // A null uri falls back to a file Uri built from path, so at least one of the two must be
        // non-null.
        final Uri puri;
        if (uri != null) {
            puri = uri;
        } else {
            puri = Uri.fromFile(new File(path));

        }
        shareImg.setImageURI(puri);
        wallpaperText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpPop.dismiss();
                if (isTransparent) {
                    saveImgToShiPing(puri, path);
                } else {
                    // For an opaque image the shape test is repeated at tap time before the
                    // wallpaper is set from the decoded file. Any exception there shows the error
                    // toast instead of propagating. A transparent image goes to saveImgToShiPing
                    // instead.
                    if (isCanUseWallPaper()) {

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getMyActivity());
                        try {
                            if (puri != null) {
                                wallpaperManager.setBitmap(BitmapFactory.decodeFile(NewFileUtils.getFileAbsolutePath(getContext(), puri)));
                            } else {
                                wallpaperManager.setBitmap(BitmapFactory.decodeFile(path));
                            }
                            Toast.makeText(getMyActivity(), getResources().getString(R.string.setbizhiok), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getMyActivity(), getResources().getString(R.string.setbizhierror), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        editImgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMyActivity(), ChangeImgActivity.class);
                //传递路径就可以的
                intent.putExtra("path", path);
                startActivity(intent);
                helpPop.dismiss();
            }
        });


        addToShiPingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpPop.dismiss();
                saveImgToShiPing(puri, path);
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSaveShare = true;
                helpPop.dismiss();
            }
        });
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpPop.dismiss();
                ToolUtils.showToast(getMyActivity(), "请到手机相册里查看制作的图片详情");

            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpPop.dismiss();
            }
        });
        // A focusable popup takes the touches, and with outside touch enabled a tap outside it
        // closes it.
        helpPop.setFocusable(true);
        helpPop.setTouchable(true);

        helpPop.showAtLocation(editContentLayout, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 把保存的图片添加到饰品列表
     */
    private void saveImgToShiPing(Uri uri, String path) {
        // Records the picture in imageUri, then adds it as a custom AccessoriesObj pointing at the
        // file at path. It needs both customItemFragment and a non-empty path, and otherwise only
        // shows a failure toast.
        if (uri != null) {
            imageUri = uri;
        } else {
            imageUri = Uri.fromFile(new File(path));
        }

        if (customItemFragment != null && !ToolUtils.isNullOrEmpty(path)) {
            ToolUtils.showToast(getMyActivity(), "已添加该图片到饰品列表中");
            //直接添加文件
            AccessoriesObj accessoriesObj = new AccessoriesObj();
            accessoriesObj.isCustomer = true;
            accessoriesObj.customFile = new File(path);
            customItemFragment.addOrDeleteAccessories(true, accessoriesObj);
        } else {
            ToolUtils.showToast(getMyActivity(), "添加饰品失败");
        }
    }

    //饰品页从相册选好的图片裁剪为饰品
    public void cropToShiPing(Uri uri) {
        // isUseCoreCrop true tries the in-app CropNormalActivity first. onActivityResult falls
        // back to the system crop with the imageUri stored here.
        imageUri = uri;
        crop(uri, true);
    }

    //裁剪图片：使用自己的裁剪界面或系统裁剪
    private void crop(Uri uri, boolean isUseCoreCrop) {
        // The output name uses the yyyyMMdd_HHmmss pattern plus .png in the Accessories folder.
        // Two crops within the same second get the same path.
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        cropPath = FileUtils.getFilesPath(getContext(), "Accessories",
                timeStamp + ".png");
        File file = new File(cropPath);
        if (!file.getParentFile().exists()) {
            if (file.getParentFile().mkdirs()) {
                file = new File(cropPath);
            }
        }

        //进入自己的裁剪界面，否则直接走系统的
        if (uri != null && isUseCoreCrop) {
            Intent cropIntent = new Intent(getActivity(), CropNormalActivity.class);
            cropIntent.putExtra("imgUri", uri.toString());
            cropIntent.putExtra("cropPath", cropPath);
            cropIntent.putExtra("isShiPing", true);
            // The in-app screen gets the source Uri as a string and the cropPath to write to. Its
            // result returns with USERCUTIMG_REQUESTCODE.
            startActivityForResult(cropIntent, USERCUTIMG_REQUESTCODE);
            return;
        }

        // The system crop path needs mounted external storage. Otherwise the method stops with a
        // toast and starts nothing.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToolUtils.showToast(getActivity(), getResources().getString(R.string.getimgpatherror));
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (uri != null && uri.getPath() != null) {
            if (ToolUtils.isAndroidN()) {
                //7.0以上通过FileProvider提供文件
                try {
                    File myFile =new File( new URI(uri.toString()));
                    Uri uriForFile = FileProvider.getUriForFile(getActivity(), "com.talviria.app.textimage.fileprovider", myFile);
                    intent.setDataAndType(uriForFile == null ? uri : uriForFile, "image/*");
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.setDataAndType(uri, "image/*");
                }
            } else {
                intent.setDataAndType(uri, "image/*");
            }
        } else {
            ToolUtils.showToast(getActivity(), getResources().getString(R.string.errorpickimg));
            return;
        }

        final Uri destinationUri = Uri.fromFile(file);

        intent.putExtra("crop", "true");
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);

        // Asks the system cropper to write a PNG to the file Uri of cropPath, not to return bitmap
        // data. The read grant on N and later lets the cropper open the provider Uri.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);

        if (ToolUtils.isAndroidN()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);

        startActivityForResult(intent, CUTIMG_REQUESTCODE);
    }

    //requestCode 请求码，即调用startActivityForResult()传递过去的值
    //resultCode 结果码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // USERCUTIMG: an ok result with the file present adds the sticker. An ok result without
        // the file, or any other result such as a cancel, retries with the system crop on
        // imageUri. CUTIMG: on N and later only the presence of the file at cropPath decides,
        // whatever resultCode and data are. Earlier versions also need RESULT_OK and non-null
        // data.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == USERCUTIMG_REQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (!Bimp.isLoacalBitmapExit(getMyActivity(), cropPath)) {
                    //直接裁剪，不要使用内部裁剪
                    crop(imageUri, false);
                } else if (customItemFragment != null) {
                    ToolUtils.showToast(getMyActivity(), "已添加该图片到饰品列表中");
                    AccessoriesObj accessoriesObj = new AccessoriesObj();
                    accessoriesObj.isCustomer = true;
                    accessoriesObj.customFile = new File(cropPath);
                    customItemFragment.addOrDeleteAccessories(true, accessoriesObj);
                }
            } else {
                //直接裁剪，不要使用内部裁剪
                crop(imageUri, false);
            }
        } else if (requestCode == CUTIMG_REQUESTCODE) {
            if (ToolUtils.isAndroidN()) {
                if (!Bimp.isLoacalBitmapExit(getMyActivity(), cropPath)) {
                    ToolUtils.showToast(getMyActivity(), "添加到饰品素材失败,请稍后再试");
                } else {
                    if (customItemFragment != null) {
                        ToolUtils.showToast(getMyActivity(), "已添加该图片到饰品列表中");
                        AccessoriesObj accessoriesObj = new AccessoriesObj();
                        accessoriesObj.isCustomer = true;
                        accessoriesObj.customFile = new File(cropPath);
                        customItemFragment.addOrDeleteAccessories(true, accessoriesObj);
                    }
                }

            } else {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (!Bimp.isLoacalBitmapExit(getMyActivity(), cropPath)) {
                        ToolUtils.showToast(getMyActivity(), "添加到饰品素材失败,请稍后再试");
                    } else {
                        if (customItemFragment != null) {
                            ToolUtils.showToast(getMyActivity(), "已添加该图片到饰品列表中");
                            AccessoriesObj accessoriesObj = new AccessoriesObj();
                            accessoriesObj.isCustomer = true;
                            accessoriesObj.customFile = new File(cropPath);
                            customItemFragment.addOrDeleteAccessories(true, accessoriesObj);
                        }
                    }
                }
            }
            //截屏权限返回
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // A granted projection configures ScreenShot5 with editContentLayout's on-screen
            // rectangle, the transparency flag and the listener chosen by isSend. Its error hook
            // clears the isNewSave preference and falls back to ScreenShot.shoot. The shot starts
            // after 1000 ms, or after 1 ms when the grant came back within 300 ms of
            // startRequestCaptureTime. A denial shoots at once with ScreenShot.shoot.
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                //授权很快返回时几乎不用延时开始截屏
                int timeLimit = 1000;
                if (System.currentTimeMillis() - startRequestCaptureTime < 300) {
                    timeLimit = 1;
                }

                int[] location = new int[2];
                editContentLayout.getLocationOnScreen(location);
                ScreenShot5.getInstance(getActivity()).setValues(this, location[0], location[1], editContentLayout.getWidth(), editContentLayout.getHeight(), isTransparent(), isSend == 2 ? sendResultListener : onShootResultListener, new ScreenShot5.ErrorScreenShotListener() {
                    @Override
                    public void onErrorHappened() {
                        PreferenceUtil.getInstance(getMyActivity()).putBoolean("isNewSave", false);
                        ScreenShot.shoot(getMyActivity(), editContentLayout, isTransparent(), isSend == 2 ? sendResultListener : onShootResultListener);
                    }
                });
                ScreenShot5.setResultData(data);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScreenShot5.getInstance(getActivity()).startScreenShot();
                    }
                }, timeLimit);

            } else {
                ScreenShot.shoot(getMyActivity(), editContentLayout, isTransparent(), isSend == 2 ? sendResultListener : onShootResultListener);
            }
        }
        else if (requestCode == LOCAL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

                // The album result replaces mSelected, and only the first photo becomes the
                // background.
                mSelected.clear();
                mSelected.addAll(resultPhotos);

                boolean selectedOriginal = data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);

                setImageBg(resultPhotos.get(0).uri);
            } else if (resultCode == MyEasyPhotosActivity.RESULT_COLOR_BG) {
                // The album's colour-background choice only clears the image flags. The colour and
                // size already set on customBgLayout are kept.
                isImageBg = false;
                currentBgBiLiType = 0;
            }
        }
    }

    /**
     * Sets the picture at uri as the canvas background at its own size; ChangeImgActivity uses it
     * too. Returns false when the picture cannot be opened.
     */
    public boolean setImageBg(Uri uri) {
        Bitmap imgBitmap;
        try {
            // The picture is decoded at full size with no sampling, then the stream is closed.
            // Setting WRAP_CONTENT lets the layout take its size from the bitmap drawable, and
            // those pixel sizes feed the size dialog's ratio presets.
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            imgBitmap = BitmapFactory.decodeStream(in, null, null);
            in.close();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customBgLayout.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            customBgLayout.setLayoutParams(params);

            customBgLayout.setBackground(new BitmapDrawable(getResources(), imgBitmap));

            isImageBg = true;

            imageBgW = imgBitmap.getWidth();
            imageBgH = imgBitmap.getHeight();
            // the ratio presets of image backgrounds differ from those of colour backgrounds
            currentBgBiLiType = 0;

            //原图尺寸较小时提示调整尺寸
            if (imageBgW < PixelUtil.getScreenWH(getContext())[0] / 2 || imageBgH < PixelUtil.getScreenWH(getContext())[1]) {
                // Example on a 1080 x 2340 screen: a 1080 x 1920 picture triggers the hint,
                // because 1920 < 2340, even though its width passes 1080 / 2 = 540.
                // shareClick(null) then opens the size dialog.
                ToolUtils.showToast(getContext(), "当前原图尺寸较小，你可按需求进行适当尺寸调整(^_^)∠※");
                shareClick(null);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Shows the wait dialog and shoots on a new thread. A full save shoots editContentLayout from
     * that thread. A text-only save posts the shot of chooseEdit, always transparent, to the UI
     * thread. The result listeners dismiss showLoading. isNewSave is cleared once the shot has
     * been started.
     */
    public void requestCapturePermission(final boolean isSaveAll) {
        showLoading = DialogThridUtils.showWaitDialog(getContext(), "正在保存图片，请稍后", false, false);

        new Thread(() -> {
            if (isSaveAll) {
                ScreenShot.shoot(getMyActivity(),
                        editContentLayout, isTransparent(), isSend == 2 ? sendResultListener : onShootResultListener);
            } else {
                //只截取当前输入行，透明背景
                getActivity().runOnUiThread(() -> ScreenShot.shoot(getMyActivity(),
                        chooseEdit, true,
                        isSend == 2 ? sendResultListener : onShootResultListener));
            }
            isNewSave = false;
        }).start();
    }

    //释放截屏工具类
    private void releaseVirtual() {
        ScreenShot5.getInstance(getActivity()).tearDownMediaProjection();
        ScreenShot5.getInstance(getActivity()).stopVirtual();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the host activity's SlideMenu when setSlideMenu was not called. The menu
        // then opens from a 6 dp edge strip on the left.
        if(slideMenu == null && slideMainActivity != null){
            slideMenu = slideMainActivity.getSlideMenu();

        }
        if (slideMenu != null) {
            slideMenu.setEdgeSlideEnable(true);
            slideMenu.setEdgetSlideWidth((int) PixelUtil.dp2Pixel(6, getMyActivity()));
            slideMenu.setSlideDirection(SlideMenu.FLAG_DIRECTION_LEFT);
        }
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int screenWidth = PixelUtil.getScreenWH(getActivity())[0];
        // The option bar is 38.2% of the screen height, applied only when that exceeds 312 dp.
        // Example: 2340 px tall at density 2.75 gives 893.9 px against 312 dp = 858 px, so the bar
        // becomes 893 px tall. Otherwise the layout's own height stays.
        double bottomHeight = PixelUtil.getScreenWH(getActivity())[1] * 0.382;

        if (bottomHeight > PixelUtil.dp2Pixel(312, getActivity())) {
            int panelHeight = (int) bottomHeight;
            if (panelHeight < PixelUtil.dp2Pixel(150, getActivity())) {
                panelHeight = (int) PixelUtil.dp2Pixel(267, getActivity());
            }
            RelativeLayout.LayoutParams itemsLayoutParams = (RelativeLayout.LayoutParams) bottomItemsLayout.getLayoutParams();
            itemsLayoutParams.height = panelHeight;
            bottomItemsLayout.setLayoutParams(itemsLayoutParams);
        }

        initSomething();

    }

    /**
     * Gives chooseEdit a random gradient background and the saved font, colour and size. A font
     * that cannot be applied shows the fonthavedelete toast instead of failing. The colour is
     * applied only when it differs from edit_default_color, and the size defaults to 24 sp.
     */
    private void initSomething() {
        initColorBgLayout();

        try {
            if (PreferenceUtil.getInstance(getActivity()).getString("text_Font", null) != null) {
                ToolUtils.setTypeface(getActivity(), chooseEdit,
                        PreferenceUtil.getInstance(getActivity())
                                .getString("text_Font",
                                        PreferenceUtil.getInstance(getActivity())
                                                .getString("text_Font", null)));
            }
        } catch (Exception e) {
            ToolUtils.showToast(getActivity(), getResources().getString(R.string.fonthavedelete));
        }


        if (PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)) != getActivity().getResources().getColor(R.color.edit_default_color)) {
            setEditTextColor(PreferenceUtil.getInstance(getActivity()).getInt("editTextColor", getActivity().getResources().getColor(R.color.edit_default_color)));
        }

        chooseEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, PreferenceUtil.getInstance(getActivity()).getInt("textSize", 24));
    }

    /**
     * The hint takes the same colour as the text, and the cursor moves to the end of the text.
     */
    private void setEditTextColor(int color) {
        chooseEdit.setTextColor(color);
        //让Hint也跟着设置为一个颜色
        chooseEdit.setMyHintTextColor(color);
        chooseEdit.setSelection(chooseEdit.getText().toString().length());
    }

    /**
     * Lets the host hand over its SlideMenu before onActivityCreated, which then skips asking
     * slideMainActivity.
     */
    public void setSlideMenu(SlideMenu slideMenu) {
        this.slideMenu = slideMenu;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public PropertyFragment getPropertyFragment() {
        return propertyFragment;
    }


    /**
     * Hides the option bar at once and plays push_bottom_out over it. The isSetImgSize argument is
     * not read.
     */
    private void expandFullScreen(final boolean isSetImgSize) {

        bottomItemsLayout.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(getMyActivity(), R.anim.push_bottom_out);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomItemsLayout.startAnimation(animation);
    }

    /**
     * Flips the floating button back if it reads "选项" and hides the control panel. The option bar
     * becomes VISIBLE only in onAnimationEnd, so isShown() stays false while the push_bottom_in
     * animation runs.
     */
    private void reduceScreen(boolean isSetImgSize) {
        if (itemsButton.getText().toString().equals("选项")) {
            AnimUtil.FlipAnimatorXViewShow(itemsButton, itemsLayout, true, 400);
        }
        if (itemsControlLayout.isShown()) {
            itemsControlLayout.setVisibility(View.INVISIBLE);
        }
        Animation animation = AnimationUtils.loadAnimation(getMyActivity(), R.anim.push_bottom_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomItemsLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomItemsLayout.startAnimation(animation);
    }

    /**
     * Both branches, with permission already held or just granted, run the same steps; a denied
     * permission saves nothing. Controls, keyboard and empty lines are hidden before the capture
     * so they do not appear in the image. The result listeners and the dialog dismissal show them
     * again.
     */
    private void saveClick(){
        System.out.println("saveorSendAll     XXXXX ");

        // ToolUtils.isCanSave can veto the save even with the permission held, and then nothing is
        // hidden or shot.
        if (ToolUtils.isHavePermission(getMyActivity(), ToolUtils.writePermission())) {
            if (!ToolUtils.isCanSave(getMyActivity()))
            {
                System.out.println("saveorSendAll     ZZZZZZ ");
                return;
            }
            isSend = 1; //1只保存
            if (singleTouchView != null) {
                singleTouchView.setShowControl(false);
            }
            hideSoftInput();

            hideEmptyEdit();
            saveorSendAll();
        } else {
            System.out.println("saveorSendAll     QQQQQQQ ");
            ToolUtils.checkPermission(getMyActivity(), ToolUtils.writePermission(), null, new PermissonOkListener() {
                @Override
                public void onPermissonResult(boolean isOk) {
                    if (!isOk || !ToolUtils.isCanSave(getMyActivity()))
                        return;
                    isSend = 1; //1只保存
                    if (singleTouchView != null) {
                        singleTouchView.setShowControl(false);
                    }
                    hideSoftInput();

                    hideEmptyEdit();
                    saveorSendAll();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The lock icon toggles isEditable. Taps on the canvas views end any editing. A tap on the
        // root only closes the control panel.
        switch (view.getId()) {
            case R.id.editable_iv:
                if (isEditable) {
                    setAllEditCancel(null);
                } else {
                    setAllEditable();
                }
                break;
            case R.id.textbg_rl:
            case R.id.editcontent_rl:
            case R.id.horizonScreen_sv:
                hideAnyEditAndMore();

                break;


            case R.id.realroot_rl:
                showorHideItemControlLayout(false);
                break;

            default:
                break;
        }
    }

    /**
     * Ends every kind of editing at once: sticker handles, arc previews, keyboard and control
     * panel. It runs on canvas taps and on scrolls of more than 10.
     */
    private void hideAnyEditAndMore() {
        if (singleTouchView != null) {
            singleTouchView.setShowControl(false);
        }
        removeAllArcText();

        hideSoftInput();

        showorHideItemControlLayout(false);
    }

    //刷新字体列表
    public void refreshFont() {
        // Makes the fonts page reload its items, with refreshItem passed true. It does nothing
        // while that page is null.
        if (fontsFragment != null) {
            fontsFragment.refreshItem(true);
        }
    }

    /**
     * Every line flagged isArc hides its arc preview with hideTextForArc.
     */
    private void removeAllArcText() {
        for (int i = 0; i < customEditList.size(); i++) {
            if (customEditList.get(i).isArc) {
                customEditList.get(i).hideTextForArc();
            }
        }
    }


    /**
     * Shared by sendImg and saveImg, so a save followed by a send within 1000 ms is refused as
     * well.
     */
    private long lastSendSaveTimestamp;

    /**
     * Reports the flag that sendOrSaveImg last set, so the capture and the follow-up popup agree
     * on transparency.
     */
    private boolean isTransparent() {
        if (isTransparentBg) {
            return true;
        }
        return false;
    }

    private void sendImg(boolean isSave) {
        // Example: taps at 5000 ms and 5600 ms. The second is refused (600 < 1000) without
        // updating the timestamp, so a tap at 6100 ms (1100 after 5000) goes through.
        if ((System.currentTimeMillis() - lastSendSaveTimestamp) < 1000) {
            ToolUtils.showToast(getMyActivity(), "请不要连续操作");
            return;
        }
        lastSendSaveTimestamp = System.currentTimeMillis();
        requestCapturePermission(isSave);
    }


    /**
     * Counts saves until the stored count is over 8, then sets isCountOk and stops counting. From
     * 0, calls one to nine raise the count to 9, and the tenth call sees 9 > 8 and sets the flag.
     */
    private void updateImgCount() {
        boolean isCountOk = PreferenceUtil.getInstance(getContext()).getBoolean("isCountOk", false);
        if (!isCountOk) {
            int count = PreferenceUtil.getInstance(getContext()).getInt("imgCount", 0);
            if (count > 8) {
                PreferenceUtil.getInstance(getContext()).putBoolean("isCountOk", true);
            } else {
                count++;
                PreferenceUtil.getInstance(getContext()).putInt("imgCount", count);
            }
        }
    }

    /**
     * Used when isSend is 2. On the UI thread it resets isSend to 0, dismisses the wait dialog and
     * restores the lock icon and empty lines. With neither path nor Uri it only toasts. A Uri is
     * resolved to a file path through NewFileUtils. A raw path without a separator triggers a
     * toast, but the share still runs with it.
     */
    ScreenShot.OnShootResultListener sendResultListener = new ScreenShot.OnShootResultListener() {

        @Override
        public void shotResult(String uriPath, final Uri uri) {
            getMyActivity().runOnUiThread(() -> {
                updateImgCount();
                isSend = 0;
                if (showLoading != null) {
                    showLoading.dismiss();
                }
                editImg.setVisibility(View.VISIBLE);

                showEmptyEdit();

                final String imagePath;


                //没有返回路径时只提示保存成功
                if (ToolUtils.isNullOrEmpty(uriPath) && uri == null) {
                    ToolUtils.showToast(getMyActivity(), "图片保存成功，请到更多或手机相册查看☜(ˆ▽ˆ)");
                    return;
                }

                if (uri != null) {
                    imagePath = NewFileUtils.getFileAbsolutePath(getActivity(), uri);
                    System.out.println(" 返回URi的图片路径：   " + imagePath);
                } else {
                    imagePath = uriPath;
                    if (!imagePath.contains(File.separator)) {
                        ToolUtils.showToast(getMyActivity(), "图片保存成功，请到更多或手机相册查看☜(ˆ▽ˆ)");
                    }
                }

                View shotView = getActivity().getWindow().getDecorView();
                ShareUtils.getInstance(getActivity()).shareSomethingByAccount(shotView, "<" + getActivity().getString(R.string.app_name) + ">随意在图片上添加你想说的话！美化你的说说", "<" + getActivity().getString(R.string.app_name) + ">——真的很好玩~~~", imagePath, true);

            });

        }

        @Override
        public void errorResult() {
            getMyActivity().runOnUiThread(() -> {
                isSend = 0;
                if (showLoading != null) {
                    showLoading.dismiss();
                }
                editImg.setVisibility(View.VISIBLE);
                showEmptyEdit();
            });
        }
    };

    /**
     * Same one-second throttle as sendImg. Which listener handles the result is decided from
     * isSend.
     */
    private void saveImg(boolean isSave) {
        if ((System.currentTimeMillis() - lastSendSaveTimestamp) < 1000) {
            ToolUtils.showToast(getMyActivity(), "请不要连续操作");
            return;
        }
        lastSendSaveTimestamp = System.currentTimeMillis();
        requestCapturePermission(isSave);
    }

    /**
     * Set only by the share entry of the save popup and cleared by that popup's dismiss listener.
     */
    boolean isSaveShare = false;
    /**
     * Used when isSend is 1. It restores the UI like the send listener but leaves isSend at 1. It
     * then opens showSaveImgSet with the resolved path and the current transparency.
     */
    ScreenShot.OnShootResultListener onShootResultListener = new ScreenShot.OnShootResultListener() {

        @Override
        public void shotResult(String uriPath, final Uri uri) {
            getMyActivity().runOnUiThread(() -> {
                updateImgCount();
                if (showLoading != null) {
                    showLoading.dismiss();
                }
                editImg.setVisibility(View.VISIBLE);

                showEmptyEdit();

                final String imagePath;
                //没有返回路径时只提示保存成功
                if (ToolUtils.isNullOrEmpty(uriPath) && uri == null) {
                    ToolUtils.showToast(getContext(), "图片保存成功，请到更多或手机相册查看☜(ˆ▽ˆ)");
                    return;
                }

                if (uri != null) {
                    imagePath = NewFileUtils.getFileAbsolutePath(getContext(), uri);
                } else {
                    imagePath = uriPath;
                }

                //弹出窗口来选择后续操作
                showSaveImgSet(uri, imagePath, isTransparent());
            });

        }

        @Override
        public void errorResult() {
            getMyActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (showLoading != null) {
                        showLoading.dismiss();
                    }
                    editImg.setVisibility(View.VISIBLE);
                    showEmptyEdit();
                }
            });
        }
    };

    /**
     * The text-only option is offered only when there is exactly one line. With more lines, or
     * with none, everything is saved with its background. In the sheet, the cancel-style button
     * runs the transparent text-only save, the other saves everything. Any dismissal makes empty
     * lines visible again.
     */
    private void saveorSendAll(){
        System.out.println("saveorSendAll     11111 ");
        if (customEditList != null && customEditList.size() == 1) {
            System.out.println("saveorSendAll     22222 ");
            DialogPlusBuilder builder = DialogPlus.newDialog(getMyActivity());
            builder.setContentHolder(new ViewHolder(R.layout.checkbg_dialog_layout));
            builder.setGravity(Gravity.BOTTOM);
            builder.setOnDismissListener(new OnDismissListener() {
                public void onDismiss(DialogPlus dialog) {
                    showEmptyEdit();
                }
            });
            final DialogPlus dialogPlus = builder.create();
            dialogPlus.show();
            View myView = builder.getHolder().getInflatedView();
            final Button noOkBtn = myView.findViewById(R.id.shipei_btn);
            final Button okBtn = myView.findViewById(R.id.zhijie_btn);
            TextView textView = myView.findViewById(R.id.text_tv);
            textView.setText("选择只保存文字将只保存透明背景的文字便于作为水印或者贴纸等美化使用。\n\n当然，如果您要保存所有元素（包括背景、贴纸等）请选择保存全部。");

            noOkBtn.setText("只保存文字");
            okBtn.setText("保存全部");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPlus.dismiss();
                    showEmptyEdit();
                }
            });
            noOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPlus.dismiss();
                    sendOrSaveImg(false);
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPlus.dismiss();
                    sendOrSaveImg(true);
                }
            });
        } else {
            sendOrSaveImg(true);
        }
    }


    /**
     * Rewritten by every sendOrSaveImg call, so each capture and its popup see the choice of that
     * save.
     */
    private boolean isTransparentBg = false;

    /**
     * 分享或者保存
     *
     * @param isSave false时只保存透明背景的文字
     */
    private void sendOrSaveImg(boolean isSave) {
        // isSave false selects the transparent text-only capture. With isSend at 0 neither branch
        // runs, and nothing is captured.
        if (!isSave) {
            isTransparentBg = true;
        } else {
            isTransparentBg = false;
        }

        if (isSend == 2) {
            sendImg(isSave);
        } else if (isSend == 1) {
            saveImg(isSave);
        }
    }


    /**
     * Empty lines become INVISIBLE rather than GONE, so they keep their space and the other lines
     * do not shift in the capture. showEmptyEdit touches only lines that are still empty when it
     * runs.
     */
    private void hideEmptyEdit() {
        for (int i = 0; i < customEditList.size(); i++) {
            if (ToolUtils.isNullOrEmpty(customEditList.get(i).getText().toString())) {
                customEditList.get(i).setVisibility(View.INVISIBLE);
            }
        }
        chooseEdit.setCursorVisible(false);
    }

    private void showEmptyEdit() {
        for (int i = 0; i < customEditList.size(); i++) {

            if (ToolUtils.isNullOrEmpty(customEditList.get(i).getText().toString())) {
                customEditList.get(i).setVisibility(View.VISIBLE);
            }
        }
        chooseEdit.setCursorVisible(true);
    }


    /**
     * 显示软键盘
     */
    private void showSoftInput() {
        chooseEdit.setFocusable(true);
        chooseEdit.setFocusableInTouchMode(true);
        chooseEdit.requestFocus();

        System.out.println("showSoftInput----------------------------");
        InputMethodManager imm = (InputMethodManager) getMyActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(chooseEdit, 0);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        customLayout.setFocusable(true);
        customLayout.setFocusableInTouchMode(true);
        customLayout.requestFocus();

        System.out.println("hideSoftInput----------------------------");
        InputMethodManager imm = (InputMethodManager) getMyActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(customLayout.getWindowToken(), 0);
    }

    @Override
    public void onadd() {
        // Called back by propertyFragment. When unlocked, it locks with this message, keeping the
        // focused line typeable under the preference rule of setAllEditCancel. When already
        // locked, it repeats the notice and relocks every line.
        if (isEditable) {
            setAllEditCancel("其他输入行已锁定，如需编辑请按锁键先解锁");
        } else {
            showPopInTop(editContentLayout, getContext(), "其他输入行已锁定，如需编辑请按锁键先解锁");

            for (int i = 0; i < customEditList.size(); i++) {
                customEditList.get(i).isCanTouch = false;
            }
        }
    }

    @Override
    public void onClickImgType(int type, int position, boolean isCurrentChoice) {
        // Only records the type in bgType. The background itself is left unchanged.
        bgType = type;
    }


    /**
     * Resets the whole canvas: both sticker layers and lists, the biankuangRLayout background, the
     * sticker page selection and all lines. One fresh line is then added through propertyFragment.
     * customLayout and customEditList are cleared first, so the new line is the only one. The
     * colour page, the random gradient and the saved text style are reapplied, and the slide menu
     * closes.
     */
    public void initAll() {
        itemViewBottomList.clear();
        itemViewTopList.clear();
        bottomBeautifyLayout.removeAllViews();
        topBeautifyLayout.removeAllViews();


        if (propertyFragment == null || customItemFragment == null) {
            reload();
        }
        if (ToolUtils.isMoreSDKVersion(16)) {
            biankuangRLayout.setBackground(null);
        } else {
            biankuangRLayout.setBackgroundDrawable(null);
        }

        if (customItemFragment != null) {
            customItemFragment.clearChoose();
        }else {
            mViewPager.setAdapter(new TabPageIndicatorAdapter(getFragmentManager()));
        }


        customLayout.removeAllViews();
        customEditList.clear();

        if (propertyFragment != null) {
            propertyFragment.addEdit(customLayout, 0);
        }
        if (colorFragment != null) {
            colorFragment.updateColorAdapter();
        }


        initSomething();

        if (slideMenu != null) {
            if (slideMenu.isOpen())
                slideMenu.close(true);
        }
    }

    public SingleTouchView getSingleTouchView() {
        return singleTouchView;
    }

    //饰品控制

    public void addItem(Context mContext, final ItemSource source) {
        System.out.println("开始绘制--" + mContext);
        if (mContext == null) {
            if (getActivity() == null) return;
            else mContext = getActivity();

        }

        final Context context = mContext;

        final SingleTouchView tempView;
        // A positive resourceId builds the sticker from a drawable resource, otherwise from
        // imgPath. viewShowType 1 also passes the gravity. topBeautifyLayout goes to every
        // constructor.
        if (source.resourceId > 0) {
            if (source.viewShowType == 1) {
                tempView = new SingleTouchView(context, source.resourceId, source.viewShowType, source.mGravity, topBeautifyLayout);
            } else {
                tempView = new SingleTouchView(context, source.resourceId, topBeautifyLayout);
            }
        } else if (source.viewShowType == 1) {
            tempView = new SingleTouchView(context, source.imgPath, source.viewShowType, source.mGravity, topBeautifyLayout);
        } else {
            tempView = new SingleTouchView(context, source.imgPath, source.viewShowType, source.mGravity, topBeautifyLayout);
        }

        final SingleTouchView itemView = tempView;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // List and layout indexes are kept identical. A type-1 sticker with TOP gravity goes to
        // index 0, drawn first at the back. Another type-1 sticker goes to index 1 when the layer
        // has children, else 0. Any other type is appended and drawn in front of the rest of the
        // layer.
        if (source.viewShowType == 1) {
            if (source.mGravity == Gravity.TOP) {

                itemViewBottomList.add(0, tempView);
                bottomBeautifyLayout.addView(tempView, 0, layoutParams);


            } else {
                if (itemViewBottomList.size() > 0) {
                    itemViewBottomList.add(1, tempView);

                    bottomBeautifyLayout.addView(tempView, 1, layoutParams);
                } else {
                    itemViewBottomList.add(0, tempView);


                    bottomBeautifyLayout.addView(tempView, 0, layoutParams);

                }
            }
        } else {
            itemViewBottomList.add(tempView);
            bottomBeautifyLayout.addView(tempView, layoutParams);

        }


        // x = scrollX + (screenW - w) / 2 plus a random offset within ±(screenW - w) / 2. A view
        // added moments ago usually reports width 0 before layout: on a 1080 px screen that gives
        // scrollX + 540 + r, with r between -540 and 540. The y position uses the scroll view
        // height the same way.
        tempView.setX(hvScrollView.getScrollX() + (PixelUtil.getScreenWH(getContext())[0] - tempView.getWidth()) / 2 + ToolUtils.getRandom(-(PixelUtil.getScreenWH(getContext())[0] - tempView.getWidth()) / 2, (PixelUtil.getScreenWH(getContext())[0] - tempView.getWidth()) / 2));
        tempView.setY(hvScrollView.getScrollY() + (hvScrollView.getHeight() - tempView.getHeight()) / 2 + ToolUtils.getRandom(-(hvScrollView.getHeight() - tempView.getHeight()) / 2, (hvScrollView.getHeight() - tempView.getHeight()) / 2));


        // A touch that does not move makes this sticker current and hides the handles of the
        // previous one.
        tempView.setNoMoveTouchListtener(new NoMoveTouchListener() {
            @Override
            public void onTouchD() {
                singleTouchView.setShowControl(false);
                singleTouchView.isCurrentChoose = false;
                singleTouchView = itemView;
                singleTouchView.isCurrentChoose = true;
            }
        });

        tempView.setViewTouchListtener(new ViewTouchListtener() {
            private boolean isMoved = false;

            @Override
            public void onTouchDown() {
                mViewPager.isShown();
                isMoved = false;
            }

            // A tap without movement on the current sticker toggles its handles. On another
            // sticker it moves the selection there and shows its handles. A drag never changes the
            // selection.
            @Override
            public void onTouchUp() {
                if (!isMoved) {
                    if (singleTouchView.ID == itemView.ID) {
                        singleTouchView.setShowControl(!singleTouchView.isShowControl());
                    } else {
                        singleTouchView.setShowControl(false);
                        singleTouchView.isCurrentChoose = false;
                        singleTouchView = itemView;
                        singleTouchView.isCurrentChoose = true;
                        singleTouchView.setShowControl(true);
                    }
                }
            }

            @Override
            public void onTouchMove() {
                isMoved = true;
            }

            @Override
            public void onTouchDelete() {
                // The sticker is removed from both layers and both lists, because its layer is not
                // tracked here.
                itemViewBottomList.remove(itemView);
                bottomBeautifyLayout.removeView(itemView);

                itemViewTopList.remove(itemView);
                topBeautifyLayout.removeView(itemView);
            }

            @Override
            public void onTouchLB() {
                // The isShiPinSet preference, true by default, opens the rotate dialog on the
                // sticker page and hides this sticker's handles. Otherwise the corner adds another
                // sticker built from this one's getResourceImgId.
                if (PreferenceUtil.getInstance(getMyActivity()).getBoolean("isShiPinSet", true)) {

                    if (customItemFragment != null) {
                        customItemFragment.showRotateImgDialog(getMyActivity(), true);

                        itemView.setShowControl(false);
                    }
                } else {

                    addItem(itemView.getResourceImgId());
                }
            }

            @Override
            public void onTouchRT() {
                upItem(itemView);
            }
        });

        if (!isEditable) {
            singleTouchView.isCanTouch = false;
        }
        // The new sticker becomes current with its handles showing, and the previous one loses its
        // handles and its current mark.
        singleTouchView.setShowControl(false);
        singleTouchView.isCurrentChoose = false;
        singleTouchView = tempView;
        tempView.isCurrentChoose = true;
        singleTouchView.setShowControl(true);
    }

    public void addItem(ItemSource source) {
        // Prefers the activity of the static mainFragment as context and falls back to this
        // fragment's own.
        if(mainFragment != null) addItem(mainFragment.getActivity(),source);
        else addItem(getActivity(),source);
    }

    private void upItem(SingleTouchView singleTouchView) {
        // Passing isBelow as isUP moves a sticker that is below the text up, and one above the
        // text down.
        setItemUPorBottom(singleTouchView, singleTouchView.isBelow);
    }

    public void refrushView() {
        // Rebuilds the bottom layer's children from the list order, with default layout params.
        bottomBeautifyLayout.removeAllViews();
        for (int i = 0; i < itemViewBottomList.size(); i++) {
            bottomBeautifyLayout.addView(itemViewBottomList.get(i));

        }
    }

    /**
     * Moves the sticker between lists and layers. It is appended, so it is drawn in front of
     * everything else in its new layer. setUpImg receives the opposite of isUP, so the icon offers
     * the move back.
     */
    public void setItemUPorBottom(SingleTouchView singleTouchView, boolean isUP) {
        if (isUP) {
            singleTouchView.setUpImg(false);
            singleTouchView.isBelow = false;
            itemViewBottomList.remove(singleTouchView);
            itemViewTopList.add(singleTouchView);
            bottomBeautifyLayout.removeView(singleTouchView);
            topBeautifyLayout.addView(singleTouchView);
        } else {
            singleTouchView.setUpImg(true);
            singleTouchView.isBelow = true;
            itemViewTopList.remove(singleTouchView);
            itemViewBottomList.add(singleTouchView);
            topBeautifyLayout.removeView(singleTouchView);
            bottomBeautifyLayout.addView(singleTouchView);
        }
    }

    public void removeAllSingle(SingleTouchView targetView) {
        // Drops every list entry whose resourceId matches the target. The i-- keeps the loop from
        // skipping the entry that moves into the freed slot. Only the lists are changed here.
        for (int i = 0; i < itemViewBottomList.size(); i++) {
            SingleTouchView itemView = itemViewBottomList.get(i);
            if (itemView.getResourceImgId().resourceId == targetView.getResourceImgId().resourceId) {
                itemViewBottomList.remove(i);
                i--;
            }

        }

        for (int j = 0; j < itemViewTopList.size(); j++) {
            SingleTouchView itemView = itemViewTopList.get(j);
            if (itemView.getResourceImgId().resourceId == targetView.getResourceImgId().resourceId) {
                itemViewTopList.remove(j);
                j--;
            }
        }
    }

    public void removeAllSingle(AccessoriesObj accessoriesObj) {
        // Walks each list backwards, so a removal never shifts an index still to be visited.
        // Custom entries match when imgPath equals customFile's path, the others by resourceId.
        // Each match leaves both its layer and its list.
        for (int i = itemViewBottomList.size() - 1; i > -1; i--) {
            if (accessoriesObj.isCustomer) {
                if (!ToolUtils.isNullOrEmpty(itemViewBottomList.get(i).getResourceImgId().imgPath)
                        && itemViewBottomList.get(i).getResourceImgId().imgPath.equals(accessoriesObj.customFile.getPath())) {
                    bottomBeautifyLayout.removeView(itemViewBottomList.get(i));
                    itemViewBottomList.remove(i);
                }
            } else {
                if (itemViewBottomList.get(i).getResourceImgId().resourceId == accessoriesObj.resourceId) {
                    bottomBeautifyLayout.removeView(itemViewBottomList.get(i));
                    itemViewBottomList.remove(i);
                }
            }

        }

        for (int i = itemViewTopList.size() - 1; i > -1; i--) {
            if (accessoriesObj.isCustomer) {
                if (!ToolUtils.isNullOrEmpty(itemViewTopList.get(i).getResourceImgId().imgPath)
                        && itemViewTopList.get(i).getResourceImgId().imgPath.equals(accessoriesObj.customFile.getPath())) {
                    topBeautifyLayout.removeView(itemViewTopList.get(i));
                    itemViewTopList.remove(i);

                }
            } else {
                if (itemViewTopList.get(i).getResourceImgId().resourceId == accessoriesObj.resourceId) {
                    topBeautifyLayout.removeView(itemViewTopList.get(i));
                    itemViewTopList.remove(i);
                }
            }

        }


    }

    //在同一种饰品的多个实例之间循环切换选中
    public void setCurrentIdChoose(AccessoriesObj accessoriesObj) {
        // Gathers the matches (bottom layer, then top, each in reverse), then moves the selection
        // to the one after the sticker whose handles are showing, wrapping round. Example: for [A,
        // B, C], B showing selects C and C showing selects A. If no match is showing, the first is
        // selected. If nothing matches, nothing changes.
        List<SingleTouchView> touchViewList = new ArrayList<>();
        for (int i = itemViewBottomList.size() - 1; i > -1; i--) {
            if (accessoriesObj.isCustomer) {
                if (!ToolUtils.isNullOrEmpty(itemViewBottomList.get(i).getResourceImgId().imgPath)
                        && itemViewBottomList.get(i).getResourceImgId().imgPath.equals(accessoriesObj.customFile.getPath())) {
                    touchViewList.add(itemViewBottomList.get(i));
                }
            } else {
                if (itemViewBottomList.get(i).getResourceImgId().resourceId == accessoriesObj.resourceId) {
                    touchViewList.add(itemViewBottomList.get(i));
                }
            }

        }

        for (int i = itemViewTopList.size() - 1; i > -1; i--) {
            if (accessoriesObj.isCustomer) {
                if (!ToolUtils.isNullOrEmpty(itemViewTopList.get(i).getResourceImgId().imgPath)
                        && itemViewTopList.get(i).getResourceImgId().imgPath.equals(accessoriesObj.customFile.getPath())) {
                    touchViewList.add(itemViewTopList.get(i));
                }
            } else {
                if (itemViewTopList.get(i).getResourceImgId().resourceId == accessoriesObj.resourceId) {
                    touchViewList.add(itemViewTopList.get(i));
                }
            }

        }
        for (int i = 0; i < touchViewList.size(); i++) {
            if (touchViewList.get(i).isShowControl()) {
                if (i < touchViewList.size() - 1) {
                    singleTouchView.setShowControl(false);
                    singleTouchView.isCurrentChoose = false;
                    singleTouchView = touchViewList.get(i + 1);
                    singleTouchView.isCurrentChoose = true;
                    singleTouchView.setShowControl(true);
                } else {
                    singleTouchView.setShowControl(false);
                    singleTouchView.isCurrentChoose = false;
                    singleTouchView = touchViewList.get(0);
                    singleTouchView.isCurrentChoose = true;
                    singleTouchView.setShowControl(true);
                }
                return;
            }
        }
        if (touchViewList.size() > 0) {
            singleTouchView.isCurrentChoose = false;
            singleTouchView.setShowControl(false);
            singleTouchView = touchViewList.get(0);
            singleTouchView.isCurrentChoose = true;
            singleTouchView.setShowControl(true);
        }


    }

    @Override
    public void on2Touch() {
        // A two-finger touch or a move stops typing on all lines for the rest of the gesture.
        setEditUnWrite();
    }

    @Override
    public void onMove() {
        setEditUnWrite();
    }

    @Override
    public void onUp() {
        // Ends the gesture, so the next two-finger touch or move can disable the lines again.
        setEditWriteUp();
    }

    @Override
    public void onDown() {

        // At the start of every touch the lines are made typeable again. When locked, only lines
        // still marked isCanTouch are.
        if (isEditable) {
            for (int i = 0; i < customEditList.size(); i++) {
                setEdit(customEditList.get(i));
            }
        } else {
            for (int i = 0; i < customEditList.size(); i++) {
                if (customEditList.get(i).isCanTouch)
                    setEdit(customEditList.get(i));
            }
        }

    }

    @Override
    public void onLongClick(SEditText editText) {
        // Same path as the long press forwarded from chooseEdit: typing stops on all lines before
        // the delayed line menu.
        setEditUnWrite();
        showEditMenu(editText, true);
    }

    @Override
    public void onDoubleClick(SEditText editText) {
        showEditMenu(editText, false);
    }

    /**
     * Set by setEditUnWrite and cleared by onUp, so the lines are disabled once per gesture and
     * not on every move event.
     */
    boolean isTouching;

    private void setEditUnWrite() {
        // Does nothing while locked, because setAllEditCancel has already decided which lines stay
        // editable.
        if (chooseEdit != null && isEditable && !isTouching) {
            isTouching = true;
            for (int i = 0; i < customEditList.size(); i++) {
                setEditCancel(customEditList.get(i));
            }
            hideSoftInput();

        }
    }

    private void setEditWriteUp() {
        isTouching = false;
    }

    //旋转背景图片：显示中的图片背景在customBgLayout上，90/270度时画布宽高互换
    public void rotateImage(int type) {
        // type is used as degrees. 90 or 270 (type % 180 != 0) swaps explicit positive width and
        // height. WRAP_CONTENT (-2) and MATCH_PARENT (-1) are negative and stay, so a layout still
        // wrapping the picture follows the rotated bitmap. A colour background gets a toast
        // instead.
        Bitmap bitmap = isImageBg ? Bimp.rotaingImageView(type, Bimp.drawable2Bitmap(customBgLayout.getBackground())) : null;
        if (bitmap != null) {
            customBgLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
            imageBgW = bitmap.getWidth();
            imageBgH = bitmap.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customBgLayout.getLayoutParams();
            if (type % 180 != 0 && params.width > 0 && params.height > 0) {
                int width = params.width;
                params.width = params.height;
                params.height = width;
                customBgLayout.setLayoutParams(params);
            }
        } else {
            ToolUtils.showToast(getMyActivity(), "背景旋转只对图片背景有效~");
        }
    }

    //操作项目事件

    public void itemClick(View v) {
        // Three states in order: an open option bar is closed, an open control panel is closed,
        // otherwise the panel opens. Before it opens the hint is set. When unlocked the hint is
        // hidden after 7 days of use, and when locked the lock hint is always shown.
        if (bottomItemsLayout.isShown()) {
            expandFullScreen(false);
            AnimUtil.FlipAnimatorXViewShow(itemsButton, itemsLayout, false, 400);
        } else if (itemsControlLayout.isShown()) {
            showorHideItemControlLayout(false);
        } else {
            if (isEditable) {
                if (ToolUtils.getDayOfUsed(getContext()) > 7) {
                    tishiText.setVisibility(View.GONE);
                } else {
                    tishiText.setText("任何时候，长按主按钮都可以保存");
                }
            } else {
                tishiText.setVisibility(View.VISIBLE);
                tishiText.setText("当前处于锁定状态，只可编辑新增的输入行或贴纸。如需任意编辑请点右上角锁键以解锁");
            }
            showorHideItemControlLayout(true);
        }
    }

    private void showorHideItemControlLayout(boolean show) {
        if (show) {
            if (!itemsControlLayout.isShown()) {
                //显示做图尺寸
                if (customBgLayout != null && customBgLayout.getWidth() > 200) {
                    sizeText.setText(customBgLayout.getWidth() + "X" + customBgLayout.getHeight());
                } else {
                    sizeText.setText("未知尺寸");
                }
                chiCunLayout.setVisibility(View.VISIBLE);
                chiCunLayout.startAnimation(AnimationUtils.loadAnimation(getMyActivity(), R.anim.fade_in_center));
                itemsControlLayout.setVisibility(View.VISIBLE);
                itemsControlLayout.startAnimation(AnimationUtils.loadAnimation(getMyActivity(), R.anim.fade_in_center));
                if (customEditList.size() > 1) {
                    zizhongziBtn.setVisibility(View.GONE);
                } else {
                    zizhongziBtn.setVisibility(View.VISIBLE);
                }
                AnimUtil.FlipAnimatorXViewShow(itemsButton, itemsLayout, true, 400);
            }
        } else {
            if (itemsControlLayout.isShown()) {

                chiCunLayout.setVisibility(View.INVISIBLE);
                chiCunLayout.startAnimation(AnimationUtils.loadAnimation(getMyActivity(), R.anim.fade_out_center));
                itemsControlLayout.setVisibility(View.INVISIBLE);
                itemsControlLayout.startAnimation(AnimationUtils.loadAnimation(getMyActivity(), R.anim.fade_out_center));
                AnimUtil.FlipAnimatorXViewShow(itemsButton, itemsLayout, false, 400);
            } else if (chiCunLayout.isShown()) {

                chiCunLayout.setVisibility(View.INVISIBLE);
                chiCunLayout.startAnimation(AnimationUtils.loadAnimation(getMyActivity(), R.anim.fade_out_center));
            }


        }
    }

    public void textClick(View v) {
        // Jumps to page 2 without smooth scrolling, raises the option bar if it is hidden, and
        // closes the control panel.
        if (mViewPager.getCurrentItem() != 2) {
            mViewPager.setCurrentItem(2, false);
        }
        if (!bottomItemsLayout.isShown()) {
            reduceScreen(false);
        }
        showorHideItemControlLayout(false);
    }

    public void backgroundClick(View v) {
        showorHideItemControlLayout(false);
        chooseLocalImg();

    }

    public void editClick(View v) {
        // The current line is refreshed 800 ms later, after the jump to page 1 and the raise of
        // the option bar.
        hideSoftInput();

        if (mViewPager.getCurrentItem() != 1) {
            mViewPager.setCurrentItem(1, false);
        }
        if (!bottomItemsLayout.isShown()) {
            reduceScreen(false);
        }
        showorHideItemControlLayout(false);

        //延时刷新当前编辑栏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCurrentEdit();
            }
        }, 800);

    }


    public void redoClick(View v) {
        showorHideItemControlLayout(false);
    }

    /**
     * Public entry for both the toolbar and the floating button's long press. It closes the
     * control panel, then runs the permission-checked save.
     */
    public void saveClick(View v) {
        System.out.println("saveorSendAll     BBBBBBBB ");
        showorHideItemControlLayout(false);
        saveClick();
    }


    public void ziZhongZiClick(View v) {

        // Opens CoolFontActivity with isZiZZ set to true. baiBianClick opens it without that
        // extra.
        Intent intent = new Intent(getMyActivity(),CoolFontActivity.class);
        intent.putExtra("isZiZZ",true);
        startActivity(intent);
        showorHideItemControlLayout(false);
    }

    public void baiBianClick(View v) {
        startActivity(new Intent(getContext(), CoolFontActivity.class));
        showorHideItemControlLayout(false);
    }

    public void shareClick(View v) {
        // Opens the canvas size dialog. setImageBg calls it with null, since the view argument is
        // not read.
        showorHideItemControlLayout(false);
        showBgSizeDialog(getContext());
    }

    /**
     * Index of the ratio preset chosen in the size dialog, 0 meaning free. It survives between
     * dialogs. initColorBgLayout, setImageBg and the album's colour result reset it, and the wheel
     * listeners drop it to 0 when its ratio cannot be kept.
     */
    private int currentBgBiLiType;

    public void showBgSizeDialog(Context context) {


        // The sheet is shown before its views are found. create has already inflated the holder,
        // so the lookups work at once.
        DialogPlusBuilder builder = DialogPlus.newDialog(getActivity());
        builder.setContentHolder(new ViewHolder(R.layout.bgsize_set_dialog));
        builder.setGravity(Gravity.BOTTOM);
        builder.setContentBackgroundResource(android.R.color.transparent);
        builder.setOverlayBackgroundResource(R.color.dialogplus_transparent_overlay);
        DialogPlus dialog = builder.create();

        dialog.show();

        View inflatedView = builder.getHolder().getInflatedView();

        int[] screen = PixelUtil.getScreenWH(getContext());

        RecyclerView bili_rv = inflatedView.findViewById(R.id.bili_rv);

        TuneWheel width_tw = inflatedView.findViewById(R.id.width_tw);
        TuneWheel height_tw = inflatedView.findViewById(R.id.height_tw);
        TextView tuney_tv = inflatedView.findViewById(R.id.tuney_tv);
        TextView tunex_tv = inflatedView.findViewById(R.id.tunex_tv);

        BgBiLiGridAdapter mAdapter = new BgBiLiGridAdapter(getContext(), isImageBg, new BgBiLiGridAdapter.BiLiClickListener() {
            @Override
            public void onItemClick(int position, boolean isCurrentChoose) {
                // Deselecting a preset returns to free without resizing. Position 0 also returns
                // before the final assignment, so the layout is left untouched.
                if (isCurrentChoose) {
                    currentBgBiLiType = position;
                } else {
                    currentBgBiLiType = 0;
                    return;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customBgLayout.getLayoutParams();
                switch (position) {
                    case 0:
                        return;
                    case 1:
                        // Screen preset. A later manual turn of either wheel drops it back to
                        // free.
                        width_tw.setValue(screen[0]);
                        height_tw.setValue(screen[1]);

                        tunex_tv.setText("[" + screen[0] + "]");
                        tuney_tv.setText("[" + screen[1] + "]");
                        break;
                    case 2:
                        // Position 2: an image background takes its original pixel size. A colour
                        // background becomes square with the height equal to the current width.
                        if (isImageBg) {
                            width_tw.setValue(imageBgW);
                            height_tw.setValue(imageBgH);
                            tunex_tv.setText("[" + imageBgW + "]");
                            tuney_tv.setText("[" + imageBgH + "]");
                        } else {
                            height_tw.setValue((int) width_tw.getValue());
                            tuney_tv.setText("[" + (int) width_tw.getValue() + "]");
                        }
                        break;
                    case 3:
                        if (isImageBg) {
                            // Fit to screen width, keeping the picture's ratio. Example on a 1080
                            // x 2340 screen with a 1000 x 3000 picture: height = 1080 * 3000 /
                            // 1000 = 3240, below a maximum of four screen heights (9360), so the
                            // result is 1080 x 3240. Above that maximum the height is clamped and
                            // the width derived from it.
                            float height = 1.0f * screen[0] * imageBgH / imageBgW;
                            if (height > height_tw.getMaxValue()) {
                                height_tw.setValue(height_tw.getMaxValue());
                                int width = (int) (1.0f * height_tw.getValue() * imageBgW / imageBgH);
                                width_tw.setValue(width);
                                tunex_tv.setText("[" + (int) width_tw.getValue() + "]");
                                tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                            } else {
                                width_tw.setValue(screen[0]);
                                height_tw.setValue((int) height);
                                tunex_tv.setText("[" + (int) width_tw.getValue() + "]");
                                tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                            }
                        } else {
                            // Colour 16:9 portrait: a width of 1080 gives 1080 * 16 / 9 = 1920. If
                            // that reaches the height maximum, the width is reset to the screen
                            // width first. The height label is recomputed from the width in both
                            // cases.
                            if (width_tw.getValue() * 16.0f / 9.0f < height_tw.getMaxValue()) {
                                height_tw.setValue((int) (width_tw.getValue() * 16.0f / 9.0f));
                            } else {
                                width_tw.setValue(screen[0]);
                                tunex_tv.setText("[" + screen[0] + "]");
                                height_tw.setValue((int) (width_tw.getValue() * 16.0f / 9.0f));
                            }

                            tuney_tv.setText("[" + (int) (width_tw.getValue() * 16.0f / 9.0f) + "]");
                        }

                        break;
                    case 4:
                        if (isImageBg) {
                            // Fit to screen height: a 1000 x 3000 picture on a 2340 px tall screen
                            // gives a width of 2340 * 1000 / 3000 = 780. A width above the maximum
                            // is clamped, and the height is derived from it.
                            float width = 1.0f * screen[1] * imageBgW / imageBgH;
                            if (width > width_tw.getMaxValue()) {
                                width_tw.setValue(width_tw.getMaxValue());
                                int height = (int) (1.0f * width_tw.getValue() * imageBgH / imageBgW);
                                height_tw.setValue(height);
                                tunex_tv.setText("[" + (int) width_tw.getValue() + "]");
                                tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                            } else {
                                height_tw.setValue(screen[1]);
                                width_tw.setValue((int) width);
                                tunex_tv.setText("[" + (int) width_tw.getValue() + "]");
                                tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                            }
                        } else {
                            // Colour 4:3 portrait: a width of 1080 gives a height of 1440, with
                            // the same screen-width reset when the height maximum would be
                            // reached.
                            if (width_tw.getValue() * 4.0f / 3.0f < height_tw.getMaxValue()) {
                                height_tw.setValue((int) (width_tw.getValue() * 4.0f / 3.0f));
                            } else {
                                width_tw.setValue(screen[0]);
                                tunex_tv.setText("[" + screen[0] + "]");
                                height_tw.setValue((int) (width_tw.getValue() * 4.0f / 3.0f));
                            }

                            tuney_tv.setText("[" + (int) (width_tw.getValue() * 4.0f / 3.0f) + "]");
                        }
                        break;
                    case 5:
                        // Image square: height copies the width. Colour 2:1: a width of 1080 gives
                        // 2160.
                        if (isImageBg) {
                            height_tw.setValue((int) width_tw.getValue());
                            tuney_tv.setText("[" + (int) width_tw.getValue() + "]");
                        } else {
                            if (width_tw.getValue() * 2 < height_tw.getMaxValue()) {
                                height_tw.setValue((int) (width_tw.getValue() * 2));
                            } else {
                                width_tw.setValue(screen[0]);
                                tunex_tv.setText("[" + screen[0] + "]");
                                height_tw.setValue((int) (width_tw.getValue() * 2));
                            }

                            tuney_tv.setText("[" + (int) (width_tw.getValue() * 2) + "]");
                        }

                        break;
                    case 6:
                        // Positions 6 to 8 change the wheels only for image backgrounds, using
                        // 16:9, 4:3 and 2:1. For a colour background the final assignment simply
                        // reapplies the current wheel values.
                        if (isImageBg) {
                            if (width_tw.getValue() * 16.0f / 9.0f < height_tw.getMaxValue()) {
                                height_tw.setValue((int) (width_tw.getValue() * 16.0f / 9.0f));
                            } else {
                                width_tw.setValue(screen[0]);
                                tunex_tv.setText("[" + screen[0] + "]");
                                height_tw.setValue((int) (width_tw.getValue() * 16.0f / 9.0f));
                            }

                            tuney_tv.setText("[" + (int) (width_tw.getValue() * 16.0f / 9.0f) + "]");
                        }
                        break;
                    case 7:
                        if (isImageBg) {
                            if (width_tw.getValue() * 4.0f / 3.0f < height_tw.getMaxValue()) {
                                height_tw.setValue((int) (width_tw.getValue() * 4.0f / 3.0f));
                            } else {
                                width_tw.setValue(screen[0]);
                                tunex_tv.setText("[" + screen[0] + "]");
                                height_tw.setValue((int) (width_tw.getValue() * 4.0f / 3.0f));
                            }

                            tuney_tv.setText("[" + (int) (width_tw.getValue() * 4.0f / 3.0f) + "]");
                        }
                        break;
                    case 8:
                        if (isImageBg) {
                            if (width_tw.getValue() * 2 < height_tw.getMaxValue()) {
                                height_tw.setValue((int) (width_tw.getValue() * 2));
                            } else {
                                width_tw.setValue(screen[0]);
                                tunex_tv.setText("[" + screen[0] + "]");
                                height_tw.setValue((int) (width_tw.getValue() * 2));
                            }

                            tuney_tv.setText("[" + (int) (width_tw.getValue() * 2) + "]");
                        }
                        break;
                    default:
                        // Any position above 8 throws, so the adapter's list length must not
                        // exceed nine entries.
                        throw new IllegalStateException("Unexpected value: " + position);
                }

                // Whatever the preset, the layout finally takes both wheel values, so the wheels
                // and the canvas always agree after a tap.
                params.width = (int) width_tw.getValue();
                params.height = (int) height_tw.getValue();
                customBgLayout.setLayoutParams(params);
            }
        });

        // The width wheel starts at the current width when it is over 200, else at the screen
        // width. The other arguments are 200, four screen widths (4320 on a 1080 px screen) and
        // 10.
        if (customBgLayout.getWidth() > 200) {
            tunex_tv.setText("[" + customBgLayout.getWidth() + "]");
            width_tw.initViewParam(customBgLayout.getWidth(), 200, screen[0] * 4, 10);
        } else {
            tunex_tv.setText("[" + screen[0] + "]");
            width_tw.initViewParam(screen[0], 200, screen[0] * 4, 10);
        }

        width_tw.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customBgLayout.getLayoutParams();
                // Keeps the active preset by deriving the height from the new width. If the
                // derived height would reach the height maximum, the preset falls back to free and
                // the adapter highlights position 0. The width is always applied from value.
                // Example, colour 16:9: width 1200 gives 1200 * 16 / 9 = 2133.3, applied as 2133.
                switch (currentBgBiLiType) {
                    case 0:
                        break;
                    case 1:
                        currentBgBiLiType = 0;
                        mAdapter.setCurrentChoosePos(0);
                        break;
                    case 2:
                        if (isImageBg) {
                            float height = 1.0f * width_tw.getValue() * imageBgH / imageBgW;
                            if (height > height_tw.getMaxValue()) {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            } else {
                                height_tw.setValue((int) height);
                            }
                        } else {
                            height_tw.setValue((int) value);
                        }

                        params.height = (int) height_tw.getValue();
                        tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                        break;
                    case 3:
                        if (isImageBg) {
                            float height = 1.0f * width_tw.getValue() * imageBgH / imageBgW;
                            if (height > height_tw.getMaxValue()) {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            } else {
                                height_tw.setValue((int) height);
                                params.height = (int) height_tw.getValue();
                                tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                            }
                        } else {
                            float height = value * 16.0f / 9.0f;
                            if (height < height_tw.getMaxValue()) {
                                height_tw.setValue((int) height);
                                params.height = (int) height_tw.getValue();
                                tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }

                        break;
                    case 4:
                        if (isImageBg) {
                            float height = 1.0f * width_tw.getValue() * imageBgH / imageBgW;
                            if (height > height_tw.getMaxValue()) {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            } else {
                                height_tw.setValue((int) height);
                                params.height = (int) height_tw.getValue();
                                tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                            }
                        } else {
                            float height = value * 4.0f / 3.0f;
                            if (height < height_tw.getMaxValue()) {
                                height_tw.setValue((int) height);
                                params.height = (int) height_tw.getValue();
                                tuney_tv.setText("[" + (int) height + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }
                        break;
                    case 5:
                        if (isImageBg) {
                            height_tw.setValue((int) value);
                            params.height = (int) height_tw.getValue();
                            tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                        } else {
                            float height = value * 2;
                            if (height < height_tw.getMaxValue()) {
                                height_tw.setValue((int) height);
                                params.height = (int) height_tw.getValue();
                                tuney_tv.setText("[" + (int) height + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }
                        break;
                    case 6:
                        if (isImageBg) {
                            float height = value * 16.0f / 9.0f;
                            if (height < height_tw.getMaxValue()) {
                                height_tw.setValue((int) height);
                                params.height = (int) height_tw.getValue();
                                tuney_tv.setText("[" + (int) height_tw.getValue() + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }

                        break;
                    case 7:
                        if (isImageBg) {
                            float height = value * 4.0f / 3.0f;
                            if (height < height_tw.getMaxValue()) {
                                height_tw.setValue((int) height);
                                params.height = (int) height_tw.getValue();
                                tuney_tv.setText("[" + (int) height + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }
                        break;
                    case 8:
                        if (isImageBg) {
                            float height = value * 2;
                            if (height < height_tw.getMaxValue()) {
                                height_tw.setValue((int) height);
                                params.height = (int) height_tw.getValue();
                                tuney_tv.setText("[" + (int) height + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }
                        break;
                }

                params.width = (int) value;
                tunex_tv.setText("[" + (int) value + "]");

                customBgLayout.setLayoutParams(params);
            }
        });
        // The height wheel gets the same setup, based on the current height or the screen height,
        // and on four screen heights.
        if (customBgLayout.getHeight() > 200) {
            tuney_tv.setText("[" + customBgLayout.getHeight() + "]");

            height_tw.initViewParam(customBgLayout.getHeight(), 200, screen[1] * 4, 10);
        } else {
            tuney_tv.setText("[" + screen[1] + "]");
            height_tw.initViewParam(screen[1], 200, screen[1] * 4, 10);
        }
        height_tw.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customBgLayout.getLayoutParams();

                // Mirrors the width listener: the width is derived from the new height and must
                // stay within the width wheel's min and max, or the preset drops to free. Example,
                // colour 16:9: height 1920 gives 1920 * 9 / 16 = 1080. For 2:1, height 2000 gives
                // 1000. The height is always applied from value.
                switch (currentBgBiLiType) {
                    case 0:
                        break;
                    case 1:
                        currentBgBiLiType = 0;
                        mAdapter.setCurrentChoosePos(0);
                        break;
                    case 2:
                        if (isImageBg) {
                            float width = 1.0f * height_tw.getValue() * imageBgW / imageBgH;
                            if (width > width_tw.getMaxValue()) {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            } else {
                                width_tw.setValue((int) width);
                                params.width = (int) width_tw.getValue();
                                tunex_tv.setText("[" + (int) width + "]");
                            }
                        } else {
                            if (width_tw.getMaxValue() > value) {
                                width_tw.setValue((int) value);
                                params.width = (int) width_tw.getValue();
                                tunex_tv.setText("[" + (int) value + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }

                        break;
                    case 3:
                        if (isImageBg) {
                            float width = 1.0f * height_tw.getValue() * imageBgW / imageBgH;
                            if (width > width_tw.getMaxValue()) {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            } else {
                                width_tw.setValue((int) width);
                                params.width = (int) width_tw.getValue();
                                tunex_tv.setText("[" + (int) width + "]");
                            }
                        } else {
                            float width = value * 9.0f / 16.0f;
                            if (width <= width_tw.getMaxValue() && width >= width_tw.getMin()) {
                                width_tw.setValue((int) width);
                                params.width = (int) width_tw.getValue();
                                tunex_tv.setText("[" + (int) width + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }

                        break;
                    case 4:
                        if (isImageBg) {
                            float width = 1.0f * height_tw.getValue() * imageBgW / imageBgH;
                            if (width > width_tw.getMaxValue()) {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            } else {
                                width_tw.setValue((int) width);
                                params.width = (int) width_tw.getValue();
                                tunex_tv.setText("[" + (int) width + "]");
                            }
                        } else {
                            float width = value * 3.0f / 4.0f;
                            if (width <= width_tw.getMaxValue() && width >= width_tw.getMin()) {
                                width_tw.setValue((int) width);
                                params.width = (int) width_tw.getValue();
                                tunex_tv.setText("[" + (int) width + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }
                        break;
                    case 5:
                        if (isImageBg) {
                            if (width_tw.getMaxValue() > value) {
                                width_tw.setValue((int) value);
                                params.width = (int) width_tw.getValue();
                                tunex_tv.setText("[" + (int) value + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        } else {
                            float width = value / 2;
                            if (width <= width_tw.getMaxValue() && width >= width_tw.getMin()) {
                                width_tw.setValue((int) width);
                                tunex_tv.setText("[" + (int) width + "]");
                                params.width = (int) width_tw.getValue();
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }
                        break;
                    case 6:
                        if (isImageBg) {
                            float width = value * 9.0f / 16.0f;
                            if (width <= width_tw.getMaxValue() && width >= width_tw.getMin()) {
                                width_tw.setValue((int) width);
                                params.width = (int) width_tw.getValue();
                                tunex_tv.setText("[" + (int) width + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }
                        break;
                    case 7:
                        if (isImageBg) {
                            float width = value * 3.0f / 4.0f;
                            if (width <= width_tw.getMaxValue() && width >= width_tw.getMin()) {
                                width_tw.setValue((int) width);
                                params.width = (int) width_tw.getValue();
                                tunex_tv.setText("[" + (int) width + "]");
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }
                        break;
                    case 8:
                        if (isImageBg) {
                            float width = value / 2;
                            if (width <= width_tw.getMaxValue() && width >= width_tw.getMin()) {
                                width_tw.setValue((int) width);
                                tunex_tv.setText("[" + (int) width + "]");
                                params.width = (int) width_tw.getValue();
                            } else {
                                currentBgBiLiType = 0;
                                mAdapter.setCurrentChoosePos(0);
                            }
                        }
                        break;
                }

                params.height = (int) value;
                tuney_tv.setText("[" + (int) value + "]");
                customBgLayout.setLayoutParams(params);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);//横向滚动
        bili_rv.setLayoutManager(layoutManager);
        bili_rv.setAdapter(mAdapter);

        //图片背景默认选择原图比例
        if (isImageBg && currentBgBiLiType == 0) {
            tunex_tv.setText("[" + imageBgW + "]");
            width_tw.setValue(imageBgW);
            tuney_tv.setText("[" + imageBgH + "]");
            height_tw.setValue(imageBgH);
            currentBgBiLiType = 2;
        }

        mAdapter.setCurrentChoosePos(currentBgBiLiType);
    }

    public void previewClick(View v) {
        if (mViewPager.getCurrentItem() != 4) {
            mViewPager.setCurrentItem(4, false);
        }
        if (!bottomItemsLayout.isShown()) {
            reduceScreen(false);
        }
        showorHideItemControlLayout(false);
    }

    public void setClick(View v) {
        showorHideItemControlLayout(false);
        startActivity(new Intent(getMyActivity(), MoreActivity.class));
    }

    private void chooseLocalImg() {
        // The album result comes back to onActivityResult under LOCAL_REQUEST_CODE, where the
        // first chosen photo becomes the background.
        MyEasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance()).setFileProviderAuthority("com.talviria.app.textimage.fileprovider") // 参数说明：包名 + ".fileprovider"
                .setPuzzleMenu(true).start(LOCAL_REQUEST_CODE);
    }



    // 底部选项页的Fragment适配器
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

        /**
         * Serves the prebuilt fragments from fragmentList by index, with the page count and titles
         * from TITLE. FragmentStatePagerAdapter can destroy and restore page state, but the limit
         * of 6 keeps all five pages alive.
         */
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }


    /**
     * A non-focusable notice below editImg, offset 20 px, so the line being typed in keeps the
     * keyboard. It closes when tapped or after 1000 * 10 = 10000 ms, whichever comes first.
     */
    private void showPopInTop(View view, Context context, String title) {


        final android.widget.PopupWindow helpPop = new android.widget.PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.messagepop, null);
        TextView contentText = contentView.findViewById(R.id.text_tv);
        contentText.setText(title);
        helpPop.setContentView(contentView);
        helpPop.setFocusable(false);
        helpPop.setOutsideTouchable(true);
        helpPop.setWidth(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        helpPop.setHeight(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        helpPop.setBackgroundDrawable(null);
        helpPop.setAnimationStyle(R.style.PopupRightAnimation);
        helpPop.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        helpPop.showAsDropDown(editImg, 0, 20);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (helpPop != null) {
                    helpPop.dismiss();
                }
            }
        }, 1000 * 10);

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpPop.dismiss();
            }
        });

    }

    /**
     * Holds the album's last selection. Each LOCAL_REQUEST_CODE result clears and refills it.
     */
    List<Photo> mSelected = new ArrayList<>();


}
