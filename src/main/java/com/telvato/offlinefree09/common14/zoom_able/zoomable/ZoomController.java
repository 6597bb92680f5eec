/*
 * Holds zoom and pan as one Matrix that every operation shares. onTouchEvent feeds each event to
 * the scale detector, which scales around the focus point, and also pans with one finger. Each
 * change passes through limitTranslation and then notifyChanged. The bounds must be set through
 * setViewBounds and setContentBounds before the limits and scroll values mean anything. Until
 * content bounds are known, the view bounds stand in for them.
 */
package com.telvato.offlinefree09.common14.zoom_able.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zoomable driven by touch: pinch zooms around the gesture's focus point (scale kept between
 * MIN_SCALE and MAX_SCALE) and a single finger pans. Zoomed content always covers the view (or
 * stays inside it on an axis where it is smaller); at the minimum scale nothing is moved.
 */
public class ZoomController implements Zoomable {
    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 4f;
    /**
     * Tolerance for float comparisons of the scale, so values a hair from a limit still count as
     * at that limit.
     */
    private static final float EPSILON = 1e-3f;

    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mMatrix = new Matrix();
    /**
     * A reused buffer that getScale overwrites on each call.
     */
    private final float[] mValues = new float[9];
    private final RectF mContentBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    /**
     * transformedContent returns this same object, so each result must be used before the next
     * call.
     */
    private final RectF mTransformed = new RectF();
    private OnMatrixChangeListener mListener;
    private boolean mEnabled = true;
    private float mLastX;
    private float mLastY;

    public ZoomController(Context context) {
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float current = getScale();
                        // The clamp works on the absolute scale, and the relative factor is
                        // derived from it. For example, at scale 3 a pinch factor of 1.5 targets
                        // min(4, 4.5) = 4, so the matrix is scaled by 4/3. At scale 1, a factor of
                        // 0.8 gives a factor of 1.
                        float target = Math.max(MIN_SCALE,
                                Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                        float factor = target / current;
                        mMatrix.postScale(factor, factor,
                                detector.getFocusX(), detector.getFocusY());
                        // A pinch back to the minimum makes limitTranslation reset the matrix to
                        // identity, dropping any pan.
                        limitTranslation();
                        notifyChanged();
                        return true;
                    }
                });
    }

    /** Drops any zoom and pan, back to the identity matrix. */
    public void reset() {
        mMatrix.reset();
        notifyChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        // Disabling also drops the zoom, and onTouchEvent then ignores every touch.
        if (!enabled) {
            reset();
        }
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public float getScale() {
        mMatrix.getValues(mValues);
        // Only uniform scales and translations are ever posted, so MSCALE_X is the whole scale.
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean canZoomIn() {
        return getScale() < MAX_SCALE - EPSILON;
    }

    @Override
    public boolean canZoomOut() {
        return getScale() > MIN_SCALE + EPSILON;
    }

    @Override
    public void setContentBounds(RectF bounds) {
        mContentBounds.set(bounds);
        // Listeners hear only of actual clamps; storing the bounds alone does not notify.
        if (limitTranslation()) {
            notifyChanged();
        }
    }

    @Override
    public void setViewBounds(RectF bounds) {
        mViewBounds.set(bounds);
        if (limitTranslation()) {
            notifyChanged();
        }
    }

    @Override
    public void setOnMatrixChangeListener(OnMatrixChangeListener onMatrixChangeListener) {
        mListener = onMatrixChangeListener;
    }

    @Override
    public Matrix getDisplayMatrix() {
        // The live matrix itself; changes made to it by a caller change this controller's state.
        return mMatrix;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return (int) mViewBounds.width();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        // How far the view's left edge lies past the drawn content's left edge. For example, a
        // view 1000 wide at scale 2 draws content 2000 wide (the range); content starting at x =
        // -500 gives an offset of 500.
        return (int) (mViewBounds.left - transformedContent().left);
    }

    @Override
    public int computeHorizontalScrollRange() {
        return (int) transformedContent().width();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return (int) mViewBounds.height();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return (int) (mViewBounds.top - transformedContent().top);
    }

    @Override
    public int computeVerticalScrollRange() {
        return (int) transformedContent().height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return false;
        }
        // Fed first, so that isInProgress below reflects this event.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans by the first pointer; the one-pointer check below keeps multi-finger moves
                // out.
                float x = event.getX(0);
                float y = event.getY(0);
                // Panning only means something once zoomed in.
                boolean pan = event.getPointerCount() == 1 && !mScaleDetector.isInProgress();
                // canZoomOut means the scale is above the minimum.
                if (pan && canZoomOut()) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    limitTranslation();
                    notifyChanged();
                }
                // Updated even when no pan happens, so a pan that follows a pinch starts from the
                // current position.
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue panning from the finger that stays down, without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    /** The content rect as currently drawn; the view bounds stand in until content is known. */
    private RectF transformedContent() {
        // isEmpty also covers zero width or height.
        mTransformed.set(mContentBounds.isEmpty() ? mViewBounds : mContentBounds);
        mMatrix.mapRect(mTransformed);
        return mTransformed;
    }

    /**
     * Keeps the content in place: back at the original position at the minimum scale, otherwise
     * covering the view (or inside it, on an axis where it is smaller). Returns whether the
     * matrix changed.
     */
    private boolean limitTranslation() {
        // At the minimum scale any leftover translation is dropped by resetting to identity.
        if (getScale() <= MIN_SCALE + EPSILON) {
            if (mMatrix.isIdentity()) {
                return false;
            }
            mMatrix.reset();
            return true;
        }
        RectF content = transformedContent();
        float dx = offset(content.left, content.right, mViewBounds.left, mViewBounds.right);
        float dy = offset(content.top, content.bottom, mViewBounds.top, mViewBounds.bottom);
        // Exact zero means both axes are already within their limits.
        if (dx == 0f && dy == 0f) {
            return false;
        }
        mMatrix.postTranslate(dx, dy);
        return true;
    }

    private static float offset(float start, float end, float viewStart, float viewEnd) {
        // Content equal in size to the view counts as smaller. Larger content must cover the view:
        // view 0..1000 and content 100..2100 give -100. Smaller content must stay inside it:
        // content -50..450 gives +50.
        boolean smaller = end - start <= viewEnd - viewStart;
        if (smaller ? start < viewStart : start > viewStart) {
            return viewStart - start;
        }
        if (smaller ? end > viewEnd : end < viewEnd) {
            return viewEnd - end;
        }
        return 0f;
    }

    private void notifyChanged() {
        // Null until setOnMatrixChangeListener is called; changes then go unreported.
        if (mListener != null) {
            mListener.onMatrixChanged(mMatrix);
        }
    }
}
