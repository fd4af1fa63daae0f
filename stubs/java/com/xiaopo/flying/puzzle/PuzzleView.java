// Stand-in for the puzzle library's PuzzleView (not served here): a collage drawn with Canvas in software.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PuzzleView extends View {
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PuzzleLayout layout;
    private PuzzlePiece handling;
    private boolean needDrawLine, needDrawOuterLine, touchEnable = true;
    private int lineSize = 4;
    private float pieceRadian;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lines are transparent until a colour is set, so the view's background shows between pieces.
        linePaint.setColor(Color.TRANSPARENT);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(4);
        handlePaint.setColor(0xFFFFEC44);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        pieces.clear();
        handling = null;
        invalidate();
    }

    // The pictures fill the areas in order, each centre-cropped.
    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (layout == null || pieces.size() >= layout.getAreaCount()) break;
            pieces.add(new PuzzlePiece(bitmap, ""));
        }
        invalidate();
    }

    public PuzzlePiece getHandlingPiece() {
        return handling;
    }

    public void clearHandling() {
        handling = null;
        invalidate();
    }

    public void replace(Bitmap bitmap, String path) {
        if (handling == null) return;
        handling.set(bitmap, path);
        invalidate();
    }

    public void rotate(float degrees) {
        transformHandling(degrees, 1, 1);
    }

    public void flipHorizontally() {
        transformHandling(0, -1, 1);
    }

    public void flipVertically() {
        transformHandling(0, 1, -1);
    }

    private void transformHandling(float degrees, float sx, float sy) {
        if (handling == null) return;
        handling.orientation.postRotate(degrees);
        handling.orientation.postScale(sx, sy);
        invalidate();
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    // A tap selects the piece under the finger, or none.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) return super.onTouchEvent(event);
        // In the library, PuzzleView also lets a finger drag and pinch-zoom the selected picture
        // inside its area and drag the lines between areas. This stub does none of that. It only
        // picks a piece when the finger lifts, and it ignores the down and move events.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handling = null;
            for (int i = 0; i < pieces.size(); i++) {
                if (contains(scaled(i), event.getX(), event.getY())) handling = pieces.get(i);
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) return;
        CornerPathEffect corners = pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null;
        piecePaint.setPathEffect(corners);
        handlePaint.setPathEffect(corners);
        linePaint.setStrokeWidth(lineSize);
        RectF bounds = new RectF();
        for (int i = 0; i < layout.getAreaCount(); i++) {
            float[] area = scaled(i);
            if (i < pieces.size()) {
                float[] polygon = inset(area, layout.getArea(i));
                Path path = toPath(polygon);
                bounds.set(polygon[0], polygon[1], polygon[0], polygon[1]);
                for (int p = 2; p < polygon.length; p += 2) bounds.union(polygon[p], polygon[p + 1]);
                PuzzlePiece piece = pieces.get(i);
                piece.shader.setLocalMatrix(centreCrop(piece, bounds));
                piecePaint.setShader(piece.shader);
                canvas.drawPath(path, piecePaint);
                if (piece == handling) canvas.drawPath(path, handlePaint);
            }
            for (int e = 0; e < area.length; e += 2) {
                int n = (e + 2) % area.length;
                if (lineSize > 0 && drawn(layout.getArea(i), e, n)) {
                    canvas.drawLine(area[e], area[e + 1], area[n], area[n + 1], linePaint);
                }
            }
        }
    }

    private float[] scaled(int index) {
        float[] area = layout.getArea(index).clone();
        for (int i = 0; i < area.length; i++) area[i] *= i % 2 == 0 ? getWidth() : getHeight();
        return area;
    }

    // Whether the edge from point e to point n (indices into the unit polygon) has its line drawn.
    private boolean drawn(float[] unit, int e, int n) {
        boolean outer = false;
        for (int c = 0; c < 2; c++) outer |= unit[e + c] == unit[n + c] && (unit[e + c] == 0 || unit[e + c] == 1);
        return outer ? needDrawOuterLine : needDrawLine;
    }

    // Moves each edge towards the centre by half a line where that line is drawn; the piece fits inside.
    private float[] inset(float[] area, float[] unit) {
        int count = area.length / 2;
        float cx = 0, cy = 0;
        for (int i = 0; i < count; i++) {
            cx += area[2 * i] / count;
            cy += area[2 * i + 1] / count;
        }
        float[] lines = new float[count * 4]; // point and direction of each moved edge
        for (int i = 0; i < count; i++) {
            int e = 2 * i, n = (e + 2) % area.length;
            float dx = area[n] - area[e], dy = area[n + 1] - area[e + 1];
            float len = (float) Math.hypot(dx, dy);
            float nx = -dy / len, ny = dx / len;
            if (nx * (cx - area[e]) + ny * (cy - area[e + 1]) < 0) {
                nx = -nx;
                ny = -ny;
            }
            float d = drawn(unit, e, n) ? lineSize / 2f : 0;
            lines[4 * i] = area[e] + nx * d;
            lines[4 * i + 1] = area[e + 1] + ny * d;
            lines[4 * i + 2] = dx;
            lines[4 * i + 3] = dy;
        }
        float[] out = new float[area.length];
        for (int i = 0; i < count; i++) {
            int p = 4 * ((i + count - 1) % count), q = 4 * i;
            float cross = lines[p + 2] * lines[q + 3] - lines[p + 3] * lines[q + 2];
            float t = ((lines[q] - lines[p]) * lines[q + 3] - (lines[q + 1] - lines[p + 1]) * lines[q + 2]) / cross;
            out[2 * i] = lines[p] + t * lines[p + 2];
            out[2 * i + 1] = lines[p + 1] + t * lines[p + 3];
        }
        return out;
    }

    private static Path toPath(float[] polygon) {
        Path path = new Path();
        path.moveTo(polygon[0], polygon[1]);
        for (int i = 2; i < polygon.length; i += 2) path.lineTo(polygon[i], polygon[i + 1]);
        path.close();
        return path;
    }

    // The picture, turned and flipped, scaled to cover the bounds and centred in them.
    private static Matrix centreCrop(PuzzlePiece piece, RectF bounds) {
        float w = piece.bitmap.getWidth(), h = piece.bitmap.getHeight();
        RectF turned = new RectF(-w / 2, -h / 2, w / 2, h / 2);
        piece.orientation.mapRect(turned);
        float scale = Math.max(bounds.width() / turned.width(), bounds.height() / turned.height());
        Matrix matrix = new Matrix();
        matrix.setTranslate(-w / 2, -h / 2);
        matrix.postConcat(piece.orientation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(bounds.centerX(), bounds.centerY());
        return matrix;
    }

    private static boolean contains(float[] polygon, float x, float y) {
        int sign = 0;
        for (int e = 0; e < polygon.length; e += 2) {
            int n = (e + 2) % polygon.length;
            float cross = (polygon[n] - polygon[e]) * (y - polygon[e + 1]) - (polygon[n + 1] - polygon[e + 1]) * (x - polygon[e]);
            int s = (int) Math.signum(cross);
            if (s != 0 && sign != 0 && s != sign) return false;
            if (s != 0) sign = s;
        }
        return true;
    }
}
