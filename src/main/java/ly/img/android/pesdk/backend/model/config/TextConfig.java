/*
 * Holds the text and style of a text layer in mutable fields and flattens them into a Parcel and
 * back. writeToParcel writes the text, alignment ordinal, font, size, text colour and background
 * colour in that order. The Parcel constructor reads them in the same order, so the two must
 * change together. The background colour is not a constructor argument: it starts at 0 and changes
 * only through its setter or a parcel. Size has no setter, so it keeps its constructed value.
 */
package ly.img.android.pesdk.backend.model.config;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * The content and style of a text layer: text, alignment, font, size, text colour and background
 * colour (0 for none). Changed in place by the text tools; the layer settings are told by
 * TextLayerSettings.notifyConfigChanged.
 */
public class TextConfig implements Parcelable {
    /**
     * The config of a text layer that has none yet.
     */
    public static final TextConfig NO_CONFIG = new TextConfig("", Paint.Align.LEFT, ConfigItem.SYSTEM_FONT, 0, 0);

    private String text;
    private Paint.Align align;
    private ConfigItem font;
    private int size;
    private int textColor;
    /**
     * Left at 0 by the public constructor, so every new config starts without a background until
     * setBackgroundColor is called.
     */
    private int backgroundColor = 0;

    public TextConfig(@NonNull String text, @NonNull Paint.Align align, @NonNull ConfigItem font, int size, int textColor) {
        this.text = text;
        this.align = align;
        this.font = font;
        this.size = size;
        this.textColor = textColor;
    }

    protected TextConfig(Parcel in) {
        text = in.readString();
        // Alignment travels as its ordinal, so this index holds only while Paint.Align keeps the
        // same constant order on both ends.
        align = Paint.Align.values()[in.readInt()];
        font = in.readParcelable(ConfigItem.class.getClassLoader());
        size = in.readInt();
        textColor = in.readInt();
        backgroundColor = in.readInt();
    }

    @NonNull
    public String getText() {
        return text;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }

    @NonNull
    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(@NonNull Paint.Align align) {
        this.align = align;
    }

    @NonNull
    public ConfigItem getFont() {
        return font;
    }

    public void setFont(@NonNull ConfigItem font) {
        this.font = font;
    }

    /**
     * Comes from the current font item, so it follows any later setFont.
     */
    public Typeface getTypeface() {
        return font.getTypeface();
    }

    public int getSize() {
        return size;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(align.ordinal());
        dest.writeParcelable(font, flags);
        dest.writeInt(size);
        dest.writeInt(textColor);
        dest.writeInt(backgroundColor);
    }

    public static final Creator<TextConfig> CREATOR = new Creator<TextConfig>() {
        @Override
        public TextConfig createFromParcel(Parcel in) {
            return new TextConfig(in);
        }

        @Override
        public TextConfig[] newArray(int size) {
            return new TextConfig[size];
        }
    };
}
