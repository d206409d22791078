package ly.img.android.pesdk.backend.text;

import android.text.InputFilter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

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

    // ---- The text layer's layout: text size 1000 layout units, wrapped at a width ----

    /**
     * The text size of a text layer's layout; a layer scales its layout by its height / 1000.
     */
    public static final float LAYOUT_TEXT_SIZE = 1000f;

    private int wrapWidth = -1;
    private boolean autoSize = false;
    private volatile TextInBoundsDrawer workerRenderer = null;

    /**
     * Sets the text and paint of a text layer (at the layout text size) and lays it out.
     */
    public void setTextWithPaint(String text, boolean lineBreaks, TextPaint paint) {
        paint.setTextSize(LAYOUT_TEXT_SIZE);
        setText(text, lineBreaks, paint);
        refreshLayout();
    }

    public void setText(String text, boolean autoSize) {
        this.autoSize = autoSize;
        paint.setTextSize(LAYOUT_TEXT_SIZE);
        setText(text, true, paint);
        refreshLayout();
    }

    /**
     * With auto size the wrap width follows the text (see fitTextSize).
     */
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public float getFontHeight() {
        return paint.getTextSize();
    }

    /**
     * Wraps the text at the given width (layout units).
     */
    public void setTextScale(int width) {
        wrapWidth = width;
        refreshLayout();
    }

    /**
     * Wraps the text at its own widest line, or at maxWidth if that is narrower, and returns that
     * width.
     */
    public float fitTextSize(int maxWidth) {
        float natural = 0f;
        for (String line : text.split("\n", -1)) {
            natural = Math.max(natural, paint.measureText(line));
        }
        wrapWidth = (int) Math.ceil(Math.min(natural, maxWidth));
        refreshLayout();
        return wrapWidth;
    }

    /**
     * Splits the text into lines: at line breaks, and between words where a line gets wider than
     * the wrap width. Worker threads get a copy of the result.
     */
    public synchronized void refreshLayout() {
        List<String> result = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            if (wrapWidth <= 0) {
                result.add(paragraph);
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && paint.measureText(candidate) > wrapWidth) {
                    result.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            result.add(line.toString());
        }
        lines = result.toArray(new String[0]);
        TextInBoundsDrawer copy = new TextInBoundsDrawer();
        copy.paint = new TextPaint(paint);
        copy.text = text;
        copy.lines = lines.clone();
        copy.wrapWidth = wrapWidth;
        copy.centered = centered;
        workerRenderer = copy;
    }

    /**
     * The layout as of the last refreshLayout, safe to use off the main thread.
     */
    public TextInBoundsDrawer getWorkerRenderer() {
        TextInBoundsDrawer worker = workerRenderer;
        if (worker == null) {
            refreshLayout();
            worker = workerRenderer;
        }
        return worker;
    }

    /**
     * The bounds of the laid out text (origin top left): the wrap width, or the widest line, and
     * one font height per line.
     */
    public PooledRect obtainRect(PooledRect dest) {
        float width = wrapWidth;
        if (width <= 0) {
            for (String line : lines) {
                width = Math.max(width, lineWidth(line));
            }
        }
        dest.set(0f, 0f, width, lines.length * getFontHeight());
        return dest;
    }

    public WorkerSafe obtainWorkerSafe() {
        return new WorkerSafe(this);
    }

    /**
     * Text that should be drawn with an outline: it holds symbols (e.g. emoji) that have no glyph
     * outline colour of their own.
     */
    public static boolean isOutlineFont(String text) {
        for (int i = 0; i < text.length(); i++) {
            int type = Character.getType(text.charAt(i));
            if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                return true;
            }
        }
        return false;
    }

    /**
     * An input filter that drops what {@link #isOutlineFont} would need an outline for (symbols
     * such as emoji), for text that is drawn without outlines.
     */
    public static InputFilter createInputFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                if (isOutlineFont(String.valueOf(source.charAt(i)))) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source.charAt(i));
                }
            }
            // null keeps the input as it is.
            return kept;
        };
    }

    /**
     * A copy of a layout with its own paint, to draw on any thread.
     */
    public static class WorkerSafe {
        public final TextPaint paint;
        private final TextInBoundsDrawer layout;

        WorkerSafe(TextInBoundsDrawer source) {
            paint = new TextPaint(source.paint);
            layout = source;
        }

        public PooledRect obtainRealRectWithBounds() {
            return layout.obtainRect(PooledRect.obtain());
        }

        /**
         * Draws the lines with this paint (aligned in the bounds), or with fillBounds the bounds
         * rect itself.
         */
        public void drawText(Canvas canvas, boolean fillBounds) {
            PooledRect bounds = obtainRealRectWithBounds();
            if (fillBounds) {
                canvas.drawRect(bounds, paint);
            } else {
                float fontHeight = paint.getTextSize();
                float baseline = -paint.ascent();
                for (int i = 0; i < layout.lines.length; i++) {
                    String line = layout.lines[i];
                    float x;
                    if (paint.getTextAlign() == Paint.Align.CENTER) {
                        x = bounds.width() / 2f;
                    } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
                        x = bounds.width();
                    } else {
                        x = 0f;
                    }
                    canvas.drawText(line, x, baseline + i * fontHeight, paint);
                }
            }
            bounds.recycle();
        }
    }
}
