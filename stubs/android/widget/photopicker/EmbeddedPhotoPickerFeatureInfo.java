// Stand-in for the platform class android.widget.photopicker.EmbeddedPhotoPickerFeatureInfo
// (API 36; android-all 15 lacks it): the settings of the embedded photo picker, built by its Builder.
package android.widget.photopicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable picker settings filled from the nested Builder, which starts at a limit of 100, an
 * accent of -1 and no MIME types, and stores each given MIME list as an unmodifiable copy.
 */
public final class EmbeddedPhotoPickerFeatureInfo {
    private final int maxSelectionLimit;
    private final long accentColor;
    private final List<String> mimeTypes;

    private EmbeddedPhotoPickerFeatureInfo(int maxSelectionLimit, long accentColor, List<String> mimeTypes) {
        this.maxSelectionLimit = maxSelectionLimit;
        this.accentColor = accentColor;
        this.mimeTypes = mimeTypes;
    }

    public int getMaxSelectionLimit() {
        return maxSelectionLimit;
    }

    /** A ColorLong; -1 when none was set. */
    public long getAccentColor() {
        return accentColor;
    }

    public List<String> getMimeTypes() {
        return mimeTypes;
    }

    public static final class Builder {
        private int maxSelectionLimit = 100;
        private long accentColor = -1;
        private List<String> mimeTypes = Collections.emptyList();

        public Builder setMaxSelectionLimit(int maxSelectionLimit) {
            this.maxSelectionLimit = maxSelectionLimit;
            return this;
        }

        public Builder setAccentColor(long accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setMimeTypes(List<String> mimeTypes) {
            this.mimeTypes = Collections.unmodifiableList(new ArrayList<>(mimeTypes));
            return this;
        }

        public EmbeddedPhotoPickerFeatureInfo build() {
            return new EmbeddedPhotoPickerFeatureInfo(maxSelectionLimit, accentColor, mimeTypes);
        }
    }
}
