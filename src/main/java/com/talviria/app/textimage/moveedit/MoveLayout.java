/*
 * Wraps one movable content view and its four corner handles, and turns touch gestures into moves,
 * resizes, rotations and scales. The layout inflated in init supplies the tree the code indexes by
 * position: child 0 is a RelativeLayout whose child 0 is a LinearLayout holding the content, and
 * whose children 1 to 4 are the handles. The first onDraw makes this class the touch listener of
 * the handles, and onTouch records which handle was hit in dragDirection and isDrag. onTouchEvent
 * then reads those fields: an ImageView content is moved with translation, scale and rotation, and
 * any other content is moved and resized by editing the oriLeft/oriTop/oriRight/oriBottom
 * rectangle and applying it as new layout params. getEditFrameInfo reads back the resulting
 * position, size, transforms and text attributes.
 */
package com.talviria.app.textimage.moveedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.share.cool.PixelUtil;
import com.talviria.app.textimage.R;

public class MoveLayout extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "MoveLayout";
    /**
     * Values for dragDirection. onTouchEvent acts on CENTER, the four corners and, for images,
     * RIGHT_BOTTOM; any other value falls to the default case of the resize switch and does
     * nothing.
     */
    private static final int LEFT_TOP = 17;
    private static final int RIGHT_TOP = 18;
    private static final int LEFT_BOTTOM = 19;
    private static final int RIGHT_BOTTOM = 20;
    private static final int TOP = 21;
    private static final int LEFT = 22;
    private static final int BOTTOM = 23;
    private static final int RIGHT = 24;
    private static final int CENTER = 25;

    /**
     * Width divided by height for image content: on each non-image-path move the height is set to
     * width / ratio, so 1 keeps the box square.
     */
    public static final float DEFAULT_RATIO = 1;
    /**
     * Set on the first image ACTION_DOWN from the laid-out size, falling back to
     * minWidth/minHeight when the view has no size yet; later presses keep the first value.
     */
    private int initWidth;
    private int initHeight;
    private float ratio = DEFAULT_RATIO;
    private float lastTrueX,lastTrueY;

    private Context mContext;
    private float degree;
    /**
     * Raw screen coordinates of the previous move in the non-image path; each move uses the
     * difference from them as ddx/ddy.
     */
    private int lastX,lastY;

    /**
     * Working rectangle in parent coordinates. ACTION_DOWN copies the current bounds into it,
     * center/left/right/top/bottom edit it, and each move applies it as size plus left and top
     * margins.
     */
    private int oriLeft;
    private int oriRight;
    private int oriBottom;
    private int oriTop;
    private int oriWidth;
    private int oriHeight;
    /**
     * Raw touch point of the previous rotation step, used as the start point for angle() and
     * replaced after every step so that each angle is incremental.
     */
    private int oriX;
    private int oriY;
    // 0: none, 1: single finger drag, 2: two finger zoom and rotate
    private int moveType;
    /**
     * spacing is the finger distance at the previous two-finger event; lastSpacing is the
     * centre-to-touch distance at the previous rotate-handle step.
     */
    private float spacing,lastSpacing;
    private float rotation;

    private OnTouchListener mOnTouchListener;

    /**
     * Callbacks for a host: onTouch on ACTION_DOWN, onActionUp on ACTION_UP (and also on
     * ACTION_POINTER_UP for images), and onMoveEvent on every ACTION_MOVE.
     */
    protected interface OnTouchListener {
        public void onTouch(View view);    // 按下

        public void onActionUp();  // 不按下

        public void onMoveEvent(MoveLayout layout);
    }

    /**
     * 图片的本地或者网络的路径
     */
    private String imgLocalPath;
    /**
     * 背景图片
     */
    private String editBg;

    private String imgUrlPath;
    /**
     * 图片的id
     */
    private int imgLocalId;
    private String imgLogcalBitmap;
    private int imgType;
    public static final int DELETE = 1;
    public static final int COPY = 2;
    public static final int ROTATION_SCALE = 3;
    public static final int SIZE_CHANGE = 4;
    /**
     * translationX/Y hold the image's translation as it is built; actionX/Y hold the raw touch
     * point of the last move, so each move adds only the new delta.
     */
    private float translationX, translationY, actionX, actionY;
    private int dragDirection = 0;
    private int locationX;
    private int locationY;
    private int childViewType;
    /**
     * Size of the hit zone along each edge, in pixels. It also sets the floors in setMinWidth (3 ×
     * 60 = 180) and setMinHeight (2 × 60 = 120).
     */
    private int touchAreaLength = 60; // 边缘长度，像素
    /**
     * Defaults match those floors: 180 and 120.
     */
    private int minWidth = 180;
    private int minHeight = 120;
    /**
     * Used when a handle drag starts. setMinHeight raises 90 to its floor of 120, so resizing
     * keeps a minimum of 180 × 120.
     */
    private final int minDragWidth = 180;
    private final int minDragHeight = 90;
    private boolean isBubble = false;
    private int identity = 0 ;                 //自身标识
    /**
     * lastWidth is the width after the previous move; totalDw is the sum of the width changes
     * since the view was created.
     */
    private int lastWidth = 0;
    private int totalDw = 0;
    /**
     * Handle size in layout pixels, divided by the current scale in resizeCornerParams so that the
     * handles keep the same size on screen; reported by getEditFrameInfo.
     */
    private int currentCornerWidth = 0;
    private int currentCornerHeight = 0;
    /**
     * Bounds used to clamp the rectangle and the drag. init fills them from PixelUtil.getScreenWH
     * ([0] width, [1] height), and setViewWidthHeight can override them.
     */
    private int screenHeight, screenWidth;
    /**
     * Makes onDraw wire the handles just once.
     */
    private boolean hasInitTouchEvent = false;
    private boolean isBorder = true;
    private int singleLineMinWidth = 0;
    private boolean noMove = false;
    /**
     * The lower scale bound; onSizeChanged recomputes it from minHeight.
     */
    private float MIN_SCALE = 0.2f;
    private float MAX_SCALE = 5.0f;
    private int mDeleteHeight = 0, mDeleteWidth = 0;
    private boolean isInDeleteArea = false;
    /**
     * Uniform image scale. ACTION_DOWN reloads it from getScaleX so that a new gesture continues
     * from the current size.
     */
    private float scale = 1;

    /**
     * The only constructor that takes a ratio; the others keep DEFAULT_RATIO until setRatio is
     * called.
     */
    public MoveLayout(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
        init(context);
    }

    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Must run in every constructor because the child-index lookups throughout the class depend on
     * the layout inflated here.
     */
    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.drag_sub_view, this);
        // 获取屏幕长宽
        screenHeight = PixelUtil.getScreenWH(context)[1];
        screenWidth = PixelUtil.getScreenWH(context)[0];
        // Two seconds later, on the main thread, appends a CustomsEditText to the content
        // LinearLayout. addView puts it after any existing children, so getChildAt(0) still
        // returns the first content child unless the LinearLayout was empty.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomsEditText et = new CustomsEditText(context);
                et.setText("点此输入文字");
                et.setTextColor(Color.WHITE);
                et.setBackgroundColor(Color.parseColor("#000ddd"));
                LinearLayout lay = (LinearLayout) ((RelativeLayout) MoveLayout.this.getChildAt(0)).getChildAt(0);
                lay.addView(et);
            }
        }, 2000);
    }

    /**
     * Only on the first change from zero width does it set MIN_SCALE so that the smallest scale
     * shrinks the height to minHeight: with minHeight 120 and h 600, MIN_SCALE becomes 0.2. Later
     * size changes leave it alone.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && w != 0) {
            MIN_SCALE = (float) minHeight / h;
        }
    }


    /**
     * Call before setDeleteWidthHeight, which reads screenWidth.
     */
    public void setViewWidthHeight(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * Values below 2 × touchAreaLength are raised: with the default of 60, setMinHeight(90) gives
     * 120.
     */
    public void setMinHeight(int h) {
        minHeight = h;
        if (h < 2 * touchAreaLength) {
            minHeight = 2 * touchAreaLength;
        }
    }

    /**
     * Values below 3 × touchAreaLength are raised, so with the default of 60 the minimum width is
     * 180.
     */
    public void setMinWidth(int w) {
        minWidth = w;
        if (w < 3 * touchAreaLength) {
            minWidth = 3 * touchAreaLength;
        }
    }

    public String getImgUrlPath() {
        return imgUrlPath;
    }

    public void setImgUrlPath(String imgUrlPath) {
        this.imgUrlPath = imgUrlPath;
    }

    public BubbleInfo getBubbleInfo() {
        return bubbleInfo;
    }

    public void setBubbleInfo(BubbleInfo bubbleInfo) {
        this.bubbleInfo = bubbleInfo;
    }

    public String getEditBg() {
        return editBg;
    }

    public void setEditBg(String editBg) {
        this.editBg = editBg;
    }

    public boolean isBorder() {
        return isBorder;
    }

    public void setBorder(boolean border) {
        isBorder = border;
    }

    /**
     * The width is measured from screenWidth, so it depends on the bounds being set first.
     */
    public void setDeleteWidthHeight(int layoutMarginRight, int layoutMarginDown) {
        this.mDeleteWidth = screenWidth - layoutMarginRight;
        this.mDeleteHeight = layoutMarginDown;
    }


    /**
     * The first draw attaches this class as the touch listener of handles 1 to 4 (left-top,
     * left-bottom, right-top, right-bottom) and picks their icons from the content type. The type
     * is checked only on this pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasInitTouchEvent) {
            RelativeLayout parentLay = (RelativeLayout) this.getChildAt(0);
            LinearLayout lay = (LinearLayout) parentLay.getChildAt(0);
            View childView = lay.getChildAt(0);
            // 四个角上的操作图标
            View leftTopIcon = parentLay.getChildAt(1);
            View leftBottomIcon = parentLay.getChildAt(2);
            View rightTopIcon = parentLay.getChildAt(3);
            View rotateScaleIconTouchView = parentLay.getChildAt(4);
            leftTopIcon.setOnTouchListener(this);
            leftBottomIcon.setOnTouchListener(this);
            rightTopIcon.setOnTouchListener(this);
            rotateScaleIconTouchView.setOnTouchListener(this);
            //如果当前的view是图片
            if (childView instanceof ImageView) {
                rightTopIcon.setBackgroundResource(R.drawable.st_rotate_icon);
                leftBottomIcon.setVisibility(View.GONE);
            } else if (childView instanceof CustomsEditText) {
                //如果是文本的话变化旋转图标
                rotateScaleIconTouchView.setBackgroundResource(R.drawable.st_rotate_icon);
            }
            hasInitTouchEvent = true;
        }
    }


    public CustomsEditText getCustomsEditText() {
        return customsEditText;
    }

    public void setCustomsEditText(CustomsEditText customsEditText) {
        this.customsEditText = customsEditText;
    }

    private BubbleInfo bubbleInfo;
    private CustomsEditText customsEditText;
    private boolean isImage = false;
    private boolean isCustomEdit = false;
    private boolean isDrag = false;
    private float textRotationDegree = 0;
    /**
     * Global visible rect stored by updateLocation and read by isTranstX/isTranstY. It keeps its
     * prior value, null before the first update, when the context is not an Activity.
     */
    Rect mRect = null;
    RelativeLayout relativeLayout;
    /**
     * Handle views cached on first use by resetCornerSize.
     */
    View lt, lb, rt, rb;

    private OnCornersClickListener onCornersClickListener;
    /**
     * Receives the copy and delete handle presses from onTouch.
     */
    public interface OnCornersClickListener{
        void onCopy(View view);
        void onDelete(View view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With noMove set, this class's gesture handling is skipped entirely, while the handles'
        // own listener still runs.
        if (noMove) {
            return super.onTouchEvent(event);
        }
        isImage = false;
        isCustomEdit = false;
        // The content type is worked out again on every event, so swapping the content child
        // changes the mode on the next gesture.
        RelativeLayout parentLay = (RelativeLayout) MoveLayout.this.getChildAt(0);
        LinearLayout lay = (LinearLayout) parentLay.getChildAt(0);
        View childView = lay.getChildAt(0);
        if (childView instanceof ImageView) {
            isImage = true;
        } else if (childView instanceof CustomsEditText) {
            isCustomEdit = true;
        }
        if (isImage) {
            // Masking strips the pointer index so that ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match for any finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onTouch(this);
                    }
                    setBorder(true);
                    // Snapshot of the bounds at the press. The rotate handle uses it to find the
                    // centre for the rest of the gesture.
                    oriLeft = getLeft();
                    oriRight = getRight();
                    oriTop = getTop();
                    oriBottom = getBottom();
                    lastTrueX = event.getRawX();
                    lastTrueY = event.getRawY();
                    //定点旋转的初始坐标
                    oriX = (int) event.getRawX();
                    oriY = (int) event.getRawY();
                    //记录初始触点按下状态下相对于中点的间距
                    lastSpacing = getSpacingRelateMidPoint(oriX, oriY);
                    // Starting from the current rotation and scale lets a new gesture continue
                    // from where the last one ended.
                    textRotationDegree = getRotation();
                    scale = getScaleX();
                    if (initWidth == 0) {
                        initWidth = oriRight - oriLeft;
                        if (initWidth <= 0) {
                            initWidth = minWidth;
                        }
                    }
                    if (initHeight == 0) {
                        initHeight = oriBottom - oriTop;
                        if (initHeight <= 0) {
                            initHeight = minHeight;
                        }
                    }
                    LogUtil.d(TAG + " initWidth = " + initWidth + " ,initHeight = " + initHeight);
                    // A single finger starts a drag; a second finger going down switches to
                    // moveType 2.
                    moveType = 1;
                    actionX = event.getRawX();
                    actionY = event.getRawY();
                    break;
                // Lifting any finger ends the gesture. dragDirection returns to CENTER so that a
                // later press away from a handle is not taken as a rotate.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onActionUp();
                    }
                    moveType = 0;
                    dragDirection = CENTER;
                    requestLayout();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onMoveEvent(this);
                    }
                    // Refreshes mRect before isTranstX/isTranstY read it below.
                    updateLocation();
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    lastTrueX = currentX;
                    lastTrueY = currentY;
                    //定点旋转和缩放
                    if (event.getPointerCount() == 1 && dragDirection == RIGHT_BOTTOM) {
                        // The centre on screen, as the raw touches are: the parent's place, the
                        // layout edges and the drag's translation.
                        int[] parentOnScreen = new int[2];
                        ((View) getParent()).getLocationOnScreen(parentOnScreen);
                        Point midPoint = new Point(parentOnScreen[0] + (int) getTranslationX() + oriLeft + (oriRight - oriLeft) / 2,
                                parentOnScreen[1] + (int) getTranslationY() + oriTop + (oriBottom - oriTop) / 2);
                        Point initPoint = new Point(oriX, oriY);
                        Point currentPoint = new Point((int) currentX, (int) currentY);
                        // angle() gives the signed turn from the previous point to this one;
                        // adding it up gives the total rotation.
                        textRotationDegree += angle(midPoint, initPoint, currentPoint);
                        setRotation(textRotationDegree);
                        //获取相对应中点的初始距离
                        lastSpacing = getSpacing(midPoint, initPoint);
                        //获取当前触点位置距离初始位置的距离
                        currentSpacing = getSpacing(midPoint, currentPoint);
                        //计算新的缩放因子
                        float newScale = currentSpacing / lastSpacing;
                        //根据新的缩放因子获取新的缩放因子
                        if (newScale < 1) {
                            // The 0.008 push away from 1 exaggerates each step: a ratio of 0.95
                            // becomes 0.942 and 1.05 becomes 1.058, while exactly 1 is left alone.
                            newScale -= 0.008;
                        } else if (newScale > 1) {
                            newScale += 0.008;
                        }
                        // Scale is multiplicative and clamped. Starting at 1.0, ten steps of 1.058
                        // give about 1.76; MAX_SCALE stops it at 5.0 and MIN_SCALE stops it at the
                        // bound set in onSizeChanged.
                        scale *= newScale;
                        if (scale >= MAX_SCALE) {
                            scale = MAX_SCALE;
                        } else if (scale <= MIN_SCALE) {
                            scale = MIN_SCALE;
                        }
                        setScaleX(scale);
                        setScaleY(scale);
                        // The next step measures angle and spacing from this point, so each step
                        // is incremental.
                        oriX = (int) currentX;
                        oriY = (int) currentY;
                        lastSpacing = currentSpacing;
                        // Counters the new scale so the handles stay the same size on screen.
                        resetCornerSize();
                        break;
                    }

                    //手指移动控件
                    if (moveType == 1) {
                        // Moves by translation, so getLeft/getTop stay where they are. At a screen
                        // edge, isTranstX/isTranstY allow only a move back inward. actionX/Y are
                        // updated even when a move is blocked, so a blocked stretch is not applied
                        // later.
                        translationX = getTranslationX();
                        translationY = getTranslationY();
                        if (isTranstX(event.getRawX())) {
                            translationX = translationX + event.getRawX() - actionX;
                        }

                        if (isTranstY(event.getRawY())) {
                            translationY = translationY + event.getRawY() - actionY;
                        }
                        setTranslationX(translationX);
                        setTranslationY(translationY);
                        actionX = event.getRawX();
                        actionY = event.getRawY();
                    } else if (moveType == 2) {
                        //两点缩放和旋转，切记可不用
                        float newDist = getSpacing(event);
                        // Two-finger mode scales by the ratio of finger distances (200 to 300 px
                        // multiplies scale by 1.5) and turns by the change in the angle of the
                        // line between the fingers. Unlike the handle path, this product is not
                        // clamped to MIN_SCALE/MAX_SCALE.
                        float newDegree = getDegree(event);
                        scale = scale * newDist / spacing;
                        setScaleX(scale);
                        setScaleY(scale);
                        rotation = rotation + newDegree - degree;
                        // The next event scales and turns from this one.
                        spacing = newDist;
                        degree = newDegree;
                        // One wrap per event: 370 becomes 10 and -365 becomes -5, while values
                        // from -360 to 360 are kept.
                        if (rotation > 360) {
                            rotation -= 360;
                        }
                        if (rotation < -360) {
                            rotation += 360;
                        }
                        setRotation(rotation);
                        resetCornerSize();
                        break;
                    }
                    break;
                // Records the baseline distance and angle for the moveType 2 steps that follow.
                case MotionEvent.ACTION_POINTER_DOWN:
                    moveType = 2;
                    spacing = getSpacing(event);
                    degree = getDegree(event);
                    break;
            }
            return super.onTouchEvent(event);
        } else {
            // Compares the unmasked action, so pointer-down and pointer-up events from extra
            // fingers reach only the default case here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //通知触摸了Layout
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onTouch(this);
                    }
                    setBorder(true);
                    // Kept so that the move code can read the text height and set bubble padding.
                    if (childView instanceof CustomsEditText) {
                        customsEditText = (CustomsEditText) childView;
                    }
                    oriLeft = getLeft();
                    oriRight = getRight();
                    oriTop = getTop();
                    oriBottom = getBottom();
                    lastY = (int) event.getRawY();
                    lastX = (int) event.getRawX();
                    oriX = (int) event.getRawX();
                    oriY = (int) event.getRawY();
                    event.getX();
                    event.getY();
                    // isDrag is set by onTouch when a handle was pressed. Without it the whole box
                    // moves; with it the minimum sizes drop to the drag floors, 180 × 120 for the
                    // box and 150 × 60 for the text.
                    if (!isDrag) {
                        dragDirection = CENTER;
                    } else {
                        setMinWidth(minDragWidth);
                        setMinHeight(minDragHeight);
                        if (isCustomEdit) {
                            customsEditText.setMinWidth(150);
                            customsEditText.setMinHeight(60);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onActionUp();
                    }
                    // Clears the handle flag so the next plain press moves the box. dragDirection
                    // is reset on the next press instead.
                    isDrag = false;
                    requestLayout();
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateLocation();
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onMoveEvent(this);
                    }
                    // Integer deltas from the previous move; they drive both center() and the edge
                    // methods.
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    int ddx = rawX - lastX;
                    int ddy = rawY - lastY;
                    lastX = rawX;
                    lastY = rawY;
                    if (dragDirection == CENTER) {
                        center(ddx, ddy);
                    } else {
                        switch (dragDirection) {
                            case LEFT_TOP:
                                // For images a corner acts only when both deltas are nonzero, so a
                                // purely horizontal or vertical move leaves the box unchanged. For
                                // text the left handles change only the width.
                                if (isImage) {
                                    if (ddx != 0 && ddy != 0) {
                                        left(ddx);
                                        top(ddy);
                                    }
                                } else if (isCustomEdit) {
                                    left(ddx);
                                }
                                break;
                            case RIGHT_TOP:
                                if (isImage) {
                                    if (ddx != 0 && ddy != 0) {
                                        right(ddx);
                                        top(ddy);
                                    }
                                } else if (isCustomEdit) {
                                    // The text rotation pivots on the centre of the rectangle from
                                    // ACTION_DOWN. oriX/oriY then move to this point so that the
                                    // next angle is incremental.
                                    Point midPoint = new Point(oriLeft + (oriRight - oriLeft) / 2, oriTop + (oriBottom - oriTop) / 2);
                                    Point initPoint = new Point(oriX, oriY);
                                    Point currentPoint = new Point(rawX, rawY);
                                    textRotationDegree += angle(midPoint, initPoint, currentPoint);
                                    setRotation(textRotationDegree);
                                    oriX = rawX;
                                    oriY = rawY;
                                }
                                break;
                            case LEFT_BOTTOM:
                                if (isImage) {
                                    if (ddx != 0 && ddy != 0) {
                                        left(ddx);
                                        bottom(ddy);
                                    }
                                } else if (isCustomEdit) {
                                    left(ddx);
                                }
                                break;
                            case RIGHT_BOTTOM:
                                if (isImage) {
                                    if (ddx != 0 && ddy != 0) {
                                        right(ddx);
                                        bottom(ddy);
                                    }
                                } else if (isCustomEdit) {
                                    right(ddx);
                                }
                                break;
                            default:
                                break;

                        }
                    }
                    // New params on every move. An image's height follows the width: width 300
                    // with ratio 1.5 gives 200. Text takes the text's own height, except that a
                    // bubble being dragged from its centre keeps its current height, and its width
                    // is floored at singleLineMinWidth.
                    LayoutParams layoutParams;
                    if (isImage) {
                        layoutParams = new LayoutParams(oriRight - oriLeft, (int) ((oriRight - oriLeft) / ratio));
                    } else {
                        if (customsEditText != null && isCustomEdit) {
                            int textHeight;
                            if (isBubble) {
                                if (dragDirection == CENTER) {
                                    textHeight = oriBottom - oriTop;
                                } else {
                                    textHeight = customsEditText.getTextHeight();
                                }
                            } else {
                                textHeight = customsEditText.getTextHeight();
                            }
                            int width = oriRight - oriLeft;
                            if (width < singleLineMinWidth) {
                                width = singleLineMinWidth;
                            }
                            layoutParams = new LayoutParams(width, textHeight);
                        } else {
                            layoutParams = new LayoutParams(oriRight - oriLeft, oriBottom - oriTop);
                        }
                    }
                    //获取根据触点位置变化的坐标
                    layoutParams.setMargins(oriLeft, oriTop, 0, 0);
                    // Only left and top margins position the box; right and bottom stay 0.
                    setLayoutParams(layoutParams);

                    // Bubble padding is stored as fractions of the text box: width 400 with
                    // getrLeft 0.1 gives 40 px. getWidth/getHeight are from the last layout pass,
                    // not from the params just set.
                    if (isBubble && dragDirection != CENTER) {
                        int width = customsEditText.getWidth();
                        int height = customsEditText.getHeight();
                        float left = customsEditText.getrLeft();
                        float top = customsEditText.getrTop();
                        int pdl = (int) (width * left);
                        int pdt = (int) (height * top);
                        int pdr = (int) (width * customsEditText.getrRight());
                        int pdb = (int) (height * customsEditText.getrBottom());
                        customsEditText.setPadding(pdl, pdt, pdr, pdb);
                    }
                    // Width change since the previous move, added to the running total.
                    int dw = (oriRight - oriLeft) - lastWidth;
                    totalDw += dw;
                    lastWidth = oriRight - oriLeft;

                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * based on abs C
     * rad = acos((a^2 + b^2 - ca^2) / (2ab))
     * a, b is the absolute value of AO and BO
     * ca is the absolute value of AB
     *
     * @param o  center
     * @param sp start
     * @param ep end
     */
    public float angle(Point o, Point sp, Point ep) {
        // AO and BO are the two radii from the centre and AB is the chord between them; the law of
        // cosines gives the angle between the radii.
        float dxAO = sp.x - o.x;
        float dyAO = sp.y - o.y;
        float dxBO = ep.x - o.x;
        float dyBO = ep.y - o.y;
        float dxAB = ep.x - sp.x;
        float dyAB = ep.y - sp.y;
        float ab = dxAB * dxAB + dyAB * dyAB;
        float ao = dxAO * dxAO + dyAO * dyAO;
        float bo = dxBO * dxBO + dyBO * dyBO;
        //判断方向
        boolean isMinus = ((sp.x - o.x) * (ep.y - o.y) - (sp.y - o.y) * (ep.x - o.x)) > 0;
        double cc = ao + bo - ab;
        double dd = 2 * Math.sqrt(ao) * Math.sqrt(bo);
        double cos = cc / dd;
        // Float rounding can push cos just past ±1, where acos would give NaN.
        if (cos > 1) {
            cos = 1;
        } else if (cos < -1) {
            cos = -1;
        }
        double rad = Math.acos(cos);
        float rotateDegree = -1;
        if (isMinus) {
            rotateDegree = (float) Math.toDegrees(rad);
        } else {
            rotateDegree = -(float) Math.toDegrees(rad);
        }
        return rotateDegree;

    }

    /**
     * atan2 of the point, converted to degrees in the range -180 to 180.
     */
    private float calculateDegree(PointF pointF) {
        return (float) Math.toDegrees((float) Math.atan2(pointF.y, pointF.x));
    }

    /**
     * Looks up the four handles by index on first use, then resizes each for the current scale.
     */
    private void resetCornerSize() {
        if (relativeLayout == null) {
            relativeLayout = (RelativeLayout) this.getChildAt(0);
        }
        if (lt == null) {
            lt = relativeLayout.getChildAt(1);
        }
        if (lb == null) {
            lb = relativeLayout.getChildAt(2);
        }
        if (rt == null) {
            rt = relativeLayout.getChildAt(3);
        }
        if (rb == null) {
            rb = relativeLayout.getChildAt(4);
        }
        lt.setLayoutParams(resizeCornerParams(lt));
        lb.setLayoutParams(resizeCornerParams(lb));
        rt.setLayoutParams(resizeCornerParams(rt));
        rb.setLayoutParams(resizeCornerParams(rb));
    }

    /**
     * Mutates and returns the handle's existing params. If dp2Pixel gives 38 for 19 dp and scale
     * is 2, the handle gets 19 px, which draw at 38 on screen once this view's scale applies.
     */
    private RelativeLayout.LayoutParams resizeCornerParams(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        currentCornerWidth = (int) (PixelUtil.dp2Pixel(19, mContext) / scale);
        currentCornerHeight = (int) (PixelUtil.dp2Pixel(19, mContext) / scale);
        layoutParams.width = currentCornerWidth;
        layoutParams.height = currentCornerHeight;
        return layoutParams;
    }

    /**
     * Records the on-screen position with the status bar height removed from Y. Runs only when the
     * context is an Activity; otherwise it logs an error and leaves mRect and the location
     * unchanged.
     */
    private void updateLocation() {
        Rect rect = new Rect();
        if (mContext instanceof Activity) {
            this.getGlobalVisibleRect(rect);
            mRect = rect;
            setLocationX(rect.left);
            setLocationY(rect.top - PixelUtil.getStatusBarHeight((Activity) getContext()));
            int[] screenWH = PixelUtil.getScreenWH(mContext);
        } else {
            LogUtil.e(TAG + " get location fail : context is not instance of Activity");
        }
    }


    /**
     * Judge View left move or right move
     *
     * @param newX event.getRawX
     */
    private boolean isTranstX(float newX) {
        float distanse = newX - actionX;
        // A move is allowed while the rect is inside the screen horizontally. At an edge only an
        // inward move passes: with left 0, a move of +5 is allowed and -5 is refused.
        return (mRect.left > 0 || (mRect.left == 0 && distanse > 0))
                && (mRect.right < screenWidth || (mRect.right == screenWidth && distanse < 0));
    }

    /**
     * Judge  View up move or down move
     *
     * @param newY event.getRawY
     */
    private boolean isTranstY(float newY) {
        float distanse = newY - actionY;
        int statusBar = PixelUtil.getStatusBarHeight((Activity) getContext());
        // The global rect includes the status bar, so the top edge is compared with its height and
        // the bottom edge with screenHeight plus that height.
        return (mRect.top - statusBar > 0 || (mRect.top - statusBar == 0 && distanse > 0))
                && (mRect.bottom < screenHeight + statusBar || (mRect.bottom == screenHeight + statusBar && distanse < 0));
    }


    /**
     * Get the displacement spacing between two fingers
     */
    private float getSpacing(MotionEvent event) {
        // Uses pointers 0 and 1, so it needs at least two fingers down; it is called only on
        // ACTION_POINTER_DOWN and in moveType 2.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    private float getSpacing(Point p1, Point p2) {
        float x = p2.x - p1.x;
        float y = p2.y - p1.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    private float getSpacingRelateMidPoint(int x, int y) {
        Point midPoint = new Point();
        midPoint.x = oriLeft + (oriRight - oriLeft);
        midPoint.y = oriTop + (oriBottom - oriTop);
        float xx = x - midPoint.x;
        float yy = y - midPoint.y;
        return (float) Math.sqrt(xx * xx + yy * yy);
    }


    /**
     * Get the rotation angle of the two fingers
     */
    private float getDegree(MotionEvent event) {
        // Angle in degrees of the line from pointer 1 to pointer 0; the change between events is
        // the rotation.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Single finger drag movement
     *
     * @param offsetX
     * @param offsetY
     */
    private void center(int offsetX, int offsetY) {
        // Shifts the whole rectangle and then pushes it back inside the bounds, keeping its size.
        // When the box is wider than screenWidth, the right clamp runs last and left ends up
        // negative.
        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();
        left += offsetX;
        top += offsetY;
        right += offsetX;
        bottom += offsetY;
        if (left < 0) {
            left = 0;
            right = left + getWidth();
        }
        if (right > screenWidth) {
            right = screenWidth;
            left = right - getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + getHeight();
        }
        if (bottom > screenHeight) {
            bottom = screenHeight;
            top = bottom - getHeight();
        }
        oriLeft = left;
        oriTop = top;
        oriRight = right;
        oriBottom = bottom;
    }


    private void top(int ddy) {
        // The second argument adds ddy to oriTop, so this log call is what moves the top edge.
        Log.e("新旧长度：", oriTop + "," + (oriTop += ddy));
        // For an image, moving the top edge also changes the width by the same total, split
        // between both sides: ddy 10 gives left +5 and right -5. Integer halving truncates toward
        // zero, so ddy 3 or -3 moves each side by 1.
        if (isImage) {
            int half = ddy / 2;
            oriLeft += half;
            oriRight -= half;
            if (oriLeft < 0) {
                oriLeft = 0;
            }
            if (oriRight - oriLeft < minWidth) {
                oriLeft = oriRight - minWidth;
            }
            if (oriRight > screenWidth) {
                oriRight = screenWidth;
            }
            if (oriRight - oriLeft < minWidth) {
                oriRight = oriLeft + minWidth;
            }
        }
        // Clamps the top at 0, then keeps at least minHeight by moving the top edge rather than
        // the bottom.
        if (oriTop < 0) {
            oriTop = 0;
        }
        if (oriBottom - oriTop < minHeight) {
            oriTop = oriBottom - minHeight;
        }
    }

    /**
     * A positive ddy grows the height; for images it grows the width by the same amount, half on
     * each side, and then clamps to the bounds and the minimum size.
     */
    private void bottom(int ddy) {
        oriBottom += ddy;
        if (isImage) {
            int half = ddy / 2;
            oriLeft -= half;
            oriRight += half;
            if (oriLeft < 0) {
                oriLeft = 0;
            }
            if (oriRight - oriLeft < minWidth) {
                oriLeft = oriRight - minWidth;
            }
            if (oriRight > screenWidth) {
                oriRight = screenWidth;
            }
            if (oriRight - oriLeft < minWidth) {
                oriRight = oriLeft + minWidth;
            }
        }
        // The bottom clamp runs before the minimum-height check, so a box pinned at screenHeight
        // still keeps minHeight by extending the bottom edge.
        if (oriBottom > screenHeight) {
            oriBottom = screenHeight;
        }
        if (oriBottom - oriTop < minHeight) {
            oriBottom = oriTop + minHeight;
        }
    }

    /**
     * A positive ddx widens the box to the right; for images the height grows by the same amount,
     * split above and below, keeping the box roughly proportional.
     */
    private void right(int ddx) {
        oriRight += ddx;
        if (isImage) {
            int half = ddx / 2;
            oriTop -= half;
            oriBottom += half;
            if (oriTop < 0) {
                oriTop = 0;
            }
            if (oriBottom - oriTop < minHeight) {
                oriBottom = minHeight;
                oriTop = minHeight;
            }
            if (oriBottom > screenHeight) {
                oriBottom = screenHeight;
            }
            if (oriBottom - oriTop < minHeight) {
                oriBottom = oriTop + minHeight;
            }
        }
        // Clamps the right edge to screenWidth, then enforces minWidth by moving the right edge.
        if (oriRight > screenWidth) {
            oriRight = screenWidth;
        }
        if (oriRight - oriLeft < minWidth) {
            oriRight = oriLeft + minWidth;
        }
    }

    /**
     * A positive ddx moves the left edge right and narrows the box; for images the height shrinks
     * by the same total, split above and below.
     */
    private void left(int ddx) {
        oriLeft += ddx;
        if (isImage) {
            int half = ddx / 2;
            oriTop += half;
            oriBottom -= half;
            if (oriTop < 0) {
                oriTop = 0;
            }
            if (oriBottom - oriTop < minHeight) {
                oriBottom = minHeight;
                oriTop = minHeight;
            }
            if (oriBottom > screenHeight) {
                oriBottom = screenHeight;
            }
            if (oriBottom - oriTop < minHeight) {
                oriBottom = oriTop + minHeight;
            }
        }
        // Clamps at 0 first, then keeps minWidth by moving the left edge back.
        if (oriLeft < 0) {
            oriLeft = 0;
        }
        if (oriRight - oriLeft < minWidth) {
            oriLeft = oriRight - minWidth;
        }
    }


    /**
     * x and y are local to this view. Corners are tested before edges, so a point inside two edge
     * zones counts as a corner. With width 300, x 250 and y 150 on a tall box, 300 - 250 = 50 < 60
     * gives RIGHT.
     */
    private int getDirection(int x, int y) {
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();
        int top = getTop();
        if (x < touchAreaLength && y < touchAreaLength) {
            return LEFT_TOP;
        }
        if (y < touchAreaLength && right - left - x < touchAreaLength) {
            return RIGHT_TOP;
        }
        if (x < touchAreaLength && bottom - top - y < touchAreaLength) {
            return LEFT_BOTTOM;
        }
        if (right - left - x < touchAreaLength && bottom - top - y < touchAreaLength) {
            return RIGHT_BOTTOM;
        }
        if (x < touchAreaLength) {
            requestLayout();
            return LEFT;
        }
        if (y < touchAreaLength) {
            requestLayout();
            return TOP;
        }
        if (right - left - x < touchAreaLength) {
            requestLayout();
            return RIGHT;
        }
        if (bottom - top - y < touchAreaLength) {
            requestLayout();
            return BOTTOM;
        }
        return CENTER;
    }

    /**
     * Centre-to-touch distance at this rotate step; it becomes lastSpacing for the next one.
     */
    private float currentSpacing;

    /**
     * Shows the frame and handles on focus and hides them when focus is lost. An empty text box
     * goes into edit mode with the handles and hint hidden. A text box with content shows the
     * handles and hint. An image shows three handles with a different right-top background.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LinearLayout lay = (LinearLayout) ((RelativeLayout) MoveLayout.this.getChildAt(0)).getChildAt(0);
        View v1 = ((RelativeLayout) MoveLayout.this.getChildAt(0)).getChildAt(1);
        View v2 = ((RelativeLayout) MoveLayout.this.getChildAt(0)).getChildAt(2);
        View v3 = ((RelativeLayout) MoveLayout.this.getChildAt(0)).getChildAt(3);
        View v4 = ((RelativeLayout) MoveLayout.this.getChildAt(0)).getChildAt(4);
        TextView tv = (TextView) ((RelativeLayout) MoveLayout.this.getChildAt(0)).findViewById(R.id.tv_hint);

        if (gainFocus) {
            View child = lay.getChildAt(0);
            //如果是文本输入框
            if (child instanceof CustomsEditText) {
                CustomsEditText customsEditText = (CustomsEditText) child;
                boolean isHasContent = customsEditText.length() > 0;
                //如果没有内容那么文本输入框能拉伸能获取焦点
                if (!isHasContent) {
                    customsEditText.setFocusable(true);
                    customsEditText.setFocusableInTouchMode(true);
                    customsEditText.requestFocus();
                    lay.setBackgroundResource(R.drawable.edit_bg_selector);
                    v1.setVisibility(GONE);
                    v2.setVisibility(GONE);
                    v3.setVisibility(GONE);
                    v4.setVisibility(GONE);
                    tv.setVisibility(GONE);
                } else {
                    //如果有内容那么就不能编辑
                    lay.setBackgroundResource(R.drawable.textbg_selector);
                    v1.setVisibility(VISIBLE);
                    v2.setVisibility(VISIBLE);
                    v3.setVisibility(VISIBLE);
                    v4.setVisibility(VISIBLE);
                    tv.setVisibility(VISIBLE);
                    tv.setText("双击编辑文字");
                }
            } else {
                lay.setBackgroundResource(R.drawable.textbg_selector);
                v1.setVisibility(VISIBLE);
                v2.setVisibility(GONE);
                v3.setVisibility(VISIBLE);
                v3.setBackgroundResource(R.drawable.edit_bg_selector);
                v4.setVisibility(VISIBLE);
                tv.setVisibility(GONE);
            }

        } else {
            // Resource 0 removes the background, so an unfocused box shows no frame.
            lay.setBackgroundResource(0);
            v1.setVisibility(GONE);
            v2.setVisibility(GONE);
            v3.setVisibility(GONE);
            v4.setVisibility(GONE);
            tv.setVisibility(GONE);
        }
    }


    /**
     * Marks the coming gesture as a handle drag and decides what the handle does. The copy and
     * delete callbacks run for every event the handle delivers, not just the press, since the
     * action is not checked.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        isDrag = true;
        RelativeLayout parentLay = (RelativeLayout) MoveLayout.this.getChildAt(0);
        LinearLayout lay = (LinearLayout) parentLay.getChildAt(0);
        View childView = lay.getChildAt(0);
        boolean isCustomEdit = false;
        if (childView instanceof ImageView) {

        } else if (childView instanceof CustomsEditText) {
            isCustomEdit = true;
        }
        switch (v.getId()) {
            case R.id.v_lb://复制
                if (onCornersClickListener != null) {
                    onCornersClickListener.onCopy(this);
                }
                break;
            case R.id.v_lt://删除
                if (onCornersClickListener != null) {
                    onCornersClickListener.onDelete(this);
                }
                break;
            case R.id.v_rb://控件右
                dragDirection = RIGHT_BOTTOM;
                break;
            case R.id.v_rt://复制
                // The right-top handle rotates a text box but copies an image.
                if (isCustomEdit) {
                    dragDirection = RIGHT_TOP;
                } else {
                    if (onCornersClickListener != null) {
                        onCornersClickListener.onCopy(this);
                    }
                }
                break;
            default:
                dragDirection = CENTER;
                break;
        }
        // Returning false leaves the event unconsumed by this listener, so the handle's own
        // handling still runs.
        return false;
    }

    public int getLocationX() {
        return locationX;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public int getImgLocalId() {
        return imgLocalId;
    }

    public void setImgLocalId(int imgLocalId) {
        this.imgLocalId = imgLocalId;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }


    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

    /**
     * Overloads View.setOnTouchListener by parameter type: passing a MoveLayout.OnTouchListener
     * stores the host callbacks, while a View.OnTouchListener goes to the framework method.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }

    public boolean isBubble() {
        return isBubble;
    }

    public void setBubble(boolean bubble) {
        isBubble = bubble;
    }


    public int getOriWidth() {
        return oriWidth;
    }

    public void setOriWidth(int oriWidth) {
        this.oriWidth = oriWidth;
    }

    public int getOriHeight() {
        return oriHeight;
    }

    public void setOriHeight(int oriHeight) {
        this.oriHeight = oriHeight;
    }

    public String getImgLogcalBitmap() {
        return imgLogcalBitmap;
    }

    public void setImgLogcalBitmap(String imgLogcalBitmap) {
        this.imgLogcalBitmap = imgLogcalBitmap;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Takes effect on the next move, when image height is recomputed from width / ratio.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getChildViewType() {
        return childViewType;
    }

    public void setChildViewType(int childViewType) {
        this.childViewType = childViewType;
    }

    /**
     * Builds a fresh snapshot from the current view state and does not change the view. Size comes
     * from the content LinearLayout, and image type 1 replaces it with the ImageView's own size.
     */
    public EditFrameInfo getEditFrameInfo() {
        EditFrameInfo frameInfo = new EditFrameInfo();
        LinearLayout info = (LinearLayout) ((RelativeLayout) MoveLayout.this.getChildAt(0)).getChildAt(0);
        View child = ((LinearLayout) ((RelativeLayout) MoveLayout.this.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The position is taken from getLeft/getTop, in pixels like the sizes below.
        frameInfo.setmRawX(getLeft());
        frameInfo.setmRawY(getTop());
        frameInfo.setmWidth(info.getWidth());
        frameInfo.setmHeight(info.getHeight());
        frameInfo.setCornerWidth(currentCornerWidth);
        frameInfo.setCornerHeight(currentCornerHeight);
        LogUtil.d("MyEditText : " + currentCornerWidth + "," + currentCornerHeight);

        LogUtil.e("图片父容器宽高：" + info.getWidth() + "/" + info.getHeight());

        // Only image content records rotation, scale and translation; text content records its
        // text attributes instead.
        if (child instanceof ImageView) {
            frameInfo.setRotation(getRotation());
            frameInfo.setScaleX(getScaleX());
            frameInfo.setScaleY(getScaleY());
            frameInfo.setTransX(getTranslationX());
            frameInfo.setTransY(getTranslationY());
            if (getImgType() == 1) {
                frameInfo.setmViewType(1);
                frameInfo.setmLocalImgPath(getImgLocalPath());
                frameInfo.setmUrlImagePath(getImgUrlPath());
                ImageView iv = (ImageView) info.getChildAt(0);
                frameInfo.setmWidth(iv.getWidth());
                frameInfo.setmHeight(iv.getHeight());
                LogUtil.e("图片宽高：" + iv.getWidth() + "/" + iv.getHeight());
            }
            // Type 3 keeps the LinearLayout size and records the resource id and bitmap string
            // rather than paths.
            if (getImgType() == 3) {
                frameInfo.setmViewType(3);
                frameInfo.setmLocalImgId(getImgLocalId());
                frameInfo.setmLocalImgBitmap(getImgLogcalBitmap());
            }
        }
        if (child instanceof CustomsEditText) {
            CustomsEditText ce = (CustomsEditText) child;
            frameInfo.setmViewType(2);
            frameInfo.setmTextColor(ce.getCurrentTextColor());
            // Stored in sp, converted from the pixel size the text view reports.
            frameInfo.setmTextSize(PixelUtil.px2sp(ce.getTextSize(), mContext));
            frameInfo.setmContent(ce.getText().toString());
            frameInfo.setmBubbleInfo(getBubbleInfo());
            frameInfo.setEidtBg(getEditBg());
            //theme switch
            if (ce.getmLastTotalStyle() == 1) {
                frameInfo.setTextType(1);
            } else {
                frameInfo.setTextType(0);
            }
            // Each optional block is copied only when present, so absent ones keep the frame's
            // defaults.
            if(ce.getSizeInfo() != null){
                frameInfo.setSizeInfo(ce.getSizeInfo());
            }
            if(ce.getColorInfo() != null){
                frameInfo.setColorInfo(ce.getColorInfo());
            }
            if(ce.getStyleInfo() != null){
                frameInfo.setStyleInfo(ce.getStyleInfo());
            }
            if(!Utils.isListEmpty(ce.getSpansInfoList())){
                frameInfo.setSpansInfoList(ce.getSpansInfoList());
            }
        }

        return frameInfo;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getCurrentCornerWidth() {
        return currentCornerWidth;
    }

    public void setCurrentCornerWidth(int currentCornerWidth) {
        this.currentCornerWidth = currentCornerWidth;
    }

    public int getCurrentCornerHeight() {
        return currentCornerHeight;
    }

    public void setCurrentCornerHeight(int currentCornerHeight) {
        this.currentCornerHeight = currentCornerHeight;
    }

    public int getSingleLineMinWidth() {
        return singleLineMinWidth;
    }

    /**
     * Floor for the text box width during moves; 0 imposes no floor.
     */
    public void setSingleLineMinWidth(int singleLineMinWidth) {
        this.singleLineMinWidth = singleLineMinWidth;
    }

    public boolean isNoMove() {
        return noMove;
    }

    /**
     * When true, onTouchEvent hands every event to the superclass, but the handle listener still
     * runs.
     */
    public void setNoMove(boolean noMove) {
        this.noMove = noMove;
    }

    public OnCornersClickListener getOnCornersClickListener() {
        return onCornersClickListener;
    }

    /**
     * With no listener set, the copy and delete handles do nothing.
     */
    public void setOnCornersClickListener(OnCornersClickListener onCornersClickListener) {
        this.onCornersClickListener = onCornersClickListener;
    }
}
