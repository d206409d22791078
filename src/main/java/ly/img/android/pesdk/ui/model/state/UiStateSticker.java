/*
 * Keeps the sticker tool's selected category index, which starts at 0, and its selected sticker;
 * changing the category calls markChanged with an event name, while setting the sticker only
 * stores it.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

/**
 * Holds the selected category and sticker of the sticker tool.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class UiStateSticker extends ImglyState {
  private int selectedCategory = 0;
  private ImageStickerAsset selectedSticker;

  public int getSelectedCategory() {
    return selectedCategory;
  }


  public void setSelectedCategory(int selectedCategory) {
    this.selectedCategory = selectedCategory;
    markChanged("UiStateSticker.SELECTED_CATEGORY_CHANGED");
  }

  public void setSelectedSticker(ImageStickerAsset selectedSticker) {
    this.selectedSticker = selectedSticker;
  }
}
