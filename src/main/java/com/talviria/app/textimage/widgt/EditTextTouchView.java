/*
 * Turns an editable text field into a sticker that can be dragged, rotated and scaled inside a
 * parent ViewGroup. Its placement is held in mCenterPoint (in parent coordinates), mScale and
 * mDegree. transformDraw passes the scaled size to computeRect, which rotates the padded frame
 * corners, measures their bounding box and places the four corner icons; adjustLayout then lays
 * the view out around mCenterPoint with room for half an icon on every side. onTouchEvent
 * classifies each press with JudgeStatus, changes the centre, scale or angle while the finger
 * moves, and reports taps on corner icons to ViewTouchListtener on release. onDraw paints the
 * frame and icons and runs adjustLayout again on every frame.
 */
package com.talviria.app.textimage.widgt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.share.cool.PixelUtil;
import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.util.SEditText;
import com.talviria.app.textimage.util.ToolUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Corner points and icon points are in the view's own coordinates, while mCenterPoint and the
 * touch points kept by onTouchEvent are in the parent's.
 */
public class EditTextTouchView extends SEditText {

    /**
     * 四个边角
     */
    public final static int LEFT_TOP = 0;
    /**
     * Values 0 to 3 are the corner codes that LocationToPoint maps to rotated frame corners; any
     * other value falls back to the left-top corner.
     */
    public final static int RIGHT_TOP = 1;
    public final static int RIGHT_BOTTOM = 2;
    public final static int LEFT_BOTTOM = 3;

    /**
     * 默认参数
     */
    public final static int DEFAULT_UP_LOCATION = RIGHT_TOP;        //默认上移图标位置
    public final static int DEFAULT_DELETE_LOCATION = LEFT_TOP;        //默认删除图标位置
    public final static int DEFAULT_COPY_LOCATION = LEFT_BOTTOM;        //默认拷贝图标位置
    public final static int DEFAULT_CONTROL_LOCATION = RIGHT_BOTTOM;    //默认控制图标位置
    public final static float DEFAULT_SCALE = 1.0f;                 //默认缩放比例
    public final static int DEFAULT_FRAME_PADDING = 8;              //默认图像边框和图像的间距
    public final static int DEFAULT_FRAME_WIDTH = 2;                //默认图像边框线宽
    public final static int DEFAULT_FRAME_COLOR = Color.WHITE;                 //默认边框颜色
    public final static float DEFAULT_DEGREE = (float) 0.0;         //默认旋转角度
    /**
     * These bounds are applied only by the rotate-zoom branch of onTouchEvent; setImageScale
     * accepts any value.
     */
    public final static float MAX_SCALE = (float) 8.0;                        //缩放倍数的限制
    public final static float MIN_SCALE = (float) 0.3;
    public final static boolean DEFAULT_EDITABLE = true;                     //默认是否可以处于可编辑状态
    public final static int DEFAULT_OTHER_DRAWABLE_WIDTH = 50;
    public final static int DEFAULT_OTHER_DRAWABLE_HEIGHT = 50;
    /**
     * Resting status before the first touch and after each ACTION_UP; JudgeStatus never returns
     * it, so a move with this status neither drags nor rotates.
     */
    public final static int STATUS_initEdit = 0;
    /**
     * touch触屏方式的状态
     */
    public final static int STATUS_DRAG = 1;                // 拖拽
    public final static int STATUS_ROTATE_ZOOM = 2;            // 旋转缩放
    public final static int STATUS_DELETE = 3;                // 删除状态
    public final static int STATUS_UP = 4;                    //指示上移状态
    public final static int STATUS_COPY = 5;                // 复制状态
    /**
     * JudgeStatus returns this for a press outside every icon and the frame, or on an icon while
     * isShowControl is false; ACTION_DOWN then returns false.
     */
    public final static int STATUS_NONE = 6;         //无操作状态

    private int mDrawableWidth;        //图片的宽度
    private int mDrawableHeight;    //图片的高度
    private int deleteDrawableWidth;        //删除图标图片的宽度
    private int deleteDrawableHeight; //删除图标图片的高度
    private int upDrawableWidth;        //上移图标图片的宽度
    private int upDrawableHeight; //上移图标图片的高度
    private int copyDrawableWidth;        //拷贝图标图片的宽度
    private int copyDrawableHeight; //拷贝图标图片的高度
    /**
     * Size of the axis-aligned box around the rotated, padded frame, set by computeRect;
     * adjustLayout adds one control-icon size to each.
     */
    private int mViewWidth;            //图片被旋转之后的view宽度
    private int mViewHeight;        //图片被旋转之后的view高度
    private PointF mCenterPoint = new PointF();    //旋转的中心点坐标
    private float mDegree = DEFAULT_DEGREE;        //顺时针旋转角度
    private float mScale = DEFAULT_SCALE;    //整体缩放比例
    private Matrix matrix = new Matrix();

    /**
     * 偏移的宽高（由于旋转，控件的宽高会变化，变化量为偏移的宽高的两倍）
     */
    private int offsetX;
    /**
     * computeRect sets these to half the bounding box minus its centre, which shifts the rotated
     * box so its top-left lands at zero: for a 100x40 scaled text with 8 px padding at 0 degrees
     * the corners run from -8 to 108 and -8 to 48, the box centre is (50,20), and both offsets
     * come out as 8.
     */
    private int offsetY;

    /*
     * 控件原始的四个坐标
     */
    private Point mLTPoint;
    /**
     * These are already shifted by the offsets and by half an icon, and the four icon points below
     * are these same Point objects rather than copies.
     */
    private Point mRTPoint;
    private Point mLBPoint;
    private Point mRBPoint;
    private Point mControlPoint = new Point();//控制图标的中心坐标
    private Point deletePoint = new Point();//删除图标的中心坐标
    private Point upPoint = new Point();//上移图标的中心坐标
    private Point copyPoint = new Point();//拷贝图标的中心坐标

