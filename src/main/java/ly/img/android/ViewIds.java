package ly.img.android;

/**
 * Ids the editor sets on views it makes in code.
 */
public class ViewIds {
    public static int glGround = com.alrolio.R.id.imgly_gl_ground;
}
