/*
 * Gives the drawable ids of the editor's icons short Java names, each read from the generated R
 * class when this class initialises; the fields are public and not final.
 */
package ly.img.android.pesdk.ui;

/**
 * Icons of the editor's tools and options.
 */
public class UiIcons {
    /**
     * Field names become drawable names in snake_case after a shared prefix, so COLOR_FILL_BASE
     * reads the drawable ending color_fill_base and COLOR_FILL_OVERLAY the one ending
     * color_fill_overlay.
     */
    public static int COLOR_FILL_BASE = com.alrolio.R.drawable.imgly_ui_icon_color_fill_base;
    public static int COLOR_FILL_OVERLAY = com.alrolio.R.drawable.imgly_ui_icon_color_fill_overlay;
    public static int addStickerIcon = com.alrolio.R.drawable.imgly_ui_icon_add_sticker_icon;
    public static int cropResetIcon = com.alrolio.R.drawable.imgly_ui_icon_crop_reset_icon;
    public static int firstQuickToggleIcon = com.alrolio.R.drawable.imgly_ui_icon_first_quick_toggle_icon;
    public static int frameNoneIcon = com.alrolio.R.drawable.imgly_ui_icon_frame_none_icon;
    public static int frameRoundIcon = com.alrolio.R.drawable.imgly_ui_icon_frame_round_icon;
    public static int frameSquareIcon = com.alrolio.R.drawable.imgly_ui_icon_frame_square_icon;
    /**
     * Because the prefix already ends in icon, iconAdd reads a drawable whose name holds icon
     * twice, ending icon_icon_add; iconDelete and the fields after it do likewise.
     */
    public static int iconAdd = com.alrolio.R.drawable.imgly_ui_icon_icon_add;
    public static int iconDelete = com.alrolio.R.drawable.imgly_ui_icon_icon_delete;
    public static int iconHorizontalFlip = com.alrolio.R.drawable.imgly_ui_icon_icon_horizontal_flip;
    public static int iconOptionToggle = com.alrolio.R.drawable.imgly_ui_icon_icon_option_toggle;
    /**
     * iconToFront, toFrontIcon and imgly_icon_to_front name three different drawables, so pointing
     * one at new art leaves the others unchanged; iconDelete and imgly_icon_delete are likewise
     * separate.
     */
    public static int iconToFront = com.alrolio.R.drawable.imgly_ui_icon_icon_to_front;
    /**
     * A digit stays joined to the word before it: iconToggleOption8 reads the drawable ending
     * icon_toggle_option8.
     */
    public static int iconToggleOption8 = com.alrolio.R.drawable.imgly_ui_icon_icon_toggle_option8;
    public static int iconToggleOption9 = com.alrolio.R.drawable.imgly_ui_icon_icon_toggle_option9;
    public static int imageForOption13 = com.alrolio.R.drawable.imgly_ui_icon_image_for_option13;
    public static int imageForOption14 = com.alrolio.R.drawable.imgly_ui_icon_image_for_option14;
    public static int imageForOption16 = com.alrolio.R.drawable.imgly_ui_icon_image_for_option16;
    /**
     * imageForOption1And2 follows the same rule, ending image_for_option1_and2, with no underscore
     * between option and 1.
     */
    public static int imageForOption1And2 = com.alrolio.R.drawable.imgly_ui_icon_image_for_option1_and2;
    public static int imageForOption3 = com.alrolio.R.drawable.imgly_ui_icon_image_for_option3;
    public static int imageForOption4 = com.alrolio.R.drawable.imgly_ui_icon_image_for_option4;
    public static int imageForOption5 = com.alrolio.R.drawable.imgly_ui_icon_image_for_option5;
    public static int imageForOption6 = com.alrolio.R.drawable.imgly_ui_icon_image_for_option6;
    public static int imageForOption7 = com.alrolio.R.drawable.imgly_ui_icon_image_for_option7;
    /**
     * Fields spelled with underscores keep that spelling after the prefix, so this reads the
     * drawable ending in this field's own name.
     */
    public static int imgly_icon_delete = com.alrolio.R.drawable.imgly_ui_icon_imgly_icon_delete;
    public static int imgly_icon_opacity = com.alrolio.R.drawable.imgly_ui_icon_imgly_icon_opacity;
    public static int imgly_icon_redo = com.alrolio.R.drawable.imgly_ui_icon_imgly_icon_redo;
    public static int imgly_icon_to_front = com.alrolio.R.drawable.imgly_ui_icon_imgly_icon_to_front;
    public static int imgly_icon_undo = com.alrolio.R.drawable.imgly_ui_icon_imgly_icon_undo;
    public static int indexedImageFirst = com.alrolio.R.drawable.imgly_ui_icon_indexed_image_first;
    public static int indexedImageSecond = com.alrolio.R.drawable.imgly_ui_icon_indexed_image_second;
    public static int rangeOption14Icon = com.alrolio.R.drawable.imgly_ui_icon_range_option14_icon;
    public static int secondQuickToggleIcon = com.alrolio.R.drawable.imgly_ui_icon_second_quick_toggle_icon;
    public static int simpleToggleFirst = com.alrolio.R.drawable.imgly_ui_icon_simple_toggle_first;
    public static int simpleToggleSecond = com.alrolio.R.drawable.imgly_ui_icon_simple_toggle_second;
    public static int toFrontIcon = com.alrolio.R.drawable.imgly_ui_icon_to_front_icon;
    public static int toggleOption = com.alrolio.R.drawable.imgly_ui_icon_toggle_option;
    /**
     * toggleOption, toggleOptionIcon, toggleOption0Icon and toggleOption1Icon are four separate
     * drawables despite their close names.
     */
    public static int toggleOption0Icon = com.alrolio.R.drawable.imgly_ui_icon_toggle_option0_icon;
    public static int toggleOption1Icon = com.alrolio.R.drawable.imgly_ui_icon_toggle_option1_icon;
    public static int toggleOptionIcon = com.alrolio.R.drawable.imgly_ui_icon_toggle_option_icon;
    /**
     * Any of these may be reassigned at run time, so read them when needed rather than caching
     * them.
     */
    public static int videoOption = com.alrolio.R.drawable.imgly_ui_icon_video_option;
}
