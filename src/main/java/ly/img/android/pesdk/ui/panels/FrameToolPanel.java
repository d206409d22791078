/*
 * Lists the frames the user can pick, filtering the config's frame list against the active crop
 * aspect ratio, and a click resolves the item to its FrameConfig and makes it the current frame.
 * onAttached builds the filter and adapter and records whether a real frame was already chosen,
 * which decides whether a click also sets the width. bindTransform installs the filter again for a
 * new aspect, and leaving with the none frame still current switches the frame settings off.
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

import ly.img.android.pesdk.backend.model.config.AspectRatio;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.linker.AssetLinker;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.frame.FrameLayouts;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.utils.FilteredDataSourceIdItemList;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.LayerTypeRestorer;

public class FrameToolPanel extends AbstractToolPanel
    implements DataSourceListAdapter.ItemClickListener<FrameItem> {

  private static final int layoutResource = FrameLayouts.frameGridLayout;

  private FilteredDataSourceIdItemList<FrameItem> frameList;
  @Nullable private HorizontalListView listView;
  private AssetConfig assetConfig;
  private UiConfigFrame uiConfig;

  /**
   * False when the none frame was current at attach; only then do clicks set a default width.
   */
  private boolean hasFrameSelected = false;
  private AspectRatio transformOptions;
  private FrameSettings frameSettings;
  private AssetLinker<FrameConfig> frameAssets;

  @Keep
  public FrameToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);
    frameList = new FilteredDataSourceIdItemList<>();
    frameSettings = stateHandler.getSettings(FrameSettings.class);
    assetConfig = stateHandler.getSettings(AssetConfig.class);
    frameAssets = assetConfig.getLinker(FrameConfig.class);
    uiConfig = stateHandler.getSettings(UiConfigFrame.class);
  }

  @Override
  public void onItemClick(FrameItem item) {
    FrameConfig frameConfig = item.findConfig(assetConfig.getLinker(FrameConfig.class));
    frameSettings.setCurrentFrame(frameConfig);
    // The width is set to the frame's relative scale only when no real frame was chosen at attach,
    // so swapping frames keeps an existing width. This flag is not updated here, so every click in
    // such a session sets the width again.
    if (!hasFrameSelected) {
      // Set Default Width
      //noinspection ConstantConditions
      frameSettings.setWidth(frameConfig.getRelativeScale());
    }
  }

  @Override
  protected void onAttached(Context context, @NonNull View v) {
    super.onAttached(context, v);

    listView = v.findViewById(PanelIds.LIST_VIEW);
    transformOptions = getStateHandler().getSettings(TransformSettings.class).getActiveAspect();

    frameList.setSource(uiConfig.getFrameList());
    // An item stays in the list if its config is empty, has a frame, matches the active aspect or
    // allows any ratio. The lambda reads the transformOptions field each time it runs.
    frameList.setFilter(item -> {
      FrameConfig frameConfig = item.findConfig(frameAssets);
      return frameConfig.isEmpty() ||
          frameConfig.hasFrame()
          || frameConfig.matchesRatio(transformOptions)
          || frameConfig.isFreeRatio();
    });

    DataSourceListAdapter adapter = new DataSourceListAdapter();
    adapter.setData(frameList);
    // Preselects the item whose id equals the current frame's id.
    adapter.setSelection(frameList.findById(frameSettings.getCurrentFrame().getId()));
    adapter.setOnItemClickListener(this);

    if (listView != null) {
      listView.setAdapter(adapter);
    }

    // The none frame counts as no selection, so the first pick in this case also sets a default
    // width.
    hasFrameSelected = !"imgly_frame_none".equals(frameSettings.getCurrentFrame().getId());
  }

  @Override
  protected int onBeforeDetach(@NonNull View v, boolean animator) {
    return super.onBeforeDetach(v, animator);
  }

  @Override
  public void onDetach() {
    // Only a none frame still current on leaving deactivates the settings; a chosen frame stays
    // active.
    if ("imgly_frame_none".equals(frameSettings.getCurrentFrame().getId())) {
      // Set the State back to None
      frameSettings.setActive(false);
    }
  }

  @Override
  protected void onDetached() {
  }

  @Override
  protected int getLayoutResource() {
    return layoutResource;
  }

  @Override
  @Nullable
  protected Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{
        FrameSettings.class,
        LayerListSettings.class
    };
  }

  @Override
  protected int getHistoryLevel() {
    return 1;
  }

  @NonNull
  @Override
  protected Animator createExitAnimator(@NonNull View v) {
    AnimatorSet animator = new AnimatorSet();
    // The slide distance falls back to 0 when no list view was found, so the panel then only
    // fades.
    animator.playTogether(
        ObjectAnimator.ofFloat(v, "alpha", 1f, 0f),
        ObjectAnimator
            .ofFloat(v, "translationY", 0f, (listView != null ? listView.getHeight() : 0f))
    );
    animator.addListener(new LayerTypeRestorer(v));

    animator.setDuration(300);
    return animator;
  }

  @NonNull
  @Override
  protected Animator createShowAnimator(@NonNull View v) {
    AnimatorSet animator = new AnimatorSet();
    animator.playTogether(
        ObjectAnimator.ofFloat(v, "alpha", 0f, 1f),
        ObjectAnimator
            .ofFloat(v, "translationY", (listView != null ? listView.getHeight() : 0f), 0f)
    );
    animator.addListener(new LayerTypeRestorer(v));
    animator.setDuration(300);
    return animator;
  }

  /**
   * Takes the new active aspect and installs the same filter rule again with it.
   */
  protected void bindTransform(TransformSettings transformSettings) {
    transformOptions = transformSettings.getActiveAspect();
    frameList.setFilter(item -> {
      FrameConfig frameConfig = item.findConfig(frameAssets);
      return frameConfig.isEmpty()
          || frameConfig.hasFrame()
          || frameConfig.matchesRatio(transformOptions)
          || frameConfig.isFreeRatio();
    });
  }
}