    private Path mPath = new Path();    //绘制辅助线时规划的路径

    private Paint mPaint;

    private Drawable controlDrawable;        //控制图标的图片
    private Drawable deleteDrawable;        //删除图标的图片
    private Drawable upDrawable; //上移图标的图片
    private Drawable copyDrawable; //拷贝图标的图片
    private int mStatus = STATUS_initEdit;

    /**
     * Parent-space left and top of the last layout from adjustLayout; onTouchEvent adds them to
     * event.getX/getY so that touch points share a coordinate space with mCenterPoint.
     */
    private int mViewPaddingLeft;
    private int mViewPaddingTop;


    /**
     * Holds pixels once set through setFramePadding or obtainStyledAttributes; the initial value
     * is the raw default number.
     */
    private int framePadding = DEFAULT_FRAME_PADDING;

    private int frameColor = DEFAULT_FRAME_COLOR;
    private int frameWidth = DEFAULT_FRAME_WIDTH;

    private DisplayMetrics metrics;
    /**
     * 是否能自由操作
     */
    private boolean isEditable = DEFAULT_EDITABLE;
    /**
     * 是否绘制边框
     */
    private boolean isShowControl = true;

    /**
     * Previous and current finger positions in parent coordinates; the previous one is set to the
     * current one after every ACTION_MOVE, so drag and rotation work on per-event deltas.
     */
    private PointF mPreMovePointF = new PointF();
    private PointF mCurMovePointF = new PointF();

    ViewTouchListtener viewTouchListtener;

    NoMoveTouchListener noMoveTouchListener;

    /**
     * 控制图标的位置
     */
    private int controlLocation = DEFAULT_CONTROL_LOCATION;

    /**
     * 删除图标的位置
     */
    private int deleteLocation = DEFAULT_DELETE_LOCATION;

    /**
     * 上移图标的位置
     */
    private int upLocation = DEFAULT_UP_LOCATION;

    /**
     * 拷贝图标的位置
     */
    private int copyLocation = DEFAULT_COPY_LOCATION;
    /**
     * Touch point of the current move in parent coordinates, possibly pinned to a parent edge.
     */
    private float moveX;
    private float moveY;
    /**
     * Screen-space position of the last event, used only to decide whether a drag moved far enough
     * to report onTouchMove.
     */
    private float lastRawmoveX;
    private float lastRawmoveY;
    public int lightSize;
    public int colorShowSize;
    public int compareSize;
    public long rotateX;
    public long rotateY;
    /**
     * Three of the constructors set this from System.currentTimeMillis, so views created within
     * the same millisecond get the same value; the one-argument constructor leaves it at zero.
     */
    public long ID;//唯一编码，标识
    public int viewShowType;//控件类型
    public boolean isBelow = true;
    /**
     * Read only by initEdit to pick a random starting centre; the move clamps use getParent()
     * instead.
     */
    private ViewGroup parentLayout;
    private Context context;

    public boolean isCurrentChoose;//判定是否被选中

    public int mGravity;

    /**
     * With no parent layout, initEdit leaves mCenterPoint at the origin, so the view is laid out
     * centred on the parent's top-left corner.
     */
    public EditTextTouchView(Context context) {
        super(context, null);
        this.context = context;
        initEdit();
    }

    /**
     * The type, gravity and parent are stored before initEdit because initEdit reads parentLayout
     * to pick a starting centre.
     */
    public EditTextTouchView(Context context, int viewShowType, int mGravity, ViewGroup parentLayout) {
        super(context, null);
        this.viewShowType = viewShowType;
        this.parentLayout = parentLayout;
        this.mGravity = mGravity;
        this.context = context;
        ID = System.currentTimeMillis();
        initEdit();
    }

    public EditTextTouchView(Context context, ViewGroup parentLayout) {
        super(context, null);
        this.context = context;
        this.parentLayout = parentLayout;
        ID = System.currentTimeMillis();
        initEdit();
    }

    /**
     * Forwards tc to the SEditText constructor and gives the view a fixed background colour before
     * initEdit.
     */
    public EditTextTouchView(Context context, int tc) {
        super(context, tc);
        this.context = context;
        this.parentLayout = parentLayout;
        ID = System.currentTimeMillis();
        setBackgroundColor(Color.parseColor("#3f000fff"));
        initEdit();
    }

    /**
     * Swaps the up icon between the up and down drawables; transformDraw then recomputes corners
     * and layout, and the icon keeps the fixed size set in initEdit.
     */
    public void setUpImg(boolean isUp)
    {
        if(isUp)
        {
            upDrawable = getContext().getResources().getDrawable(R.drawable.upitem);
        }else
        {
            upDrawable = getContext().getResources().getDrawable(R.drawable.downitem);
        }
        transformDraw();
    }

    public void setViewTouchListtener(ViewTouchListtener viewTouchListtener)
    {
        this.viewTouchListtener=viewTouchListtener;
    }

    public void setNoMoveTouchListtener(NoMoveTouchListener noMoveTouchListtener)
    {
        this.noMoveTouchListener=noMoveTouchListtener;
    }

