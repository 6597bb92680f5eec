package com.telvato.offlinefree09.common14.zoom_able.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * Fresco view with pinch zoom and pan: touches go to its Zoomable, a ZoomController,
 * whose display matrix is applied to the canvas before the image is drawn. The zoomable is told
 * the view bounds on every layout and the actual image bounds once the final image is set.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    private ZoomController mZoomable;

    private final ControllerListener<Object> mControllerListener =
            new BaseControllerListener<Object>() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    updateZoomableBounds();
                }
            };

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A plain hierarchy until the caller sets its own, so the view can draw before that.
        if (!hasHierarchy()) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        }
        mZoomable = new ZoomController(getContext());
        mZoomable.setOnMatrixChangeListener(new Zoomable.OnMatrixChangeListener() {
            @Override
            public void onMatrixChanged(Matrix newMatrix) {
                invalidate();
            }
        });
    }

    @Override
    public void setController(DraweeController draweeController) {
        DraweeController old = getController();
        if (old instanceof AbstractDraweeController) {
            ((AbstractDraweeController<?, ?>) old).removeControllerListener(mControllerListener);
        }
        // A new image (for example in a recycled list row) starts unzoomed.
        mZoomable.reset();
        super.setController(draweeController);
        if (draweeController instanceof AbstractDraweeController) {
            ((AbstractDraweeController<?, ?>) draweeController)
                    .addControllerListener(mControllerListener);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateZoomableBounds();
    }

    private void updateZoomableBounds() {
        getHierarchy().getActualImageBounds(mImageBounds);
        mViewBounds.set(0, 0, getWidth(), getHeight());
        mZoomable.setViewBounds(mViewBounds);
        mZoomable.setContentBounds(mImageBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mZoomable.getDisplayMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mZoomable.onTouchEvent(event)) {
            // While pinching or zoomed in, a scrolling parent (list or pager) must not take
            // the gesture away.
            ViewParent parent = getParent();
            if (parent != null && (event.getPointerCount() > 1 || mZoomable.canZoomOut())) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return mZoomable.computeHorizontalScrollExtent();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return mZoomable.computeHorizontalScrollOffset();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mZoomable.computeHorizontalScrollRange();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mZoomable.computeVerticalScrollExtent();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mZoomable.computeVerticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mZoomable.computeVerticalScrollRange();
    }
}
