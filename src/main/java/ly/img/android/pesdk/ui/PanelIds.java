/*
 * Gives view ids, read from the generated R class's id table at class initialisation, short Java
 * names for finding views inside inflated panel, popup and tab layouts.
 */
package ly.img.android.pesdk.ui;

/**
 * Ids of the views in the panel, popup and tab layouts.
 */
public class PanelIds {
    /**
     * LIST_VIEW maps to the id ending panel_list_view; upper-case and camel-case fields follow the
     * same snake_case rule after the prefix.
     */
    public static int LIST_VIEW = com.alrolio.R.id.imgly_panel_list_view;
    public static int agreeButton = com.alrolio.R.id.imgly_panel_agree_button;
    public static int aspectList = com.alrolio.R.id.imgly_panel_aspect_list;
    public static int colorPicker = com.alrolio.R.id.imgly_panel_color_picker;
    public static int content = com.alrolio.R.id.imgly_panel_content;
    public static int disagreeButton = com.alrolio.R.id.imgly_panel_disagree_button;
    public static int image = com.alrolio.R.id.imgly_panel_image;
    /**
     * This field keeps its underscores, so its resource name holds it whole after the prefix.
     */
    public static int imgly_tool_tab_bar = com.alrolio.R.id.imgly_panel_imgly_tool_tab_bar;
    public static int keyboardShift = com.alrolio.R.id.imgly_panel_keyboard_shift;
    public static int label = com.alrolio.R.id.imgly_panel_label;
    public static int layoutTitleContainer = com.alrolio.R.id.imgly_panel_layout_title_container;
    public static int optionList = com.alrolio.R.id.imgly_panel_option_list;
    public static int optionListView = com.alrolio.R.id.imgly_panel_option_list_view;
    public static int overlayList = com.alrolio.R.id.imgly_panel_overlay_list;
    public static int p_tool_adjustment_options = com.alrolio.R.id.imgly_panel_p_tool_adjustment_options;
    public static int popupBackground = com.alrolio.R.id.imgly_panel_popup_background;
    public static int quickOptionList = com.alrolio.R.id.imgly_panel_quick_option_list;
    public static int tabList = com.alrolio.R.id.imgly_panel_tab_list;
    public static int title = com.alrolio.R.id.imgly_panel_title;
    /**
     * findViewById with one of these returns null when the searched layout lacks that id.
     */
    public static int toolList = com.alrolio.R.id.imgly_panel_tool_list;
}
