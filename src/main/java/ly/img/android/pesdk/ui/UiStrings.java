/*
 * Gives string resource ids for the storage-permission popup and toast and for two option titles
 * short Java names, read from the generated R class at class initialisation.
 */
package ly.img.android.pesdk.ui;

/**
 * Texts of the editor's popups and options.
 */
public class UiStrings {
    /**
     * The popup's title, message, confirm and cancel texts are four ids; the toast's text is a
     * fifth, separate string.
     */
    public static int storagePermissionPopupCancel = com.alrolio.R.string.imgly_ui_string_storage_permission_popup_cancel;
    public static int storagePermissionPopupConfirm = com.alrolio.R.string.imgly_ui_string_storage_permission_popup_confirm;
    public static int storagePermissionPopupMessage = com.alrolio.R.string.imgly_ui_string_storage_permission_popup_message;
    public static int storagePermissionPopupTitle = com.alrolio.R.string.imgly_ui_string_storage_permission_popup_title;
    public static int storagePermissionToast = com.alrolio.R.string.imgly_ui_string_storage_permission_toast;
    public static int titleForOption8 = com.alrolio.R.string.imgly_ui_string_title_for_option8;
    public static int titleForOption9 = com.alrolio.R.string.imgly_ui_string_title_for_option9;
}
