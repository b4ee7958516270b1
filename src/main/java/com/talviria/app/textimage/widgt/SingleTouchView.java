/*
 * Draws one image, optionally with a frame and four corner icons, and handles its own gestures.
 * setImage fixes the unscaled image size. updateSize turns that size, the scale and the angle into
 * the view's bounding box and lays the view out at 0,0 at once. onDraw and judgeStatus both use
 * getCorners, so icons are hit-tested where they are drawn. A down picks one status that governs
 * the rest of the gesture: moves change the position or the angle and scale, and the up reports
 * the picked action through ViewTouchListtener.
 */
package com.talviria.app.textimage.widgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.share.cool.PixelUtil;
import com.share.cool.PreferenceUtil;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.util.Bimp;

/**
 * 饰品控件：显示一张资源图片或图片文件，可拖动、旋转缩放(右下角)，左上角删除，右上角上移/下移(文字上层或下层)，
 * 左下角设置或复制(偏好 isShiPinSet)。
 * 它总是布局在父布局的(0,0)处，位置只由 setX/setY 决定，尺寸在构造时就已确定，所以加入父布局前 getWidth() 就可用。
 * 尺寸为旋转缩放后图片(含边距)的外接矩形加一个图标的大小，四角图标都在控件之内。
 */
public class SingleTouchView extends View {

    /**
     * Bounds applied both by setImageScale and during rotate-zoom.
     */
    public final static float MAX_SCALE = 8.0f;                        //缩放倍数的限制
    public final static float MIN_SCALE = 0.3f;

    /**
     * touch触屏方式的状态
     */
    private final static int STATUS_NONE = 0;         //无操作状态
    private final static int STATUS_DRAG = 1;                // 拖拽
    private final static int STATUS_ROTATE_ZOOM = 2;            // 旋转缩放
    private final static int STATUS_DELETE = 3;                // 删除状态
    private final static int STATUS_UP = 4;                    //上移下移状态
    private final static int STATUS_COPY = 5;                // 复制(设置)状态

    /**
     * Last id handed out, shared by all instances.
     */
    private static long lastId;

    public long ID;//唯一编码，标识
    public int viewShowType;//控件类型
    public int mGravity;
    /**
     * While false, every down reports onTouchD and is declined.
     */
    public boolean isCanTouch = true;//锁定时为false
    public boolean isCurrentChoose;//判定是否被选中
    public boolean isBelow = true;//在文字下层

    private int resourceId;
    private String imgPath;
    private Drawable imgDrawable;

    private int imgWidth;//未缩放时图片显示的宽高
    private int imgHeight;
    private float mDegree;
    private float mScale = 1.0f;
    private boolean isShowControl = true;

    private int viewWidth;
    private int viewHeight;
    private int iconSize;
    private int framePadding;

    private Paint mPaint;
    private Drawable controlDrawable;
    private Drawable deleteDrawable;
    private Drawable upDrawable;
    private Drawable copyDrawable;

    /**
     * Chosen on down, kept for the whole gesture, reset on up and cancel.
     */
    private int mStatus = STATUS_NONE;
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    private float centerRawX;
    private float centerRawY;
    private float startDegree;
    private float startScale;
    private double startAngle;
    private double startDistance;
    private boolean isMoved;

    ViewTouchListtener viewTouchListtener;

    NoMoveTouchListener noMoveTouchListener;

    public SingleTouchView(Context context) {
        super(context);
        initView();
    }

    public SingleTouchView(Context context, int resId, ViewGroup parentLayout) {
        this(context, resId, 0, 0, parentLayout);
    }

    public SingleTouchView(Context context, int resId, int viewShowType, int gravity, ViewGroup parentLayout) {
        super(context);
        this.resourceId = resId;
        this.viewShowType = viewShowType;
        this.mGravity = gravity;
        initView();
        // setImage must follow initView because updateSize needs iconSize and framePadding.
        setImage(ContextCompat.getDrawable(context, resId));
    }

