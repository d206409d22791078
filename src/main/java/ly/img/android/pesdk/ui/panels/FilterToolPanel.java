/*
 * Panel that shows the filter list from UiConfigFilter and an intensity slider, both bound to
 * FilterSettings. onAttached selects the list entry for the current filter and loads the slider
 * with the stored intensity. Clicking a filter resolves it through the asset linker and adjusts or
 * animates the slider toward the new filter's default intensity. It then stores the filter and
 * shows the slider only for filters whose intensity is adjustable. Every slider movement writes
 * the intensity back to FilterSettings.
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

import ly.img.android.pesdk.backend.filter.Filter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.filter.FilterIds;
import ly.img.android.pesdk.ui.filter.FilterLayouts;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.ui.utils.ViewHideListener;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.LayerTypeRestorer;

public class FilterToolPanel extends AbstractToolPanel implements
        DataSourceListAdapter.ItemClickListener<AbstractIdItem>, SeekSlider.SeekSliderListener {
    /**
     * Layout used for this panel; the slider and list are looked up in it by id.
     */
    private static final int layoutResId = FilterLayouts.filterToolPanel;
    @Nullable
    private SeekSlider seekSlider;
    private DataSourceListAdapter listAdapter;
    private HorizontalListView listView;
    private FilterSettings filterSettings;
    private AssetConfig assetConfig;

    @Keep
    public FilterToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        // Both settings objects are fetched once here and reused by every click and slider event.
        filterSettings = stateHandler.getSettings(FilterSettings.class);
        assetConfig = stateHandler.getSettings(AssetConfig.class);
    }

    @Override
    protected void onAttached(Context context, @NonNull View layout) {
        super.onAttached(context, layout);
        seekSlider = layout.findViewById(FilterIds.filterToolbar);
        listView = layout.findViewById(PanelIds.optionList);
        DataSourceIdItemList<AbstractIdItem> dataList = getStateHandler().getSettings(UiConfigFilter.class).getFilterItems();
        listAdapter = new DataSourceListAdapter();
        listAdapter.setData(dataList);
        listAdapter.setOnItemClickListener(this);
        // Selects the list entry whose id matches the active filter's id.
        AbstractIdItem firstPosition = dataList.findById(filterSettings.getFilter().getId(), true);
        listAdapter.setSelection(firstPosition);
        listView.setAdapter(listAdapter);
        // Redraws the selected entry after the adapter is attached to the list, then scrolls it
        // into view.
        listAdapter.invalidateItem(firstPosition);
        listView.scrollToEntity(firstPosition, 0);
        if (null != seekSlider) {
            // Range 0 to 1 in 255 steps gives a resolution of about 0.0039 per step, so 128 steps
            // is roughly 0.502.
            seekSlider.setRange(0, 1);
            seekSlider.setSteps(255);
            seekSlider.setValue(filterSettings.getFilterIntensity());
            seekSlider.setOnSeekBarChangeListener(this);
            // The slider starts moved down by its own height and stays there until
            // setFilterSliderVisible moves it.
            seekSlider.setTranslationY(seekSlider.getHeight());
        }
    }

    @Override
    protected void onDetached() {
        // present just for override
    }

    @Override
    @Nullable
    protected Class<? extends Settings>[] getHistorySettings() {
        // FilterSettings is the settings class reported for history.
        return new Class[]{FilterSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    @Override
    public void onItemClick(@Nullable AbstractIdItem item) {
        // Only FilterItem entries are acted on. Other AbstractIdItem kinds and null fall through
        // and do nothing.
        if (item instanceof FilterItem) {
            // If the item resolves to no Filter config, the click is ignored entirely and the
            // selection and settings stay as they were.
            Filter currentFilter = item.findConfig(assetConfig.getLinker(Filter.class));
            if (currentFilter != null) {
                // Read before setFilter below replaces the current filter.
                Filter workingCopyValue = filterSettings.getFilter();
                float startIntensity = currentFilter.getDefaultIntensity();
                if (null != seekSlider) {
                    seekSlider.setSnapValue(startIntensity);
                    // Compares the new filter's default intensity with the old filter's default,
                    // not with the slider value. Example: old default 0.75, new default 1.0 means
                    // the intensity is set to 1.0 and the slider animates to 1.0. Equal defaults
                    // only move the neutral start point, and this method writes no intensity.
                    if (startIntensity != workingCopyValue.getDefaultIntensity()) {
                        this.seekSlider.setSnapValue(startIntensity);
                        filterSettings.setFilterIntensity(startIntensity);
                        animateSliderValues(startIntensity, currentFilter.getNeutralStartPoint());
                    } else {
                        this.seekSlider.setNeutralStartPoint(currentFilter.getNeutralStartPoint());
                    }
                }
                // Stored only after the old filter's default has been read above.
                filterSettings.setFilter(currentFilter);
                listView.scrollItemToVisibleArea(item);

                // Shown without a start delay, and hidden when the new filter's intensity is not
                // adjustable.
                setFilterSliderVisible(currentFilter.isIntensityAdjustable(), false);
            }
        }
    }

    /**
     * change the filter intensity slider values with nice animation
     *
     * @param targetIntensity  the new value of the intensity
     * @param neutralStartPoint the new neutral start point of the intensity slider
     */
    private void animateSliderValues(float targetIntensity, float neutralStartPoint) {
        // Animates the slider's neutral start point and value together from their current values.
        // No duration is set here.
        if (null != seekSlider) {
            AnimatorSet start = new AnimatorSet();
            start.playTogether(
                ObjectAnimator.ofFloat(this.seekSlider, "neutralStartPoint",
                    this.seekSlider.getNeutralStartPoint(), neutralStartPoint),
                ObjectAnimator.ofFloat(this.seekSlider, "value",
                    this.seekSlider.getValue(), targetIntensity));
            start.start();
        }
    }

    /**
     * Fades and slides the slider in or out. When showing, it reports the slider's final top edge
     * to updateStageOverlapping. The screen y minus the current translationY gives where the top
     * lands at translation 0, for example 1500 - 120 = 1380. When hiding, it reports -1. The
     * animation flag only adds a 300 ms start delay.
     */
    protected void setFilterSliderVisible(boolean show, boolean animation) {
        if (null != seekSlider) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                //Alpha
                ObjectAnimator.ofFloat(seekSlider,
                    "alpha",
                    seekSlider.getAlpha(), (show ? 1f : 0f)),
                //translation
                ObjectAnimator.ofFloat(seekSlider,
                    "translationY",
                    seekSlider.getTranslationY(), (!show ? seekSlider.getHeight() : 0))
            );
            if (show) {
                int location[] = new int[2];
                seekSlider.getLocationOnScreen(location);
                updateStageOverlapping((int) (location[1] - seekSlider.getTranslationY()));
            } else {
                updateStageOverlapping(-1);
            }
            animatorSet.addListener(new ViewHideListener(seekSlider));
            if (animation) {
                animatorSet.setStartDelay(300);
            }
            animatorSet.start();
        }
    }

    @Override
    public void onSeekValueChanged(SeekSlider seekSlider, float value) {
        // Each slider change is written straight into FilterSettings, with no throttling.
        filterSettings.setFilterIntensity(value);
    }

    @NonNull
    @Override
    protected Animator createExitAnimator(@NonNull View layout) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(layout, "alpha", 1, 0),
                ObjectAnimator.ofFloat(layout, "translationY", 0, listView.getHeight())
        );

        animatorSet.addListener(new LayerTypeRestorer(layout));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @NonNull
    @Override
    protected Animator createShowAnimator(@NonNull View layout) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(layout, "alpha", 0, 1),
                ObjectAnimator.ofFloat(layout, "translationY", listView.getHeight(), 0)
        );
        animatorSet.addListener(new LayerTypeRestorer(layout));

        // Duration is 0 when the filter tool is the start tool, so the panel appears at once.
        // Otherwise it fades and slides in over 300 ms.
        animatorSet.setDuration("imgly_tool_filter".equals(getStateHandler().getStateModel(UiStateMenu.class)
            .getStartToolIdOrNull()) ? 0 : 300);
        return animatorSet;
    }


    /**
     * Intensity is already stored on every change, so the stop event is not needed.
     */
    @Override
    public void onSeekStopped(SeekSlider seekSlider, float value) {
        // We do not need that event
    }
}
