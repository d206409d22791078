package ly.img.android;

/**
 * Ids the editor sets on views it makes in code.
 */
public class ViewIds {
    public static int confirmPopupView = com.alrolio.R.id.imgly_confirm_popup_view;
    public static int errorPopupView = com.alrolio.R.id.imgly_error_popup_view;
    public static int glGround = com.alrolio.R.id.imgly_gl_ground;
}