    public SingleTouchView(Context context, String imgPath, int viewShowType, int gravity, ViewGroup parentLayout) {
        super(context);
        this.imgPath = imgPath;
        this.viewShowType = viewShowType;
        this.mGravity = gravity;
        initView();
        //大图按比例缩小解码
        Bitmap bitmap = Bimp.decodeFile(imgPath, 1024, 1024);
        // A failed decode leaves no image: the view keeps only padding and icon margin, draws
        // nothing and declines all touches.
        setImage(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Uses the current time in ms, bumped past the last issued value, so ids stay unique and
     * increasing even for views created in the same millisecond. Example: two calls at time 5000
     * give 5000 and 5001.
     */
    private static synchronized long newId() {
        long id = System.currentTimeMillis();
        if (id <= lastId) id = lastId + 1;
        lastId = id;
        return id;
    }

    private void initView() {
        ID = newId();
        iconSize = PixelUtil.dp2PixelINT(30, getContext());
        framePadding = PixelUtil.dp2PixelINT(6, getContext());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(PixelUtil.dp2PixelINT(2, getContext()));

        controlDrawable = ContextCompat.getDrawable(getContext(), R.drawable.st_rotate_icon);
        deleteDrawable = ContextCompat.getDrawable(getContext(), R.drawable.deleteitem);
        upDrawable = ContextCompat.getDrawable(getContext(), R.drawable.upitem);
        //偏好isShiPinSet为true(默认)时左下角是设置，否则是复制
        if (PreferenceUtil.getInstance(getContext()).getBoolean("isShiPinSet", true)) {
            copyDrawable = ContextCompat.getDrawable(getContext(), R.drawable.settingitem);
        } else {
            copyDrawable = ContextCompat.getDrawable(getContext(), R.drawable.copyitem);
        }
    }

    /**
     * 图片最长边大于120dp时按比例缩到120dp，没有固有尺寸的图片按120dp的正方形显示
     */
    private void setImage(Drawable drawable) {
        imgDrawable = drawable;
        // Example, if the limit is 360 px: a 600 x 300 image gets s = 0.6 and becomes 360 x 180,
        // while a 100 x 50 image keeps s = 1. Math.max(1, ...) keeps very thin images at least one
        // pixel wide.
        int max = PixelUtil.dp2PixelINT(120, getContext());
        if (drawable == null) {
            imgWidth = 0;
            imgHeight = 0;
        } else if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            imgWidth = max;
            imgHeight = max;
        } else {
            float s = Math.min(1f, (float) max / Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
            imgWidth = Math.max(1, (int) (drawable.getIntrinsicWidth() * s));
            imgHeight = Math.max(1, (int) (drawable.getIntrinsicHeight() * s));
        }
        updateSize();
    }

    /**
     * 重新计算控件尺寸，尺寸变化时保持中心点不动
     */
    private void updateSize() {
        // Size is the axis-aligned box of the rotated padded image plus one icon size, so icons
        // centred on the corners fit inside. Example: a padded 200 x 100 image at 45 degrees gives
        // 141.4 + 70.7, or 212 in both axes, plus the icon size.
        float w = imgWidth * mScale + 2 * framePadding;
        float h = imgHeight * mScale + 2 * framePadding;
        double r = Math.toRadians(mDegree);
        float cos = (float) Math.abs(Math.cos(r));
        float sin = (float) Math.abs(Math.sin(r));
        int newW = (int) (w * cos + h * sin) + iconSize;
        int newH = (int) (w * sin + h * cos) + iconSize;
        if (newW != viewWidth || newH != viewHeight) {
            // viewWidth is 0 only before the first sizing, when there is no old centre to keep.
            boolean isFirst = viewWidth == 0;
            // The centre comes from the old size, so after the resize the view shifts by half the
            // size change and the centre stays put.
            float cx = getX() + viewWidth / 2f;
            float cy = getY() + viewHeight / 2f;
            viewWidth = newW;
            viewHeight = newH;
            super.layout(0, 0, newW, newH);
            if (!isFirst) {
                setX(cx - newW / 2f);
                setY(cy - newH / 2f);
            }
            // Lets the parent pick up the new size through onMeasure.
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the specs and uses the size updateSize last computed.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        //父布局的位置规则不起作用，位置由setX/setY决定
        super.layout(0, 0, viewWidth, viewHeight);
    }

    public void setViewTouchListtener(ViewTouchListtener viewTouchListtener) {
        this.viewTouchListtener = viewTouchListtener;
    }

    public void setNoMoveTouchListtener(NoMoveTouchListener noMoveTouchListtener) {
        this.noMoveTouchListener = noMoveTouchListtener;
    }

    /**
     * true显示上移图标，false显示下移图标
     */
    public void setUpImg(boolean isShow) {
        // Reloads the drawable on each call; only the look changes, and a tap still reports
        // onTouchRT.
        upDrawable = ContextCompat.getDrawable(getContext(), isShow ? R.drawable.upitem : R.drawable.downitem);
        invalidate();
    }

    public boolean isShowControl() {
        return isShowControl;
    }

    public void setShowControl(boolean isShowControl) {
        this.isShowControl = isShowControl;
        invalidate();
    }

    /**
     * 饰品的来源，可再交给 MainFragment.addItem 复制一个
     */
    public ItemSource getResourceImgId() {
        // Copies only the source and display settings; angle, scale and position are left out.
        ItemSource source = new ItemSource();
        source.resourceId = resourceId;
        source.imgPath = imgPath;
        source.viewShowType = viewShowType;
        source.mGravity = mGravity;
        return source;
    }

    public float getImageDegree() {
        return mDegree;
    }

    public void setImageDegree(float degree) {
        // The % keeps the angle in (-360, 360) and keeps the sign, e.g. -450 becomes -90.
        mDegree = degree % 360;
        updateSize();
    }

    public float getImageScale() {
        return mScale;
    }

    public void setImageScale(float scale) {
        // Clamped to MIN_SCALE..MAX_SCALE, e.g. 10 becomes 8.
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        updateSize();
    }

    /**
     * 图片(含边距)四个角在控件中的坐标：左上、右上、右下、左下
     */
    private float[] getCorners() {
        // Padded half sizes are rotated about the view centre in the same direction as
        // canvas.rotate. At 90 degrees the top-left offset (-hw, -hh) maps to (hh, -hw) from the
        // centre.
        float hw = imgWidth * mScale / 2 + framePadding;
        float hh = imgHeight * mScale / 2 + framePadding;
        float[] xy = new float[]{-hw, -hh, hw, -hh, hw, hh, -hw, hh};
        double r = Math.toRadians(mDegree);
        float cos = (float) Math.cos(r);
        float sin = (float) Math.sin(r);
        float[] points = new float[8];
        for (int i = 0; i < 8; i += 2) {
            points[i] = viewWidth / 2f + xy[i] * cos - xy[i + 1] * sin;
            points[i + 1] = viewHeight / 2f + xy[i] * sin + xy[i + 1] * cos;
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without an image nothing is drawn, not even the controls.
        if (imgDrawable == null) return;
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
        int hw = (int) (imgWidth * mScale / 2);
        int hh = (int) (imgHeight * mScale / 2);
        canvas.save();
        // Image and frame are drawn axis-aligned on a canvas rotated about the centre. The icons
        // are drawn after restore, upright, at the rotated corner points.
        canvas.rotate(mDegree, cx, cy);
        imgDrawable.setBounds((int) cx - hw, (int) cy - hh, (int) cx + hw, (int) cy + hh);
        imgDrawable.draw(canvas);
        if (isShowControl) {
            //白框外再描一圈深色，浅色背景上也看得见
            mPaint.setColor(Color.parseColor("#80000000"));
            canvas.drawRect(cx - hw - framePadding - 1, cy - hh - framePadding - 1, cx + hw + framePadding + 1, cy + hh + framePadding + 1, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(cx - hw - framePadding, cy - hh - framePadding, cx + hw + framePadding, cy + hh + framePadding, mPaint);
        }
        canvas.restore();
        if (isShowControl) {
            float[] p = getCorners();
            // The order matches judgeStatus: delete top-left, up top-right, rotate-zoom
            // bottom-right, copy bottom-left.
            drawIcon(canvas, deleteDrawable, p[0], p[1]);
            drawIcon(canvas, upDrawable, p[2], p[3]);
            drawIcon(canvas, controlDrawable, p[4], p[5]);
            drawIcon(canvas, copyDrawable, p[6], p[7]);
        }
    }

    private void drawIcon(Canvas canvas, Drawable drawable, float x, float y) {
        if (drawable == null) return;
        drawable.setBounds((int) x - iconSize / 2, (int) y - iconSize / 2, (int) x + iconSize / 2, (int) y + iconSize / 2);
        drawable.draw(canvas);
    }

    /**
     * 判断按下的位置：四角图标(显示控制时)、图片内(拖动)或其他(不处理，事件交给下面的控件)
     */
    private int judgeStatus(float x, float y) {
        if (imgDrawable == null) return STATUS_NONE;
        if (isShowControl) {
            float[] p = getCorners();
            // Hit circles have a radius of 0.6 icon sizes, a little larger than the drawn icon.
            // The rotate handle is tested first, so it wins where circles overlap on a small
            // image.
            float radius = iconSize * 0.6f;
            if (Math.hypot(x - p[4], y - p[5]) < radius) return STATUS_ROTATE_ZOOM;
            if (Math.hypot(x - p[0], y - p[1]) < radius) return STATUS_DELETE;
            if (Math.hypot(x - p[2], y - p[3]) < radius) return STATUS_UP;
            if (Math.hypot(x - p[6], y - p[7]) < radius) return STATUS_COPY;
        }
        //把点转回未旋转的坐标再判断是否在图片(含边距)内
        double r = Math.toRadians(-mDegree);
        float dx = x - viewWidth / 2f;
        float dy = y - viewHeight / 2f;
        // Example: at 90 degrees, a point 50 px right of the centre maps to rx = 0, ry = -50 in
        // image space.
        double rx = dx * Math.cos(r) - dy * Math.sin(r);
        double ry = dx * Math.sin(r) + dy * Math.cos(r);
        if (Math.abs(rx) <= imgWidth * mScale / 2 + framePadding && Math.abs(ry) <= imgHeight * mScale / 2 + framePadding) {
            return STATUS_DRAG;
        }
        return STATUS_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset first so a declined down leaves no stale status for later moves.
                mStatus = STATUS_NONE;
                //锁定时只报告按下，不处理移动
                if (!isCanTouch) {
                    if (noMoveTouchListener != null) {
                        noMoveTouchListener.onTouchD();
                    }
                    // Returning false on a down means this view gets no more of the gesture, so
                    // the touch falls to the views beneath.
                    return false;
                }
                mStatus = judgeStatus(event.getX(), event.getY());
                // Touches outside the padded image and the icons are declined the same way.
                if (mStatus == STATUS_NONE) return false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                isMoved = false;
                // Screen centre is the view's screen origin (raw minus local) plus half its size.
                // It stays fixed for the gesture, since rotate-zoom keeps the centre in place.
                centerRawX = event.getRawX() - event.getX() + viewWidth / 2f;
                centerRawY = event.getRawY() - event.getY() + viewHeight / 2f;
                startDegree = mDegree;
                startScale = mScale;
                // Moves are compared against this start angle and distance rather than against the
                // last event, so rounding does not accumulate.
                startAngle = Math.atan2(event.getRawY() - centerRawY, event.getRawX() - centerRawX);
                startDistance = Math.hypot(event.getRawX() - centerRawX, event.getRawY() - centerRawY);
                if (viewTouchListtener != null) {
                    viewTouchListtener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // isMoved only gates onTouchMove; a drag follows the finger from the first move.
                if (!isMoved && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > PixelUtil.dp2PixelINT(3, getContext())) {
                    isMoved = true;
                }
                if (mStatus == STATUS_DRAG) {
                    // Moves by the raw step since the last event; raw coordinates are used because
                    // setX moves the view and would shift local ones.
                    float x = getX() + event.getRawX() - lastRawX;
                    float y = getY() + event.getRawY() - lastRawY;
                    //最多移出父布局一半
                    if (getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) getParent();
                        // At most half the view may leave the parent on any side. Example: in a
                        // 1000 px wide parent, a 200 px view keeps x within -100..900.
                        x = Math.max(-viewWidth / 2f, Math.min(parent.getWidth() - viewWidth / 2f, x));
                        y = Math.max(-viewHeight / 2f, Math.min(parent.getHeight() - viewHeight / 2f, y));
                    }
                    setX(x);
                    setY(y);
                } else if (mStatus == STATUS_ROTATE_ZOOM && startDistance > 0) {
                    double angle = Math.atan2(event.getRawY() - centerRawY, event.getRawX() - centerRawX);
                    double distance = Math.hypot(event.getRawX() - centerRawX, event.getRawY() - centerRawY);
                    // The new angle is the start angle plus the finger's turn about the centre,
                    // and the scale is the start scale times the distance ratio. Example: start
                    // scale 1 with the finger moving from 100 px to 150 px from the centre gives
                    // 1.5.
                    mDegree = (float) ((startDegree + Math.toDegrees(angle - startAngle)) % 360);
                    mScale = (float) Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * distance / startDistance));
                    updateSize();
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (isMoved && viewTouchListtener != null) {
                    viewTouchListtener.onTouchMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
                //点上移、复制图标不算点击；点删除图标先报告抬起再删除
                if (viewTouchListtener != null) {
                    if (mStatus != STATUS_COPY && mStatus != STATUS_UP) {
                        viewTouchListtener.onTouchUp();
                    }
                    if (mStatus == STATUS_DELETE) {
                        viewTouchListtener.onTouchDelete();
                    } else if (mStatus == STATUS_UP) {
                        viewTouchListtener.onTouchRT();
                    } else if (mStatus == STATUS_COPY) {
                        viewTouchListtener.onTouchLB();
                    }
                }
                // Reset so moves without a new down do nothing.
                mStatus = STATUS_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mStatus = STATUS_NONE;
                return true;
            default:
                return true;
        }
    }
}