    /**
     * The dp defaults are converted to pixels first so they act as fallbacks.
     */
    private void obtainStyledAttributes(AttributeSet attrs) {
        // metrics is captured here so setFramePadding and setFrameWidth can reuse it;
        // applyDimension multiplies by density, so 8 dp becomes 16 px at density 2.
        framePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FRAME_PADDING, metrics = getContext().getResources().getDisplayMetrics());
        frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FRAME_WIDTH, metrics);
        // Attribute values override the converted defaults, while the colour falls back straight
        // to the default constant; an absent control drawable stays null here and initEdit loads
        // one.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SingleTouchView);

        framePadding = a.getDimensionPixelSize(R.styleable.SingleTouchView_stv_framePadding, framePadding);
        frameWidth = a.getDimensionPixelSize(R.styleable.SingleTouchView_stv_frameWidth, frameWidth);
        frameColor = a.getColor(R.styleable.SingleTouchView_stv_frameColor, DEFAULT_FRAME_COLOR);

        mScale = a.getFloat(R.styleable.SingleTouchView_stv_scale, DEFAULT_SCALE);
        mDegree = a.getFloat(R.styleable.SingleTouchView_stv_degree, DEFAULT_DEGREE);

        controlDrawable = a.getDrawable(R.styleable.SingleTouchView_stv_controlDrawable);

        controlLocation = a.getInt(R.styleable.SingleTouchView_stv_controlLocation, DEFAULT_CONTROL_LOCATION);

        isEditable = a.getBoolean(R.styleable.SingleTouchView_stv_editable, DEFAULT_EDITABLE);

        a.recycle();
    }

    /**
     * Builds the stroke paint from the current frame colour and width, loads any missing icon,
     * sets all icon sizes, picks a starting centre and computes geometry; setViewShowType runs it
     * again, and each run adds another one-shot pre-draw listener.
     */
    public void initEdit() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(frameColor);
        mPaint.setStrokeWidth(frameWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        PixelUtil.getScreenWH(context);

        //初始化图标
        if (controlDrawable == null) {
            // The themed getDrawable overload exists from API level 21, so the older overload is
            // used below that; a drawable that is already set, such as one from
            // obtainStyledAttributes, is kept.
            if (ToolUtils.isMoreSDKVersion(21)) {
                controlDrawable = getContext().getResources().getDrawable(R.drawable.st_rotate_icon, null);
            } else {
                controlDrawable = getContext().getResources().getDrawable(R.drawable.st_rotate_icon);
            }
        }
        if (deleteDrawable == null) {
            if (ToolUtils.isMoreSDKVersion(21)) {
                deleteDrawable = getContext().getResources ().getDrawable(R.drawable.deleteitem, null);
            } else {
                deleteDrawable = getContext().getResources ().getDrawable(R.drawable.deleteitem);
            }
        }
        if (upDrawable == null) {
            if (ToolUtils.isMoreSDKVersion(21)) {
                upDrawable = getContext().getResources ().getDrawable(R.drawable.upitem, null);
            } else {
                upDrawable = getContext().getResources ().getDrawable(R.drawable.upitem);
            }
        }

        if (copyDrawable == null) {
            // The fourth icon depends on a stored preference: the settings drawable when it reads
            // true, with true as the default, otherwise the copy drawable; either way a tap on it
            // ends as STATUS_COPY.
            if(PreferenceUtil.getInstance(getContext()).getBoolean("isShiPinSet", true)) {
                if (ToolUtils.isMoreSDKVersion(21)) {
                    copyDrawable = getContext().getResources().getDrawable(R.drawable.settingitem, null);
                } else {
                    copyDrawable = getContext().getResources().getDrawable(R.drawable.settingitem);
                }
            }else
            {
                if (ToolUtils.isMoreSDKVersion(21)) {
                    copyDrawable = getContext().getResources().getDrawable(R.drawable.copyitem, null);
                } else {
                    copyDrawable = getContext().getResources().getDrawable(R.drawable.copyitem);
                }
            }
        }
        // Every icon gets the same PixelUtil.dp2Pixel(30) square whatever the drawable's intrinsic
        // size; the control size also sets the margin adjustLayout adds around the frame and the
        // control hit radius in JudgeStatus.
        mDrawableWidth = (int) PixelUtil.dp2Pixel(30, getContext());
        mDrawableHeight = (int) PixelUtil.dp2Pixel(30, getContext());
        deleteDrawableWidth = (int) PixelUtil.dp2Pixel(30, getContext());
        deleteDrawableHeight = (int) PixelUtil.dp2Pixel(30, getContext());
        upDrawableWidth = (int) PixelUtil.dp2Pixel(30, getContext());
        upDrawableHeight = (int) PixelUtil.dp2Pixel(30, getContext());
        copyDrawableWidth = (int) PixelUtil.dp2Pixel(30, getContext());
        copyDrawableHeight = (int) PixelUtil.dp2Pixel(30, getContext());
        // Picks the starting centre with ToolUtils.getRandom between bounds built from the parent
        // size, half the scaled view size and a 10-unit PixelUtil margin; when called from a
        // constructor, getWidth and getHeight are still zero, so only the parent size and margin
        // shape the bounds.
        if (parentLayout != null)
            mCenterPoint.set(ToolUtils.getRandom((int) (PixelUtil.dp2Pixel(10, context) + getHeight() * mScale / 2), (int) (parentLayout.getWidth() - getWidth() * mScale / 2 - PixelUtil.dp2Pixel(10, context))),
                    ToolUtils.getRandom((int) (PixelUtil.dp2Pixel(10, context) + getHeight() * mScale / 2), (int) (parentLayout.getHeight() - getHeight() * mScale / 2)));
        // From a constructor this runs before layout, when the width is zero and the frame is only
        // the padding; the pre-draw listener runs transformDraw again once the view has a size.
        transformDraw();
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // The listener removes itself first so it fires only once; returning false cancels
                // that drawing pass, so the first visible frame already uses the recomputed
                // layout.
                getViewTreeObserver().removeOnPreDrawListener(this);
                transformDraw();
                return false;
            }
        });
    }

    public void setViewShowType(int viewShowType) {
        this.viewShowType = viewShowType;
        initEdit();
    }

    /**
     * Only delegates; the view's final bounds come from the direct layout() call in adjustLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Centres a box of frame size plus one control icon on mCenterPoint: a 116x56 frame with 60 px
     * icons gives 176x116, so at centre (300,200) the view spans (212,142) to (388,258).
     */
    private void adjustLayout() {
        int width = mViewWidth + mDrawableWidth;
        int height = mViewHeight + mDrawableHeight;

        int tx = (int) (mCenterPoint.x - width / 2);
        int ty = (int) (mCenterPoint.y - height / 2);


        if (mViewPaddingLeft != tx || mViewPaddingTop != ty) {
            mViewPaddingLeft = tx;
            mViewPaddingTop = ty;
        }
        // Calls layout() directly with the computed bounds instead of going through layout
        // parameters.
        layout(tx, ty, tx + width, ty + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so that the frame and icons sit on top of it.
        super.onDraw(canvas);
        if (isEditable && isShowControl) {
            // The path goes LT, RT, RB, LB, back to LT and then along the top edge to RT again,
            // rather than using close().
            mPath.reset();
            mPath.moveTo(mLTPoint.x, mLTPoint.y);
            mPath.lineTo(mRTPoint.x, mRTPoint.y);
            mPath.lineTo(mRBPoint.x, mRBPoint.y);
            mPath.lineTo(mLBPoint.x, mLBPoint.y);
            mPath.lineTo(mLTPoint.x, mLTPoint.y);
            mPath.lineTo(mRTPoint.x, mRTPoint.y);

            canvas.drawPath(mPath, mPaint);

            // Each icon is centred on its corner point; with an odd size the integer halves make
            // the bounds one pixel smaller, so 61 gives -30 to +30.
            controlDrawable.setBounds(mControlPoint.x - mDrawableWidth / 2, mControlPoint.y - mDrawableHeight / 2, mControlPoint.x + mDrawableWidth / 2, mControlPoint.y + mDrawableHeight / 2);
            controlDrawable.draw(canvas);

            deleteDrawable.setBounds(deletePoint.x - deleteDrawableWidth / 2, deletePoint.y - deleteDrawableHeight / 2, deletePoint.x + deleteDrawableWidth / 2, deletePoint.y + deleteDrawableHeight / 2);
            deleteDrawable.draw(canvas);

            upDrawable.setBounds(upPoint.x - upDrawableWidth / 2, upPoint.y - upDrawableHeight / 2, upPoint.x + upDrawableWidth / 2, upPoint.y + upDrawableHeight / 2);
            upDrawable.draw(canvas);

            copyDrawable.setBounds(copyPoint.x - copyDrawableWidth / 2, copyPoint.y - copyDrawableHeight / 2, copyPoint.x + copyDrawableWidth / 2, copyPoint.y + copyDrawableHeight / 2);
            copyDrawable.draw(canvas);
        }

        // Runs on every draw, even when the frame is hidden, so the layout follows mCenterPoint
        // and the last computed frame size.
        adjustLayout();
    }

    public boolean isShowControl() {
        return isShowControl;
    }

    /**
     * Recomputes corner geometry from the current size, scale, angle and padding, then lays the
     * view out again; every geometry setter and every rotate-zoom move ends here.
     */
    private void transformDraw() {
        // getWidth and getHeight are the laid-out size, which after an adjustLayout is the
        // bounding box plus the icon margin.
        int width = (int) (getWidth() * mScale);
        int height = (int) (getHeight() * mScale);
        System.out.println("文字宽度：" + width + "   高度：" + height);

        int pa = framePadding;
        computeRect(-pa, -pa, width + pa, height + pa, mDegree);

        // matrix is replaced by the one from getMatrix and rebuilt as scale, then rotation about
        // the centre of the scaled size, then a shift by the offsets plus half the control icon;
        // mDegree is never wrapped elsewhere, so only this rotation reduces it modulo 360, turning
        // 370 into 10.
        matrix = getMatrix();
        matrix.setScale(mScale, mScale);
        matrix.postRotate(mDegree % 360.0f, width / 2, height / 2);
        matrix.postTranslate(offsetX + mDrawableWidth / 2, offsetY + mDrawableHeight / 2);
        adjustLayout();
    }

    /**
     * Sets the frame padding and control icon size to zero, so the frame hugs the scaled text,
     * adjustLayout adds no margin and the control hit radius in JudgeStatus becomes zero; they
     * stay that way until initEdit, setControlDrawable or setFramePadding set them again.
     */
    private void transformDrawNoMove() {
        framePadding = 0;
        mDrawableWidth = 0;
        mDrawableHeight = 0;
        int width = (int) (getWidth() * mScale);
        int height = (int) (getHeight() * mScale);

        int pa = framePadding;
        computeRect(-pa, -pa, width + pa, height + pa, mDegree);

        matrix.setScale(mScale, mScale);
        matrix.postRotate(mDegree % 360.0f, width / 2, height / 2);
        matrix.postTranslate(offsetX + mDrawableWidth / 2, offsetY + mDrawableHeight / 2);
        adjustLayout();
    }

    /**
     * 判断用户点击或滑动的位置是在“控制删除”“上移”“控制旋转/移动/缩放”“控制图片拷贝”中的哪一个
     * 上移状态跟移动差不多
     * 目前删除状态的阈值是图标的大小，可根据需要更改为其他
     * 目前拷贝状态的阈值是图标的大小，可根据需要更改为其他
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not editable, a press only notifies noMoveTouchListener, and every
        // event goes to the inherited handling.
        if (!isEditable) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (noMoveTouchListener != null) {
                    noMoveTouchListener.onTouchD();
                }
            }
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates feed the drag threshold, the press is turned into parent
                // coordinates for later deltas, and classification uses view coordinates, like the
                // corner points.
                lastRawmoveX =event.getRawX();
                lastRawmoveY =event.getRawY();
                mPreMovePointF.set(event.getX() + mViewPaddingLeft, event.getY() + mViewPaddingTop);
                mStatus = JudgeStatus(event.getX(), event.getY());
                // Returning false on ACTION_DOWN means this view receives no further events of the
                // gesture, so a press outside the frame reaches views behind it.
                if (mStatus == STATUS_NONE)
                    return false;
                if (viewTouchListtener != null) {
                    viewTouchListtener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // If the view already sits more than half its width past the parent's left or
                // right edge, the move point is pinned to that limit and mViewPaddingLeft is
                // overwritten; otherwise the touch is converted as on press. A 200-wide view in a
                // 1080-wide parent is pinned once getX leaves -100 to 980.
                if (getX() < -getWidth() / 2) {
                  moveX=  -getWidth() / 2;
                    mViewPaddingLeft = -getWidth() / 2;

                } else if (getX() > ((ViewGroup) getParent()).getWidth() - getWidth() / 2) {
                    moveX=   ((ViewGroup) getParent()).getWidth() - getWidth() / 2;

                    mViewPaddingLeft = ((ViewGroup) getParent()).getWidth() - getWidth() / 2;

                }else
                {
                    moveX=  event.getX() + mViewPaddingLeft;
                }

                // The same pinning applies vertically, with half the height and the parent's
                // height.
                if (getY() < -getHeight() / 2) {
                  moveY=  -getHeight() / 2;

                    mViewPaddingTop = -getHeight() / 2;

                } else if (getY() > ((ViewGroup) getParent()).getHeight() - getHeight() / 2) {
                    moveY=   ((ViewGroup) getParent()).getHeight() - getHeight() / 2;
                    mViewPaddingTop = ((ViewGroup) getParent()).getHeight() - getHeight() / 2;
                }else
                {
                    moveY =   event.getY() + mViewPaddingTop;
                }


                mCurMovePointF.set(moveX, moveY);
                if (mStatus == STATUS_ROTATE_ZOOM) {
                    if (!isShowControl)
                        return  true;
                    if(viewTouchListtener!=null) {
                        viewTouchListtener.onTouchMove();
                    }

                    //缩放旋转
                    int halfWidth = getWidth() / 2;
                    int halfHeight = getHeight() / 2;

                    float diagonalLength = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);//对角线长度
                    float newDiagonalLength = distance4PointF(mCenterPoint, mCurMovePointF);

                    float newScale = (newDiagonalLength) / diagonalLength;
                    if (newScale <= MIN_SCALE)
                        newScale = MIN_SCALE;
                    else if (newScale >= MAX_SCALE) {
                        newScale = MAX_SCALE;
                    }

                    // The law of cosines on centre, previous point and current point gives the
                    // unsigned turn, and cos is capped at 1 because float rounding can push it
                    // past 1, where acos returns NaN; (100,0) to (0,100) around the centre gives
                    // sides 100, 100 and 141.4, so cos is 0 and the turn is 90 degrees.
                    double preDis = distance4PointF(mCenterPoint, mPreMovePointF);
                    double moveDis = distance4PointF(mPreMovePointF, mCurMovePointF);
                    double curDis = distance4PointF(mCenterPoint, mCurMovePointF);
                    double cos = (preDis * preDis + curDis * curDis - moveDis * moveDis)
                            / (preDis * 2 * curDis);
                    //反余弦定理求弧度
                    if (cos >= 1) cos = 1;
                    float newDegree = (float) radianToDegree(Math.acos(cos));

                    PointF vector1 = new PointF(mPreMovePointF.x - mCenterPoint.x, mPreMovePointF.y - mCenterPoint.y);//旋转之前的操作向量
                    PointF vector2 = new PointF(mCurMovePointF.x - mCenterPoint.x, mCurMovePointF.y - mCenterPoint.y);//旋转之后的操作向量

                    // With y pointing down, a positive cross product is a clockwise turn on
                    // screen, matching clockwise mDegree; (100,0) to (0,100) gives 10000, so the
                    // 90 stays positive.
                    float crossProduct = vector1.x * vector2.y - vector1.y * vector2.x;//顺时针或逆时针
                    if (crossProduct < 0) {
                        newDegree = -newDegree;

                    }

                    // The turn is added to the angle, not assigned, so mDegree can grow past 360
                    // or below zero.
                    mDegree = mDegree + newDegree;

                    mScale = newScale;

                    transformDraw();
                } else if (mStatus == STATUS_DRAG) {
                    //移动 新的中心点-移动之前的中心点获得偏移量
                    mCenterPoint.x += mCurMovePointF.x - mPreMovePointF.x;
                    mCenterPoint.y += mCurMovePointF.y - mPreMovePointF.y;
                    if(Math.abs(lastRawmoveX-event.getRawX())>PixelUtil.dp2PixelINT(2,context)||Math.abs(lastRawmoveY-event.getRawY())>PixelUtil.dp2PixelINT(2,context)){
                        if(viewTouchListtener!=null)
                        {
                            viewTouchListtener.onTouchMove();
                        }
                    }
                    lastRawmoveX =event.getRawX();
                    lastRawmoveY =event.getRawY();
                    System.out.println(this + "move = " + mCenterPoint);

                    // After relayout around the new centre, setX and setY keep at least half the
                    // view inside the parent on each axis; these clamps change the view position
                    // and leave mCenterPoint as it was.
                    adjustLayout();
                    if (getX() < -getWidth() / 2) {
                        setX(-getWidth() / 2);
                    }
                    if (getX() > ((ViewGroup) getParent()).getWidth() - getWidth() / 2) {

                        setX(((ViewGroup) getParent()).getWidth() - getWidth() / 2);
                    }

                    if (getY() < -getHeight() / 2) {
                        setY(-getHeight() / 2);
                    }
                    if (getY() > ((ViewGroup) getParent()).getHeight() - getHeight() / 2) {
                        setY(((ViewGroup) getParent()).getHeight() - getHeight() / 2);
                    }
                }
                // Runs for every status, so the next event always works on a fresh delta.
                mPreMovePointF.set(mCurMovePointF);
                break;
            case MotionEvent.ACTION_UP:
                // onTouchUp fires on every release except those that began on the up or copy
                // icons, and a delete release gets onTouchUp and then onTouchDelete; icon
                // callbacks depend only on the status fixed at press time, not on where the finger
                // is released.
                if (viewTouchListtener != null && mStatus != STATUS_COPY && mStatus != STATUS_UP)
                {
                    viewTouchListtener.onTouchUp();
                }

                if (mStatus == STATUS_DELETE) {
                    if (viewTouchListtener != null) {
                        viewTouchListtener.onTouchDelete();
                    }
                }
                if (mStatus == STATUS_UP) {
                    if (viewTouchListtener != null) {
                        viewTouchListtener.onTouchRT();
                    }
                }
                if (mStatus == STATUS_COPY) {
                    if (viewTouchListtener != null) {
                        viewTouchListtener.onTouchLB();
                    }
                }
                mStatus = STATUS_initEdit;
                break;
            default:
                break;

        }
        return true;
    }


    /**
     * 计算图片四个角的坐标
     */
    private void computeRect(int l, int t, int r, int b, float degree) {

        // Takes the padded frame at scaled size, rotates its corners about the frame centre by
        // degree and measures their axis-aligned bounds; at 90 degrees a 116x56 frame gives bounds
        // of 56x116.
        Point lt = new Point( l, t);

        Point rt = new Point( r, t);
        Point rb = new Point(r, b);
        Point lb = new Point( l, b);

        Point c = new Point((l + r) / 2, (t + b) / 2);

        mLTPoint = obtainRoationPoint(c, lt, degree);
        mRTPoint = obtainRoationPoint(c, rt, degree);
        mRBPoint = obtainRoationPoint(c, rb, degree);
        mLBPoint = obtainRoationPoint(c, lb, degree);

        int mMaxX = getMaxValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        int mMinX = getMinValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        mViewWidth = mMaxX - mMinX;

        int mMaxY = getMaxValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        int mMinY = getMinValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        mViewHeight = mMaxY - mMinY;

        Point pCenter = new Point((mMaxX + mMinX) / 2, (mMaxY + mMinY) / 2);
        offsetX = mViewWidth / 2 - pCenter.x;
        offsetY = mViewHeight / 2 - pCenter.y;

        // These locals hide the fields: the fields centre the rotated box, and these add half the
        // control icon so the box sits inside the margin that adjustLayout leaves; in the 0-degree
        // example with 60 px icons the left-top corner ends at (30,30).
        int offsetX = mDrawableWidth / 2;
        int offsetY = mDrawableHeight / 2;
        mLTPoint.x += this.offsetX + offsetX;
        mRTPoint.x += this.offsetX + offsetX;
        mRBPoint.x += this.offsetX + offsetX;
        mLBPoint.x += this.offsetX + offsetX;

        mLTPoint.y += this.offsetY + offsetY;
        mRTPoint.y += this.offsetY + offsetY;
        mRBPoint.y += this.offsetY + offsetY;
        mLBPoint.y += this.offsetY + offsetY;

        //更改各图标的坐标
        mControlPoint = LocationToPoint(controlLocation);

        // The icon points alias the corner objects, so two icons mapped to the same corner share
        // one point, and JudgeStatus settles the overlap by its check order.
        deletePoint = LocationToPoint(deleteLocation);

        upPoint = LocationToPoint(upLocation);

        copyPoint = LocationToPoint(copyLocation);
    }

    /**
     * 控件的位置转换为对应的点
     *
     * @param location 边角位置
     */
    private Point LocationToPoint(int location) {
        Point point;
        switch (location) {
            case LEFT_TOP:
                point = mLTPoint;
                break;
            case RIGHT_TOP:
                point = mRTPoint;
                break;
            case RIGHT_BOTTOM:
                point = mRBPoint;
                break;
            case LEFT_BOTTOM:
                point = mLBPoint;
                break;
            default:
                point = mLTPoint;
                break;
        }
        return point;
    }


    /**
     * 获取给出的数字中的最大值
     */
    public int getMaxValue(Integer... params) {
        // Arrays.asList wraps the varargs array, so the sort reorders that array in place; with no
        // arguments the lookup index is -1 and the call throws.
        List<Integer> list = Arrays.asList(params);
        Collections.sort(list);
        return list.get(list.size() - 1);
    }


    /**
     * 获取数字中的最小值
     */
    public int getMinValue(Integer... params) {
        // Same sorting approach as getMaxValue, taking the first element; it also throws with no
        // arguments.
        List<Integer> list = Arrays.asList(params);
        Collections.sort(list);
        return list.get(0);
    }

    /**
     * 计算点 source 绕中心点 center 旋转后的坐标
     *
     * @param center     中心点
     * @param source     原始点的坐标（已知）
     * @param rotateAngle 旋转的角度
     * @return 目标点的坐标（旋转后的坐标）
     */
    public static Point obtainRoationPoint(Point center, Point source, float rotateAngle) {
        // 平移坐标系， 原点为 center
        Point tmp = new Point();
        tmp.x = source.x - center.x;
        tmp.y = source.y - center.y;

        Point res = new Point();
        //计算旋转点与中心点的距离
        double radius = Math.sqrt(tmp.x * tmp.x + tmp.y * tmp.y);
        //得出旋转点原始的弧度（当前坐标系）
        double angle = 0;
        //点为中心点直接返回
        if (tmp.x == 0 && tmp.y == 0) {
            // Returns the center object itself rather than a new Point.
            return center;
        } else if (tmp.x >= 0 && tmp.y >= 0) {//第一象限
            //计算与x轴的夹角 a, sin(a) = tmp.y / radius
            angle = Math.asin(tmp.y / radius);

        } else if (tmp.x < 0 && tmp.y >= 0) {//第二象限
            // Each branch adds a quarter turn per quadrant plus the asin of the offset from that
            // quadrant's starting axis, giving an angle from 0 to 2π measured from +x toward +y:
            // (-5,5) gives π/2 plus π/4, i.e. 135 degrees.
            angle = Math.PI / 2 + Math.asin(Math.abs(tmp.x) / radius);
        } else if (tmp.x < 0 && tmp.y < 0) {//第三象限
            angle = Math.PI + Math.asin(Math.abs(tmp.y) / radius);
        } else if (tmp.x >= 0 && tmp.y < 0) {//第四象限
            angle = 3 * Math.PI / 2 + Math.asin(tmp.x / radius);
        }

        // Adding rotateAngle in degrees turns the point toward +y, which is clockwise on screen:
        // (10,0) turned by 90 becomes (0,10).
        angle = radianToDegree(angle);
        angle += rotateAngle;
        angle = degreeToRadian(angle);

        // 计算旋转后的坐标
        res.x = (int) Math.round(radius * Math.cos(angle));
        res.y = (int) Math.round(radius * Math.sin(angle));

        // 将坐标系移动到原来的位置
        res.x += center.x;
        res.y += center.y;

        return res;
    }

    /**
     * 判断当前的触摸点的位置，以判断用户执行的操作
     */
    private int JudgeStatus(float eventX, float eventY) {
        // Checks run in a fixed order: control, delete, up, copy, then the frame, so where icons
        // overlap the earlier one wins. Each hit radius is half the smaller side of that icon, so
        // a 60x60 px icon takes presses within 30 px of its point.
        int status = 0;

        PointF mPointF = new PointF(eventX, eventY);
        PointF controlPointF = new PointF(mControlPoint);
        PointF deletePointF = new PointF(deletePoint);
        PointF upPointF = new PointF(upPoint);
        PointF copyPointF = new PointF(copyPoint);

        float mControlDis = distance4PointF(mPointF, controlPointF);
        float deleteDis = distance4PointF(mPointF, deletePointF);
        float upDis = distance4PointF(mPointF, upPointF);
        float copyDis = distance4PointF(mPointF, copyPointF);

        // An icon hit while isShowControl is false returns STATUS_NONE instead of falling through
        // to drag, even if the press is inside the frame.
        if (mControlDis < Math.min(mDrawableWidth / 2, mDrawableHeight / 2)) {      // 控制旋转和缩放
            if (!isShowControl)
                return STATUS_NONE;
            return STATUS_ROTATE_ZOOM;
        } else if (deleteDis < Math.min(deleteDrawableWidth / 2, deleteDrawableHeight / 2)) { //控制图片删除
            if (!isShowControl)
                return STATUS_NONE;
            return STATUS_DELETE;
        } else if (upDis < Math.min(upDrawableWidth / 2, upDrawableHeight / 2)) { //控制图片上移
            if (!isShowControl)
                return STATUS_NONE;
            return STATUS_UP;
        } else if (copyDis < Math.min(copyDrawableWidth / 2, copyDrawableHeight / 2)) { //控制图片拷贝
            if (!isShowControl)
                return STATUS_NONE;
            return STATUS_COPY;
        } else if (isInImageSpace2(eventX, eventY)) { //判断是否在图片内

            status = STATUS_DRAG;                                              // 拖拽操作
        } else {
            status = STATUS_NONE;
        }
        return status;
    }


    /**
     * 判断用户点击点是否在图片的范围内
     */
    private boolean isInImageSpace(float eventX, float eventY) {
        // Rotates the press back by mDegree about mCenterPoint and compares the result with the
        // left-top and right-bottom corners.
        float realX = (float) (mCenterPoint.x + (eventX - mCenterPoint.x) * Math.cos(-mDegree * (Math.PI / 180)) - (eventY - mCenterPoint.y) * Math.sin(-mDegree * (Math.PI / 180)));
        float realY = (float) (mCenterPoint.y + (eventX - mCenterPoint.x) * Math.sin(-mDegree * (Math.PI / 180)) + (eventY - mCenterPoint.y) * Math.cos(-mDegree * (Math.PI / 180)));
        if (realX > mLTPoint.x && realX < mRBPoint.x && realY > mLTPoint.y && realY < mRBPoint.y)
            return true;
        else
            return false;
    }

    /**
     * Position of the last in-frame press in unscaled view units, written by isInImageSpace2.
     */
    private double PointImgX;
    private double PointImgY;

    /**
     * 采用矩形面积是否等于四个小三角形面积之和来判断点击点是否在图片内
     */
    private boolean isInImageSpace2(float eventX, float eventY) {
        //图片四个顶点坐标
        PointF pointF1 = new PointF(mLTPoint);
        PointF pointF2 = new PointF(mRTPoint);
        PointF pointF3 = new PointF(mLBPoint);
        PointF pointF4 = new PointF(mRBPoint);
        //触摸点坐标
        PointF pointF = new PointF(eventX, eventY);


        // Inside the rectangle, the four triangles from the press to each edge tile it exactly,
        // while outside their areas add up to more; pointF1TO2 is the top edge and pointF1TO3 the
        // left edge.
        float pointF1TO2 = distance4PointF(pointF1, pointF2);
        float pointF2TO4 = distance4PointF(pointF2, pointF4);
        float pointF3TO4 = distance4PointF(pointF3, pointF4);
        float pointF1TO3 = distance4PointF(pointF1, pointF3);
        float pointTO1 = distance4PointF(pointF, pointF1);
        float pointTO2 = distance4PointF(pointF, pointF2);
        float pointTO3 = distance4PointF(pointF, pointF3);
        float pointTO4 = distance4PointF(pointF, pointF4);

        //小三角形周长的一半
        float p1 = (pointF1TO2 + pointTO1 + pointTO2) / 2;
        float p2 = (pointF1TO3 + pointTO1 + pointTO3) / 2;
        float p3 = (pointF3TO4 + pointTO4 + pointTO3) / 2;
        float p4 = (pointF2TO4 + pointTO2 + pointTO4) / 2;
        //小三角形的面积（海伦公式）
        double S_p1 = Math.sqrt((p1 - pointF1TO2) * p1 * (p1 - pointTO1) * (p1 - pointTO2));
        double S_p2 = Math.sqrt((p2 - pointF1TO3) * p2 * (p2 - pointTO1) * (p2 - pointTO3));
        double S_p3 = Math.sqrt((p3 - pointF3TO4) * p3 * (p3 - pointTO4) * (p3 - pointTO3));
        double S_p4 = Math.sqrt((p4 - pointF2TO4) * p4 * (p4 - pointTO2) * (p4 - pointTO4));

        //小三角形面积之和
        double S_P = S_p1 + S_p2 + S_p3 + S_p4;
        //矩形的面积
        double S_fixP = pointF1TO2 * pointF1TO3;
        //允许误差为矩形面积的1/100
        if (S_P - S_fixP < S_fixP / 100) {
            // Twice a triangle's area over its base is its height, so these are the press's
            // distances from the top and left edges; dividing by mScale maps them to unscaled
            // units, and values above the view size are capped one below it. A top edge of 100
            // with S_p1 of 1000 gives 20, or 10 at scale 2.
            PointImgY = 2 * S_p1 / pointF1TO2;
            PointImgX = 2 * S_p2 / pointF1TO3 / mScale;
            if (PointImgX > getWidth())
                PointImgX = getWidth() - 1;
            PointImgY = PointImgY / mScale;
            if (PointImgY > getHeight())
                PointImgY = getHeight() - 1;
            return true;
        } else return false;
    }

    /**
     * 设置控件图像旋转角度值
     */
    public float getImageDegree() {
        return mDegree;
    }

    public void setImageDegree(float degree) {
        // Takes clockwise degrees without clamping or wrapping, and an equal value skips the
        // recomputation.
        if (this.mDegree == degree)
            return;
        this.mDegree = degree;
        transformDraw();
    }

    /**
     * 控制控件图像缩放系数
     */
    public float getImageScale() {
        return mScale;
    }

    /**
     * Unlike rotate-zoom, this does no clamping; the next rotate-zoom move replaces the value
     * entirely with a distance-based scale.
     */
    public void setImageScale(float scale) {
        if (this.mScale == scale)
            return;
        this.mScale = scale;
        transformDraw();
    }

    /**
     * 获取控制点的图片
     */
    public Drawable getControlDrawable() {
        return controlDrawable;
    }

    /**
     * 设置控制点的图片
     */
    public void setControlDrawable(Drawable controlDrawable) {
        // Switches the control size to the drawable's intrinsic size, which also changes the frame
        // margin in adjustLayout and the control hit radius; a drawable with no intrinsic size
        // reports -1.
        this.controlDrawable = controlDrawable;
        mDrawableWidth = controlDrawable.getIntrinsicWidth();
        mDrawableHeight = controlDrawable.getIntrinsicHeight();
        transformDraw();
    }

    /**
     * 获取图像边框和图像的间距（单位 dp）
     */
    public int getFramePadding() {
        return framePadding;
    }

    /**
     * 设置图像边框和图像的间距（单位 dp）
     */
    public void setFramePadding(int framePadding) {
        if (this.framePadding == framePadding)
            return;
        if (metrics == null)
            metrics = getContext().getResources().getDisplayMetrics();
        // The argument is in dp and is stored in pixels, so 8 at density 3 becomes 24.
        this.framePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, framePadding, metrics);
        transformDraw();
    }

    /**
     * 获取图像边框的颜色
     */
    public int getFrameColor() {
        return frameColor;
    }

    /**
     * 设置图像边框的颜色
     */
    public void setFrameColor(int frameColor) {
        if (this.frameColor == frameColor)
            return;
        // Only a repaint is needed, because no geometry depends on the colour.
        this.frameColor = frameColor;
        mPaint.setColor(frameColor);
        invalidate();
    }

    /**
     * 获取图像边框的线宽（单位 dp）
     */
    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * 设置图像边框的线宽（单位 dp）
     */
    public void setFrameWidth(int frameWidth) {
        if (this.frameWidth == frameWidth)
            return;
        if (metrics == null)
            metrics = getContext().getResources().getDisplayMetrics();
        // Converted from dp like the padding and applied only to the paint stroke, so corners and
        // layout stay where they are.
        this.frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frameWidth, metrics);
        mPaint.setStrokeWidth(this.frameWidth);
        invalidate();
    }

    /**
     * 设置控制图标的位置
     */
    public void setControlLocation(int location) {
        if (controlLocation == location)
            return;
        // Moves only the control icon; the other icons keep their fixed corners, so choosing one
        // of their corners puts two icons on one point.
        controlLocation = location;
        transformDraw();
    }

    /**
     * 获取控制图标的位置
     */
    public int getControlLocation() {
        return controlLocation;
    }

    /**
     * 获取图片的中心点坐标
     */
    public PointF getCenterPoint() {
        // Returns the live object: drags change it in place, and changes made by the caller move
        // the view at its next adjustLayout.
        return mCenterPoint;
    }

    /**
     * 设置图片的中心点
     */
    public void setCenterPoint(PointF centerPoint) {
        // Keeps the passed object itself, which must be in parent coordinates.
        this.mCenterPoint = centerPoint;
        adjustLayout();
    }

    /**
     * 获取是否可以自由操作
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * 设置是否可以自由操作
     */
    public void setEditable(boolean isEditable) {
        // Invalidates so onDraw shows or hides the frame; touch handling follows the new value
        // from the next event.
        this.isEditable = isEditable;
        invalidate();
    }


    /**
     * 两点间的距离
     */
    private float distance4PointF(PointF pF1, PointF pF2) {
        float disX = pF2.x - pF1.x;
        float disY = pF2.y - pF1.y;
        // Plain Euclidean distance, used for hit radii, scale and the triangle sides.
        return (float) Math.sqrt(disX * disX + disY * disY);
    }


    /**
     * 将角度换算为弧度
     */
    public static double degreeToRadian(double degree) {
        return degree * Math.PI / 180;
    }


    /**
     * 将弧度换算为角度
     */
    public static double radianToDegree(double radian) {
        return radian * 180 / Math.PI;
    }

}
