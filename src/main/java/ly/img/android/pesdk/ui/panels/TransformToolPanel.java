/*
 * Panel for crop and rotation that reads and writes a single TransformSettings. On attach it marks
 * the settings active, sets up the two flip buttons, a rotation slider limited to -45 to 45, and a
 * list of aspect items with the current aspect selected. Slider changes, flip clicks and aspect
 * clicks are written straight into TransformSettings, and the rotation sign is flipped whenever
 * isInverted is true. onBeforeDetach marks the settings inactive again. The show animation is
 * skipped when the editor's start tool id is "imgly_tool_transform".
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ConfigAsset;
import ly.img.android.pesdk.backend.model.config.AspectRatio;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.SelectableItems;
import ly.img.android.pesdk.ui.panels.item.CropItem;
import ly.img.android.pesdk.ui.transform.TransformIds;
import ly.img.android.pesdk.ui.transform.TransformLayouts;
import ly.img.android.pesdk.ui.transform.TransformDrawables;
import ly.img.android.pesdk.ui.widgets.AdjustSlider;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import ly.img.android.pesdk.utils.LayerTypeRestorer;
import ly.img.android.pesdk.ui.PanelIds;

public class TransformToolPanel extends AbstractToolPanel implements DataSourceListAdapter.ItemClickListener<AbstractIdItem>, View.OnClickListener, AdjustSlider.ChangeListener {

  /**
   * The current linked layout resource.
   */
  private static final int layoutResource = TransformLayouts.transformToolPanel;
  /**
   * Provides the aspect item list that the adapter shows and that selectActiveAspect searches by
   * id.
   */
  private UiConfigAspect uiConfigAspect;
  private TransformSettings transformSettings;
  /**
   * Set in onAttached to the vertical-flip button; the second image view holds the horizontal-flip
   * button.
   */
  private ImageSourceView firstImageView;
  private ImageSourceView secondImageView;
  private AdjustSlider rotationSlider;
  private AssetConfig assetConfig;




  /**
   * Created in onAttached only when the aspect list view exists.
   */
  private DataSourceListAdapter aspectAdapter;
  private HorizontalListView aspectList;

  @Keep
  public TransformToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);

    assetConfig = stateHandler.getStateModel(AssetConfig.class);
    uiConfigAspect = stateHandler.getStateModel(UiConfigAspect.class);
    transformSettings = stateHandler.getStateModel(TransformSettings.class);
  }

  @Override
  public void onChanged(AdjustSlider slider, float value, boolean fromUser) {
    // When inverted, the slider value is stored with the opposite sign; for example, slider 10
    // sets rotation -10, and updateSliderValue turns that back into 10.
    if (transformSettings.isInverted()) {
      transformSettings.setRotation(-value);
    } else {
      transformSettings.setRotation(value);
    }
  }

  @Override
  @NonNull
  protected Animator createExitAnimator(@NonNull final View view) {
    AnimatorSet animatorSet = new AnimatorSet();

    // y translation animation
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, View.ALPHA.getName(), 1, 0),
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y.getName(), 0, view.getHeight())
    );

    animatorSet.addListener(new LayerTypeRestorer(view));
    animatorSet.setDuration(300L);
    return animatorSet;
  }

  @Override
  @NonNull
  protected Animator createShowAnimator(@NonNull final View view) {
    AnimatorSet animatorSet = new AnimatorSet();

    // y translation animation
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, View.ALPHA.getName(), 0, 1),
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y.getName(), view.getHeight(), 0)
    );

    animatorSet.addListener(new LayerTypeRestorer(view));

    // Duration is 0 when the editor was started directly in the transform tool, so the panel
    // appears at once; otherwise it lasts 300 like the exit animation.
    animatorSet.setDuration("imgly_tool_transform".equals(getStateHandler().getStateModel(UiStateMenu.class)
        .getStartToolIdOrNull()) ? 0L : 300L);

    return animatorSet;
  }

  @Nullable
  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    // TransformSettings is the only settings class tracked for history by this panel.
    return new Class[]{TransformSettings.class};
  }

  @Override
  protected int getLayoutResource() {
    return layoutResource;
  }


  /**
   * select the aspect item which contains the aspect of the current transformSettings ratio.
   */
  protected void selectActiveAspect() {
    // handle init selection
    ConfigAsset activeConfig = transformSettings.getActiveAspect();
    // Looks the item up by the active aspect's id and casts the result to CropItem.
    CropItem initSelected = (CropItem) uiConfigAspect.getAspectItems().findById(activeConfig.getId());
    // For an item that groups several choices, the matching inner choice is selected first and the
    // item is redrawn before the adapter's selection changes.
    if(initSelected instanceof SelectableItems){
      ((SelectableItems) initSelected).selectById(activeConfig.getId());
      aspectAdapter.invalidateItem(initSelected);
    }

    aspectAdapter.setSelection(initSelected);
    // Scrolls toward the second-to-last position, clamped at 0; with 8 items that is position 6,
    // and with 1 item it is 0.
    aspectList.smoothScrollToPosition(Math.max(aspectAdapter.getItemCount() - 2, 0));

  }

  @Override
  public void onItemClick(AbstractIdItem item) {
    // Items linked to an AspectRatio set that aspect; an item with no ratio is checked for the
    // reset id instead.
    AspectRatio aspectRatio = item.findConfig(assetConfig.getLinker(AspectRatio.class));
    if (aspectRatio != null) {
      transformSettings.setAspect(aspectRatio);
    } else if ("imgly_crop_reset".equals(item.getId())) {
      transformSettings.resetCrop();
    }
  }

  protected void updateSliderValue() {
    // Uses the same sign rule as onChanged, so the slider shows the value the user last dragged.
    if (transformSettings.isInverted()) {
      rotationSlider.setValue(-transformSettings.getRotation());
    } else {
      rotationSlider.setValue(transformSettings.getRotation());
    }
  }

  @Override
  protected void onAttached(Context context, @NonNull View view) {
    super.onAttached(context, view);

    // Paired with setActive(false) in onBeforeDetach, so the settings are active only while this
    // panel is shown.
    transformSettings.setActive(true);

    rotationSlider = view.findViewById(TransformIds.rotationSlider);
    aspectList = view.findViewById(PanelIds.aspectList);
    firstImageView = view.findViewById(TransformIds.flipVerticalButton);
    secondImageView = view.findViewById(TransformIds.flipHorizontalButton);



    if (firstImageView != null) {
      firstImageView.setImageSource(ImageSource.create(TransformDrawables.flipVerticalIcon));
      firstImageView.setOnClickListener(this);
    }
    if (secondImageView != null) {
      secondImageView.setImageSource(ImageSource.create(TransformDrawables.flipHorizontalIcon));
      secondImageView.setOnClickListener(this);
    }

    if (rotationSlider != null) {
      // The slider covers -45 to 45 and is then set from the stored rotation; the change listener
      // is added after that, so setting the start value does not reach onChanged.
      rotationSlider.setMin(-45f);
      rotationSlider.setMax(45f);
      updateSliderValue();
      rotationSlider.setChangeListener(this);
    }

    if (aspectList != null) {
      aspectAdapter = new DataSourceListAdapter();

      aspectAdapter.setData(uiConfigAspect.getAspectItems());
      // Starts with the item whose id matches the active aspect.
      aspectAdapter.setSelection(uiConfigAspect.getAspectItems()
          .findById(transformSettings.getActiveAspect().getId()));

      aspectAdapter.setOnItemClickListener(this);

      aspectList.setAdapter(aspectAdapter);
    }
    if(rotationSlider != null){
      int[] pos = new int[2];
      // The slider's screen y is passed to updateStageOverlapping.
      rotationSlider.getLocationOnScreen(pos);
      updateStageOverlapping(pos[1]);
    }
  }

  @Override
  protected int onBeforeDetach(@NonNull View view, boolean removedByUser) {
    // Deactivated before the base class's detach logic runs, and the base class's return value is
    // passed through unchanged.
    transformSettings.setActive(false);
    return super.onBeforeDetach(view, removedByUser);
  }

  @Override
  protected void onDetached() {
  }

  @Override
  public void onClick(View view) {
    // The clicked view is told apart only by its id; any other view is ignored.
    if (view.getId() == TransformIds.flipHorizontalButton) {
      transformSettings.flipHorizontal();
    } else if (view.getId() == TransformIds.flipVerticalButton) {
      transformSettings.flipVertical();
    }
  }
}
