/*
 * Draws onto one shared Android Canvas, so setCanvas must be called before any drawing method.
 * Static methods draw bitmaps placed by anchor flags (combinations of the ANCHOR_ constants),
 * optionally mirrored or rotated, and draw text with a caller's Paint. Instance methods draw
 * shapes and text with this instance's own Paint; most set the fill or stroke style they need
 * first, but drawLine keeps whatever style was set last. translate moves the shared canvas and
 * also keeps a running sum in the instance that getTranslateX and getTranslateY report.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

public final class Graphics {
    /**
     * Static, so every Graphics instance draws onto whichever canvas setCanvas stored last.
     */
    private static Canvas canvas;
    /**
     * Bit flags that callers OR together, for example ANCHOR_TOP | ANCHOR_LEFT = 20 and
     * ANCHOR_VCENTER | ANCHOR_HCENTER = 3.
     */
    public static int ANCHOR_TOP = 16;
    public static int ANCHOR_BOTTOM = 32;
    public static int ANCHOR_VCENTER = 2;
    public static int ANCHOR_LEFT = 4;
    public static int ANCHOR_RIGHT = 8;
    public static int ANCHOR_HCENTER = 1;
    /**
     * Running totals of translate calls on this instance; the canvas's own transform is never read
     * back.
     */
    private int translateX = 0;
    private int translateY = 0;
    public Paint paint = new Paint();

    public static void drawImage(Bitmap bitmap, int x, int y) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, null);
        }

    }

    /**
     * Shifts the bitmap so that (x, y) lands on the anchored point of its bounds, then draws it; a
     * null bitmap draws nothing.
     */
    public static void drawImageAnchored(Bitmap bitmap, int x, int y, int anchor) {
        int offsetY = 0;
        if (bitmap != null) {
            // width is reused as the horizontal anchor offset
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Anchor values are OR-ed flags, for example 3 = HCENTER|VCENTER and 40 =
            // BOTTOM|RIGHT. A 64x32 bitmap drawn with anchor 40 at (100, 100) lands at (36, 68).
            // Any combination not listed falls back to top-left.
            switch (anchor) {
                case 3:
                    width /= 2;
                    offsetY = height / 2;
                    break;
                case 6:
                    offsetY = height / 2;
                    width = 0;
                    break;
                case 10:
                    offsetY = height / 2;
                    break;
                case 17:
                    width /= 2;
                    break;
                case 20:
                    width = 0;
                    break;
                case 24:
                    break;
                case 33:
                    width /= 2;
                    offsetY = height;
                    break;
                case 36:
                    width = 0;
                    offsetY = height;
                    break;
                case 40:
                    offsetY = height;
                    break;
                default:
                    width = 0;
                    break;
            }

            canvas.drawBitmap(bitmap, x - width, y - offsetY, null);
        }

    }

    /**
     * Draws the width by height region at (srcX, srcY) of the bitmap, mirrored or rotated by
     * transform 1 to 7, anchored at (x, y) with the same flag values as drawImageAnchored. The
     * transforms and clip sit between save and restore, so they don't carry over into later
     * drawing.
     */
    public static void drawImageRegion(Bitmap bitmap, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        if (bitmap != null) {
            canvas.save();
            int anchorX = 0;
            int anchorY = 0;
            // Anchor offsets use the unrotated width and height, so for 90 and 270 degree turns
            // the anchor is measured on the untransformed region. Unknown anchors leave both
            // offsets at 0, which places the region top-left.
            switch (anchor) {
                case 3:
                    anchorX = width / 2;
                    anchorY = height / 2;
                    break;
                case 6:
                    anchorX = 0;
                    anchorY = height / 2;
                    break;
                case 10:
                    anchorY = height / 2;
                    anchorX = width;
                    break;
                case 17:
                    anchorX = width / 2;
                    anchorY = 0;
                    break;
                case 20:
                    anchorX = 0;
                    anchorY = 0;
                    break;
                case 24:
                    anchorY = 0;
                    anchorX = width;
                    break;
                case 33:
                    anchorX = width / 2;
                    anchorY = height;
                    break;
                case 36:
                    anchorX = 0;
                    anchorY = height;
                    break;
                case 40:
                    anchorY = height;
                    anchorX = width;
                    break;
                default:
                    break;
            }

            int drawX = x - anchorX;
            int drawY = y - anchorY;
            int shiftX = 0;
            int shiftY = 0;
            // Each transform turns about (drawX, drawY) and comes with a shift that puts the
            // transformed region's top-left back on (drawX, drawY). For transform 3 the clip spans
            // (drawX - width, drawY - height) to (drawX, drawY), and turning that 180 degrees
            // about (drawX, drawY) moves it to start at (drawX, drawY). For 90 and 270 degree
            // turns the box on screen is height wide and width tall.
            switch (transform) {
                case 1:
                    canvas.scale(-1.0F, 1.0F, drawX, drawY);
                    canvas.rotate(180.0F, drawX, drawY);
                    shiftY = height;
                    break;
                case 2:
                    canvas.scale(-1.0F, 1.0F, drawX, drawY);
                    shiftX = width;
                    break;
                case 3:
                    canvas.rotate(180.0F, drawX, drawY);
                    shiftY = height;
                    shiftX = width;
                    break;
                case 4:
                    canvas.scale(-1.0F, 1.0F, drawX, drawY);
                    canvas.rotate(90.0F, drawX, drawY);
                    break;
                case 5:
                    canvas.rotate(90.0F, drawX, drawY);
                    shiftY = height;
                    break;
                case 6:
                    canvas.rotate(270.0F, drawX, drawY);
                    shiftX = width;
                    break;
                case 7:
                    canvas.scale(-1.0F, 1.0F, drawX, drawY);
                    canvas.rotate(270.0F, drawX, drawY);
                    shiftY = height;
                    shiftX = width;
                    break;
                default:
                    break;
            }

            // The clip limits drawing to one region-sized box; without it the whole bitmap around
            // the region would show.
            canvas.clipRect(drawX - shiftX, drawY - shiftY, drawX - shiftX + width, drawY - shiftY + height);
            // Offsetting by -srcX and -srcY lines the chosen source region up with the clip box.
            canvas.drawBitmap(bitmap, drawX - shiftX - srcX, drawY - shiftY - srcY, null);
            canvas.restore();
        }

    }

    /**
     * Every drawing call dereferences this field, so this must come first.
     */
    public static void setCanvas(Canvas target) {
        canvas = target;
    }

    /**
     * Strips one trailing newline, or failing that one leading newline (never both). It then sets
     * the alignment from align (0 left, 1 right, 2 center, anything else left), turns on
     * anti-aliasing and draws. Those settings stay on the caller's Paint after the call returns.
     */
    public static void drawTextWithPaint(String text, int x, int y, int align, Paint textPaint) {
        text.trim();
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        } else if (text.startsWith("\n")) {
            text = text.substring(1, text.length());
        }

        switch (align) {
            case 0:
                textPaint.setTextAlign(Paint.Align.LEFT);
                break;
            case 1:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 2:
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                textPaint.setTextAlign(Paint.Align.LEFT);
                break;
        }

        textPaint.setAntiAlias(true);
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * Region.Op.REPLACE swaps out the current clip instead of intersecting with it, so a later
     * call can widen the clip again.
     */
    public static void setClip(int x, int y, int width, int height) {
        canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
    }

    public final int getTranslateX() {
        return this.translateX;
    }

    /**
     * 0 and 1 are mapped to two fixed colors; any other value goes to Paint unchanged as an
     * Android ARGB color int.
     */
    public final void setColor(int color) {
        if (color == 0) {
            color = -16777216;
        } else if (color == 1) {
            color = -1;
        }

        this.paint.setColor(color);
    }

    /**
     * Moves the shared canvas and adds the same amounts to this instance's totals, so a
     * translation made directly on the canvas would not show in getTranslateX or getTranslateY.
     */
    public final void translate(int dx, int dy) {
        canvas.translate(dx, dy);
        this.translateX += dx;
        this.translateY += dy;
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, this.paint);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int radiusX, int radiusY) {
        this.paint.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF(x, y, x + width, y + height);
        canvas.drawRoundRect(rect, radiusX, radiusY, this.paint);
    }

    /**
     * Draws the image's bitmap through drawImageAnchored, so a null bitmap draws nothing.
     */
    public final void drawLabel(PngImage image, int x, int y, int anchor) {
        drawImageAnchored(image.bitmap, x, y, anchor);
    }

    /**
     * Same newline stripping and alignment mapping as drawTextWithPaint, but applied to this
     * instance's paint, with fill style set first.
     */
    public final void drawText(String text, int x, int y, int align) {
        text.trim();
        this.paint.setStyle(Paint.Style.FILL);
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        } else if (text.startsWith("\n")) {
            text = text.substring(1, text.length());
        }

        switch (align) {
            case 0:
                this.paint.setTextAlign(Paint.Align.LEFT);
                break;
            case 1:
                this.paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 2:
                this.paint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                this.paint.setTextAlign(Paint.Align.LEFT);
                break;
        }

        this.paint.setAntiAlias(true);
        canvas.drawText(text, x, y, this.paint);
    }

    public final int getTranslateY() {
        return this.translateY;
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, this.paint);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int radiusX, int radiusY) {
        this.paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(x, y, x + width, y + height);
        canvas.drawRoundRect(rect, radiusX, radiusY, this.paint);
    }

    /**
     * Sets no style, so it uses whatever style and color the previous call left on paint.
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, this.paint);
    }

    /**
     * Builds a fresh closed Path on each call and fills it.
     */
    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, this.paint);
    }
}
