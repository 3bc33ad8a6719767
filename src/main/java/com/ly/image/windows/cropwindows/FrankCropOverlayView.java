/*
 * The box coordinates live in the Edge enum constants, which every instance of this view shares,
 * so the last setEdgeList call or drag decides the box for all of them. onDraw reads those
 * coordinates. onTouchEvent picks a handle on press, moves it within bitmapRectM on each move, and
 * forgets it on release or cancel. Until setBitmapRect is called nothing is clipped, and until
 * setBitmapRectM is called drags move nothing.
 */
package com.ly.image.windows.cropwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.edmodo.cropper.cropwindow.handle.Handle;
import com.edmodo.cropper.util.HandleUtil;
import com.edmodo.cropper.util.PaintUtil;
import com.ly.image.R;
import com.ly.image.windows.cropwindows.edge.Edge;
import com.ly.image.windows.cropwindows.edge.ZEdge;

import java.util.List;

/**
 * 盖在图片上的裁剪框：在 Edge 坐标处画框、辅助线，框内画 setBitmap 给的图，只画在图片范围内；
 * 拖动角、边可缩放，拖动中间可移动，框不出图片范围，Edge 坐标随之更新。
 * 拖动规则用 cropper 库的 Handle，它改的是库自己的 Edge，所以触摸前后交换两套坐标。
 */
public class FrankCropOverlayView extends View {

    /**
     * Selects which ZEdge in a list supplies the coordinates.
     */
    private final int edgeId;
    private Rect bitmapRect;//图片范围，只在其中作画
    private Rect bitmapRectM;//拖动时框不出这个范围
    private Bitmap bitmap;//框内显示的图
    private Bitmap resourceBitmap;//原图（显示比例）
    private int resourceScale;
    private int guidelines;
    private boolean fixAspectRatio;
    /**
     * Width over height, captured on press; for example, 1.5 for a box 300 wide and 200 high.
     */
    private float aspectRatio;
    /**
     * The handle being dragged, or null when no drag is in progress.
     */
    private Handle pressedHandle;
    /**
     * Offset between the finger and the handle at press time, added to later positions so the box
     * does not jump to the finger.
     */
    private Pair<Float, Float> touchOffset;
    private final float handleRadius;
    private final Paint borderPaint, guidelinePaint;

    public FrankCropOverlayView(Context context, int id, List<ZEdge> edgeList) {
        super(context);
        edgeId = id;
        handleRadius = HandleUtil.getTargetRadius(context);
        borderPaint = PaintUtil.newBorderPaint(context);
        guidelinePaint = PaintUtil.newGuidelinePaint();
        borderPaint.setColor(context.getResources().getColor(R.color.txt_green));
        guidelinePaint.setColor(borderPaint.getColor());
        setEdgeList(edgeList);
    }

    /**
     * 换一组裁剪框，编号与本视图相同的那个定下 Edge 坐标
     */
    public void setEdgeList(List<ZEdge> edgeList) {
        // If several entries share the id, the last one wins; if none matches, the coordinates
        // stay as they were.
        for (ZEdge e : edgeList) {
            if (e.id == edgeId) {
                Edge.LEFT.setCoordinate(e.left);
                Edge.TOP.setCoordinate(e.top);
                Edge.RIGHT.setCoordinate(e.right);
                Edge.BOTTOM.setCoordinate(e.bottom);
            }
        }
        invalidate();
    }

    public void setResourceBitmap(Context context, Bitmap bitmap, int scale) {
        resourceBitmap = bitmap;
        resourceScale = scale;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmapRect(Rect rect) {
        bitmapRect = rect;
        invalidate();
    }

    public void setBitmapRectM(Rect rect) {
        bitmapRectM = rect;
        invalidate();
    }

    /**
     * 0 不显示辅助线，1 拖动时显示，2 一直显示
     */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * 固定比例时，拖动保持按下那一刻框的宽高比
     */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = Edge.LEFT.getCoordinate(), t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate(), b = Edge.BOTTOM.getCoordinate();
        if (bitmapRect != null) {
            // Clipping keeps the bitmap, guidelines and border inside the image area, so any part
            // of the box outside it is not drawn.
            canvas.clipRect(bitmapRect);
        }
        if (bitmap != null) {
            // A null source rectangle draws the whole bitmap, scaled to the box.
            canvas.drawBitmap(bitmap, null, new RectF(l, t, r, b), null);
        }
        // && binds tighter than ||, so the lines show when guidelines is 2, or when it is 1 during
        // a drag.
        if (guidelines == 2 || guidelines == 1 && pressedHandle != null) {
            for (int i = 1; i < 3; i++) {
                // Splits the box into thirds: for l=0 and r=300, the vertical lines fall at 100
                // and 200.
                float x = l + (r - l) * i / 3, y = t + (b - t) * i / 3;
                canvas.drawLine(x, t, x, b, guidelinePaint);
                canvas.drawLine(l, y, r, y, guidelinePaint);
            }
        }
        // Drawn last so the border sits on top of the image and the lines.
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Read before the swap, while this class's Edge still holds the box.
        float l = Edge.LEFT.getCoordinate(), t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate(), b = Edge.BOTTOM.getCoordinate();
        swapEdges();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Null when the press is away from every handle, and then the rest of the gesture
                // only redraws.
                pressedHandle = HandleUtil.getPressedHandle(x, y, l, t, r, b, handleRadius);
                if (pressedHandle != null) {
                    touchOffset = HandleUtil.getOffset(pressedHandle, x, y, l, t, r, b);
                    aspectRatio = (r - l) / (b - t);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Without bitmapRectM there are no bounds, so moves are ignored.
                if (pressedHandle != null && bitmapRectM != null) {
                    x += touchOffset.first;
                    y += touchOffset.second;
                    if (fixAspectRatio) {
                        // Keeps the ratio from the press, so a 300 by 200 box stays at 1.5 while
                        // it is resized.
                        pressedHandle.updateCropWindow(x, y, aspectRatio, bitmapRectM, 0);
                    } else {
                        pressedHandle.updateCropWindow(x, y, bitmapRectM, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedHandle = null;
                break;
        }
        // Puts the updated box back into this class's Edge and restores the library's own
        // coordinates.
        swapEdges();
        invalidate();
        // Returning true claims the gesture, so later move and up events keep arriving.
        return true;
    }

    /**
     * 本类的 Edge 与 cropper 库的 Edge 互换坐标
     */
    private static void swapEdges() {
        // Constants are matched by name, so both enums must declare the same names; valueOf throws
        // otherwise.
        for (Edge e : Edge.values()) {
            com.edmodo.cropper.cropwindow.edge.Edge c = com.edmodo.cropper.cropwindow.edge.Edge.valueOf(e.name());
            float f = c.getCoordinate();
            c.setCoordinate(e.getCoordinate());
            e.setCoordinate(f);
        }
    }
}
