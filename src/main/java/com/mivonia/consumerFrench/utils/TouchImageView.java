/*
 * Keeps its own Matrix and zoom factor. fitToView resets both whenever the drawable or the size
 * changes. Pinches scale the matrix around the fingers' focus, and one-finger drags translate it.
 * keepInView corrects every change so the picture cannot drift out of the view. zoom is measured
 * against the fitted size and stays between 1 and 4.
 */
package com.mivonia.consumerFrench.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed with two fingers (up to 4x) and
 * moved with one.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    /**
     * Scale relative to the fitted picture; 1 means fitted.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                // The factor is recomputed from the clamped zoom, so the matrix gets only the
                // allowed part. Example: zoom 3.5 and gesture factor 1.5 give 5.25, clamped to 4,
                // so the factor applied is 4 / 3.5, about 1.14.
                factor = newZoom / zoom;
                zoom = newZoom;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first, so a pinch is tracked whatever the switch
        // does.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move during a pinch or with several fingers is not applied as a drag; last is
                // still updated, so the next drag starts from where the finger is now.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // Example: if the finger at index 0 lifts, the position at index 1 becomes last,
                // so the next move does not jump.
                last.set(event.getX(index), event.getY(index));
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** Scales the picture to fit the view, centred, and resets the zoom. */
    private void fitToView() {
        // Also called from the super constructor, before this class's fields are set.
        if (scaleDetector == null) {
            return;
        }
        Drawable drawable = getDrawable();
        zoom = 1f;
        imageMatrix.reset();
        // Before layout (size 0), or for a drawable with no intrinsic size, the matrix stays the
        // identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio, fits the whole picture inside the view and centres
            // it.
            imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    /** Centres the picture on an axis where it is smaller than the view, else closes any gap. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Mapping the drawable's rectangle through the matrix gives the picture's bounds on
            // screen.
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(bounds);
            imageMatrix.postTranslate(shift(bounds.left, bounds.right, getWidth()),
                    shift(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(imageMatrix);
    }

    private static float shift(float start, float end, int size) {
        // Example: a picture 300 wide in a 400 view starting at 20 gets (400 - 300) / 2 - 20 = 30,
        // so its left edge lands at 50, centred.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            // A gap before the start: a picture 800 wide starting at 30 moves back by 30.
            return -start;
        }
        if (end < size) {
            // A gap after the end: a picture from -500 to 350 in a 400 view moves right by 50, so
            // its end meets the edge.
            return size - end;
        }
        return 0;
    }
}
