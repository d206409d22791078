package ly.img.android.pesdk.ui.activity;

import ly.img.android.IMGLYProduct;

/**
 * The photo editor (PESDK), started by {@link PhotoEditorBuilder}.
 */
public class PhotoEditorActivity extends EditorActivity {
    @Override
    protected IMGLYProduct getProduct() {
        return IMGLYProduct.PESDK;
    }
}
