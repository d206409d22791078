package ly.img.android.pesdk.backend.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import ly.img.android.pesdk.backend.model.chunk.PooledRect;

/**
 * Lays out a text in lines (split at line breaks) and draws it inside its bounds, left to right
 * or centred line by line.
 */
public class TextInBoundsDrawer {
    private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private String[] lines = new String[] {""};
    private boolean autoScale = true;
    private boolean centered = false;
    private float maxLineHeight = Float.MAX_VALUE;

    public TextPaint getPaint() {
        return paint;
    }

    public String getText() {
        return text;
    }

    public boolean getAutoScale() {
        return autoScale;
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public boolean isCentered() {
        return centered;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    /**
     * Sets the text and the paint to lay it out with. With lineBreaks false the text is laid out
     * in one line.
     */
    public void setText(String text, boolean lineBreaks, TextPaint paint) {
        this.paint = paint;
        this.text = text;
        this.lines = lineBreaks ? text.split("\n", -1) : new String[] {text.replace('\n', ' ')};
    }

    /** Caps the height of one line; the text size shrinks to fit it. */
    public void setMaxLineHeight(float maxLineHeight) {
        this.maxLineHeight = maxLineHeight;
        if (autoScale && paint.getFontSpacing() > maxLineHeight) {
            paint.setTextSize(paint.getTextSize() * maxLineHeight / paint.getFontSpacing());
        }
    }

    public float getLineHeight() {
        return Math.min(paint.getFontSpacing(), maxLineHeight);
    }

    private float lineWidth(String line) {
        return paint.measureText(line);
    }

    /** Writes the bounds of the laid out text, origin at the top left, into dest. */
    public PooledRect getRectBounds(PooledRect dest) {
        float width = 0f;
        for (String line : lines) {
            width = Math.max(width, lineWidth(line));
        }
        dest.set(0f, 0f, width, lines.length * getLineHeight());
        return dest;
    }

    /** Draws the laid out text with its top left corner at the origin. */
    public void draw(Canvas canvas) {
        Paint.Align align = paint.getTextAlign();
        PooledRect bounds = getRectBounds(PooledRect.obtain());
        float lineHeight = getLineHeight();
        float baseline = -paint.ascent();
        for (int i = 0; i < lines.length; i++) {
            float free = bounds.width() - lineWidth(lines[i]);
            float x = centered ? free / 2f : 0f;
            if (align == Paint.Align.CENTER) {
                x += lineWidth(lines[i]) / 2f;
            } else if (align == Paint.Align.RIGHT) {
                x += lineWidth(lines[i]);
            }
            canvas.drawText(lines[i], x, baseline + i * lineHeight, paint);
        }
        bounds.recycle();
    }
}
