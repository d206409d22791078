/*
 * Gives the editor's layout resource ids short Java names, each read from the generated R class at
 * class initialisation; EditorActivity passes editorActivity to setContentView.
 */
package ly.img.android.pesdk.ui;

/**
 * Layouts of the editor activity, the shared panels, popups and list items.
 */
public class LayoutIds {
    /**
     * Three naming styles share one rule: the field name, in snake_case, follows a shared prefix,
     * so ACTIVATED_TOGGLE_LAYOUT reads the layout ending activated_toggle_layout.
     */
    public static int ACTIVATED_TOGGLE_LAYOUT = com.alrolio.R.layout.imgly_layout_activated_toggle_layout;
    public static int ICON_LAYOUT = com.alrolio.R.layout.imgly_layout_icon_layout;
    public static int TOGGLE_LAYOUT = com.alrolio.R.layout.imgly_layout_toggle_layout;
    public static int colorItemLayout = com.alrolio.R.layout.imgly_layout_color_item_layout;
    public static int colorOptionToolPanel = com.alrolio.R.layout.imgly_layout_color_option_tool_panel;
    public static int confirmPopup = com.alrolio.R.layout.imgly_layout_confirm_popup;
    public static int defaultItemLayout = com.alrolio.R.layout.imgly_layout_default_item_layout;
    public static int editorActivity = com.alrolio.R.layout.imgly_layout_editor_activity;
    public static int errorPopup = com.alrolio.R.layout.imgly_layout_error_popup;
    public static int folderItemLayout = com.alrolio.R.layout.imgly_layout_folder_item_layout;
    /**
     * Here the field keeps its underscores, and the layout name holds the field name unchanged
     * after the prefix.
     */
    public static int imgly_fragment_title = com.alrolio.R.layout.imgly_layout_imgly_fragment_title;
    public static int imgly_list_item_title = com.alrolio.R.layout.imgly_layout_imgly_list_item_title;
    public static int listItemSpace = com.alrolio.R.layout.imgly_layout_list_item_space;
    public static int menuToolPanel = com.alrolio.R.layout.imgly_layout_menu_tool_panel;
    public static int namedPanelItem = com.alrolio.R.layout.imgly_layout_named_panel_item;
    public static int optionItemLayout = com.alrolio.R.layout.imgly_layout_option_item_layout;
    /**
     * Public and not final, each id can be replaced by code before the layout is inflated.
     */
    public static int tab_bar = com.alrolio.R.layout.imgly_layout_tab_bar;
}
