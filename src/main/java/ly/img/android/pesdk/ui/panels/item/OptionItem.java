/*
 * Option entry keyed by an int mode. The constructor turns the mode into a title resource and an
 * image through two static switches. Modes 1 and 2 share both title and image. getTitleRes also
 * accepts 0, 8 and 9, but getImageRes does not, so construction completes only for modes 1 to 7,
 * 10 to 14 and 16. Any other mode throws a RuntimeException.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.LayoutIds;
import ly.img.android.pesdk.ui.UiStrings;
import ly.img.android.pesdk.ui.UiIcons;
import ly.img.android.pesdk.ui.sticker.StickerDrawables;
import ly.img.android.pesdk.ui.sticker.StickerStrings;

public class OptionItem extends ModeItem {
    public static final Parcelable.Creator<OptionItem> CREATOR = new Parcelable.Creator<OptionItem>() {
        @Override
        public OptionItem createFromParcel(Parcel in) {
            return new OptionItem(in);
        }

        @Override
        public OptionItem[] newArray(int size) {
            return new OptionItem[size];
        }
    };

    public OptionItem(int mode) {
        // getTitleRes runs before getImageRes, so a mode unknown to both fails on the title lookup
        // first.
        super(mode, getTitleRes(mode), ImageSource.create(getImageRes(mode)));
    }

    protected OptionItem(Parcel in) {
        super(in);
    }

    /**
     * For example, mode 2 gives titleForOption1And2, and mode 15 throws with the message ending in
     * "id:15".
     */
    public static int getTitleRes(int mode) {
        switch (mode) {
            case 0:
                return StickerStrings.titleForOption0;
            case 1:
            case 2:
                return StickerStrings.titleForOption1And2;
            case 3:
                return StickerStrings.titleForOption3;
            case 4:
                return StickerStrings.titleForOption4;
            case 5:
                return StickerStrings.titleForOption5;
            case 6:
                return StickerStrings.titleForOption6;
            case 7:
                return StickerStrings.titleForOption7;
            case 8:
                return UiStrings.titleForOption8;
            case 9:
                return UiStrings.titleForOption9;
            case 10:
                return StickerStrings.titleForOption10;
            case 11:
                return StickerStrings.titleForOption11;
            case 12:
                return StickerStrings.titleForOption12;
            case 13:
                return StickerStrings.titleForOption13;
            case 14:
                return StickerStrings.titleForOption14;
            case 16:
                return StickerStrings.titleForOption16;
            default:
                throw new RuntimeException("Option not supported id:" + mode);
        }
    }

    /**
     * Unlike getTitleRes, the failure message here does not include the mode.
     */
    public static int getImageRes(int mode) {
        switch (mode) {
            case 2:
                return UiIcons.imageForOption1And2;
            case 1:
                return UiIcons.imageForOption1And2;
            case 3:
                return UiIcons.imageForOption3;
            case 4:
                return UiIcons.imageForOption4;
            case 5:
                return UiIcons.imageForOption5;
            case 6:
                return UiIcons.imageForOption6;
            case 7:
                return UiIcons.imageForOption7;
            case 11:
                return StickerDrawables.imageForOption11;
            case 12:
                return StickerDrawables.imageForOption12;
            case 10:
                return StickerDrawables.imageForOption10;
            case 13:
                return UiIcons.imageForOption13;
            case 14:
                return UiIcons.imageForOption14;
            case 16:
                return UiIcons.imageForOption16;
            default:
                throw new RuntimeException("Option not supported");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public boolean isSelectable() {
        // Only modes 10 to 13 are selectable; for example, mode 14 or mode 3 gives false.
        return mode == 12 ||
                mode == 10 ||
                mode == 11 ||
                mode == 13;
    }

    @Override
    public int getIconResId() {
        return LayoutIds.optionItemLayout;
    }

    @Override
    public boolean isPreviewable() {
        // Always previewable here; subclasses such as IndexedBitmapItem and TextDesignItem
        // override this to false.
        return true;
    }
}
