/*
 * Represents one focus mode choice as a ModeItem. Its integer mode picks the title, the thumbnail
 * and the FocusSettings.MODE value through three parallel switch statements. The constructor
 * resolves the title and thumbnail from the mode before handing them to ModeItem, and getFocusMode
 * translates the stored mode back into the settings enum. The three switches must list the same
 * cases, because a mode missing from any of them throws RuntimeException wherever that switch is
 * reached.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.ui.LayoutIds;
import ly.img.android.pesdk.ui.focus.FocusDrawables;
import ly.img.android.pesdk.ui.focus.FocusStrings;

/**
 * Mode ids: 0 no focus, 1 radial, 2 mirrored, 3 linear, 4 gaussian.
 */
public class FocusItem extends ModeItem {
    public FocusItem(int mode) {
        // Both helpers run during construction, so an unsupported mode such as 5 throws
        // RuntimeException before any item exists.
        super(mode, getFocusTitleRes(mode), ImageSource.create(getFocusThumbnailRes(mode)));
    }

    protected FocusItem(Parcel in) {
        super(in);
    }

    /**
     * Package-private helper that maps a mode to its title string resource. The throw after the
     * switch covers every value that has no case.
     */
    static int getFocusTitleRes(int focusMode) {
        switch (focusMode) {
            case 0:
                return FocusStrings.focusCancelLabel;
            case 1:
                return FocusStrings.focusRadialLabel;
            case 2:
                return FocusStrings.focusMirrorLabel;
            case 3:
                return FocusStrings.focusLinearLabel;
            case 4:
                return FocusStrings.focusGaussianLabel;
        }
        throw new RuntimeException("Unsupported focus mode.");
    }

    /**
     * Get the FocusItem thumbnail for the given FocusItem mode.
     */
    public static int getFocusThumbnailRes(int focusMode) {
        switch (focusMode) {
            case 0:
                return FocusDrawables.focusNoneIcon;
            case 1:
                return FocusDrawables.focusRadialIcon;
            case 2:
                return FocusDrawables.focusMirroredIcon;
            case 3:
                return FocusDrawables.focusLinearIcon;
            case 4:
                return FocusDrawables.focusGaussianIcon;
        }
        throw new RuntimeException("Unsupported focus mode.");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getIconResId() {
        return LayoutIds.defaultItemLayout;
    }

    @Override
    public boolean isModeSwitchable() {
        return true;
    }

    /**
     * Get the focus settings mode of this item.
     */
    public FocusSettings.MODE getFocusMode() {
        // An item rebuilt from a Parcel skips the constructor's checks. An out-of-range mode read
        // there is therefore only rejected here, with RuntimeException.
        int mode = getMode();
        switch (mode) {
            case 0:
                return FocusSettings.MODE.NO_FOCUS;
            case 1:
                return FocusSettings.MODE.RADIAL;
            case 2:
                return FocusSettings.MODE.MIRRORED;
            case 3:
                return FocusSettings.MODE.LINEAR;
            case 4:
                return FocusSettings.MODE.GAUSSIAN;
        }
        throw new RuntimeException("Unsupported focus mode.");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing is left to ModeItem, which stores the mode after the base fields. The Parcel
        // constructor reads them back in that same order.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<FocusItem> CREATOR = new Parcelable.Creator<FocusItem>() {
        @Override
        public FocusItem createFromParcel(Parcel in) {
            return new FocusItem(in);
        }

        @Override
        public FocusItem[] newArray(int size) {
            return new FocusItem[size];
        }
    };
}
