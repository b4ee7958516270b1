/*
 * Loading in setImageUri and cropping in crop both run on the calling thread in this stub. So crop
 * decodes, draws and writes the file, and then calls the saved or error listener, all before it
 * returns. The CropIwa library instead loads and crops in background tasks and reports the result
 * later. A picture that cannot be loaded is still reported later, through a message posted to the
 * view, so an error listener set just after setImageUri still hears of it.
 */
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for com.steelkiwi.cropiwa.CropIwaView (not served by any registry): shows a picture
 * under a crop frame of the overlay's shape. One finger pans the picture, two zoom it within the
 * image config's limits; with dynamic crop the frame moves when dragged from inside and is sized
 * from its bottom-right corner. crop() writes what lies inside the shape (transparent around it)
 * to the save config's Uri and tells the saved or the error listener.
 */
public class CropIwaView extends View {

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    private static final int MAX_IMAGE_SIDE = 2048;
    private final CropIwaOverlayConfig overlayConfig;
    private final CropIwaImageViewConfig imageConfig;
    private CropSaveCompleteListener saveCompleteListener;
    private ErrorListener errorListener;
    private Bitmap bitmap;
    private float fitScale;
    private float userScale = 1;
    private float imageLeft;
    private float imageTop;
    private final RectF cropRect = new RectF();
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleSize;
    private int touchMode;
    private float lastX;
    private float lastY;
    private float lastSpan;

    private static final int TOUCH_IMAGE = 1;
    private static final int TOUCH_MOVE_FRAME = 2;
    private static final int TOUCH_SIZE_FRAME = 3;
    private static final int TOUCH_ZOOM = 4;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleSize = 24 * getResources().getDisplayMetrics().density;
        Runnable redraw = new Runnable() {
            @Override
            public void run() {
                setScale(userScale, getWidth() / 2f, getHeight() / 2f);
                invalidate();
            }
        };
        overlayConfig = new CropIwaOverlayConfig(redraw);
        imageConfig = new CropIwaImageViewConfig(redraw);
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public CropIwaImageViewConfig configureImage() {
        return imageConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        saveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /** Loads the picture; if it cannot be read the error listener hears of it once the caller has set it up. */
    public void setImageUri(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = decode(uri, options);
            if (bitmap == null) {
                throw new IllegalArgumentException("Not a picture: " + uri);
            }
            userScale = 1;
            if (getWidth() > 0) {
                fitImage();
            }
            invalidate();
        } catch (final Exception e) {
            bitmap = null;
            post(new Runnable() {
                @Override
                public void run() {
                    notifyError(e);
                }
            });
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the picture fitted to the view and puts a square frame over its middle. */
    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float scale = fitScale * userScale;
        imageLeft = (getWidth() - bitmap.getWidth() * scale) / 2;
        imageTop = (getHeight() - bitmap.getHeight() * scale) / 2;
        float side = 0.8f * Math.min(bitmap.getWidth() * scale, bitmap.getHeight() * scale);
        cropRect.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
    }

    /** Zooms to the given scale (relative to fitting), kept within the limits, about the point (fx, fy). */
    private void setScale(float scale, float fx, float fy) {
        if (bitmap == null) {
            return;
        }
        scale = Math.max(imageConfig.getMinScale(), Math.min(imageConfig.getMaxScale(), scale));
        float ratio = scale / userScale;
        imageLeft = fx - (fx - imageLeft) * ratio;
        imageTop = fy - (fy - imageTop) * ratio;
        userScale = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(fitScale * userScale, fitScale * userScale);
        matrix.postTranslate(imageLeft, imageTop);
        canvas.drawBitmap(bitmap, matrix, imagePaint);

        Path outside = overlayConfig.getCropShape().getPath(cropRect);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.setFillType(Path.FillType.EVEN_ODD);
        overlayPaint.setColor(overlayConfig.getOverlayColor());
        canvas.drawPath(outside, overlayPaint);
        overlayConfig.getCropShape().drawBorder(canvas, cropRect);
        if (overlayConfig.isDynamicCrop()) {
            overlayPaint.setColor(overlayConfig.getBorderColor());
            canvas.drawRect(cropRect.right - handleSize / 2, cropRect.bottom - handleSize / 2, cropRect.right, cropRect.bottom, overlayPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (overlayConfig.isDynamicCrop() && Math.abs(lastX - cropRect.right) < handleSize && Math.abs(lastY - cropRect.bottom) < handleSize) {
                    touchMode = TOUCH_SIZE_FRAME;
                } else if (overlayConfig.isDynamicCrop() && cropRect.contains(lastX, lastY)) {
                    touchMode = TOUCH_MOVE_FRAME;
                } else {
                    touchMode = TOUCH_IMAGE;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2 && imageConfig.isImageScaleEnabled()) {
                    touchMode = TOUCH_ZOOM;
                    lastSpan = span(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                if (touchMode == TOUCH_ZOOM && event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (lastSpan > 0) {
                        setScale(userScale * span / lastSpan, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpan = span;
                } else if (touchMode == TOUCH_MOVE_FRAME) {
                    dx = Math.max(-cropRect.left, Math.min(getWidth() - cropRect.right, dx));
                    dy = Math.max(-cropRect.top, Math.min(getHeight() - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                } else if (touchMode == TOUCH_SIZE_FRAME) {
                    cropRect.right = Math.max(cropRect.left + handleSize * 2, Math.min(getWidth(), cropRect.right + dx));
                    cropRect.bottom = Math.max(cropRect.top + handleSize * 2, Math.min(getHeight(), cropRect.bottom + dy));
                } else if (touchMode == TOUCH_IMAGE) {
                    imageLeft += dx;
                    imageTop += dy;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                return true;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Writes the part of the picture inside the crop frame's shape; pixels outside it stay transparent. */
    public void crop(CropIwaSaveConfig config) {
        if (bitmap == null || cropRect.isEmpty()) {
            notifyError(new IllegalStateException("No picture to crop"));
            return;
        }
        try {
            float scale = fitScale * userScale;
            float outWidth = cropRect.width() / scale;
            float outHeight = cropRect.height() / scale;
            if (config.getWidth() > 0 && config.getHeight() > 0) {
                float limit = Math.min(1, Math.min(config.getWidth() / outWidth, config.getHeight() / outHeight));
                outWidth *= limit;
                outHeight *= limit;
            }
            Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(outWidth)), Math.max(1, Math.round(outHeight)), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawPath(overlayConfig.getCropShape().getPath(new RectF(0, 0, out.getWidth(), out.getHeight())), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            float k = out.getWidth() / cropRect.width();
            Matrix matrix = new Matrix();
            matrix.setScale(scale * k, scale * k);
            matrix.postTranslate((imageLeft - cropRect.left) * k, (imageTop - cropRect.top) * k);
            canvas.drawBitmap(bitmap, matrix, paint);

            Uri uri = config.getDstUri();
            OutputStream stream = "file".equals(uri.getScheme())
                    ? new FileOutputStream(uri.getPath())
                    : getContext().getContentResolver().openOutputStream(uri);
            try {
                out.compress(config.getCompressFormat(), config.getQuality(), stream);
            } finally {
                stream.close();
            }
            out.recycle();
            if (saveCompleteListener != null) {
                saveCompleteListener.onCroppedRegionSaved(uri);
            }
        } catch (Exception | OutOfMemoryError e) {
            notifyError(e);
        }
    }

    private void notifyError(Throwable e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }
}
