package com.telvato.offlinefree09.common14.zoom_able.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A container that enables zoom & pan functionality for its child view.
 */
public interface Zoomable {

  /**
   * Interface to be informed of changes in the viewing matrix.
   */
  interface OnMatrixChangeListener {

    /**
     * Called when the viewing matrix has changed.
     */
    void onMatrixChanged(Matrix newMatrix);
  }

  /**
   * Enables zoom & pan functionality
   */
  void setEnabled(boolean enabled);

  /**
   * Returns whether the zoom & pan functionality is enabled or not.
   */
  boolean isEnabled();

  /**
   * Returns the current scale of the content.
   */
  float getScale();

  /**
   * Whether zooming in is currently possible.
   */
  boolean canZoomIn();

  /**
   * Whether zooming out is currently possible.
   */
  boolean canZoomOut();

  /**
   * Sets the bounds of the content.
   */
  void setContentBounds(RectF bounds);

  /**
   * Sets the bounds of the window that is viewing the content.
   */
  void setViewBounds(RectF bounds);

  /**
   * Sets the change listener.
   */
  void setOnMatrixChangeListener(OnMatrixChangeListener onMatrixChangeListener);

  /**
   * Returns the view's transformation matrix.
   */
  Matrix getDisplayMatrix();

  /**
   * These share their names with View's scroll metric methods, so a hosting view can forward its
   * own scrollbar calls here.
   */
  int computeHorizontalScrollExtent();

  int computeHorizontalScrollOffset();

  int computeHorizontalScrollRange();

  int computeVerticalScrollExtent();

  int computeVerticalScrollOffset();

  int computeVerticalScrollRange();

  /**
   * Follows the View convention: returns whether the event was handled.
   */
  boolean onTouchEvent(MotionEvent event);
}
