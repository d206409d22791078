/*
 * Panel that binds a list of focus modes and an intensity slider to FocusSettings. Focus settings
 * are marked active from onAttached until onBeforeDetach. onAttached matches the current mode to a
 * list item and restores the slider. It shows the slider unless the mode is NO_FOCUS. Clicking a
 * mode stores it and shows or hides the slider. Slider movements write the intensity and notify
 * listeners. onDetached removes the slider listener.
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

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.focus.FocusIds;
import ly.img.android.pesdk.ui.focus.FocusLayout;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.FocusItem;
import ly.img.android.pesdk.ui.utils.ViewHideListener;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.LayerTypeRestorer;

public class FocusToolPanel extends AbstractToolPanel implements
    SeekSlider.SeekSliderListener, DataSourceListAdapter.ItemClickListener<FocusItem> {
    private static final int layoutResId = FocusLayout.focusToolPanel;
    private SeekSlider seekSlider;
    private HorizontalListView listView;
    private FocusSettings focusSettings;
    private UiConfigFocus focusConfig;

    @Keep
    public FocusToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        // Both are fetched once as state models and reused for the panel's lifetime.
        focusSettings = stateHandler.getStateModel(FocusSettings.class);
        focusConfig = stateHandler.getStateModel(UiConfigFocus.class);
    }

    @Override
    protected void onAttached(Context context, @NonNull View layout) {
        super.onAttached(context, layout);
        // Focus settings stay active only while this panel is attached. onBeforeDetach clears the
        // flag.
        focusSettings.setActive(true);
        seekSlider = layout.findViewById(FocusIds.focusButton);
        // With NO_FOCUS the slider is made transparent at once. Its downward offset is posted to
        // run later, so the offset can use the slider's measured height.
        if (focusSettings.getFocusMode() == FocusSettings.MODE.NO_FOCUS) {
            seekSlider.setAlpha(0);
            seekSlider.post(new Runnable() {
                @Override
                public void run() {
                    seekSlider.setTranslationY(seekSlider.getHeight());
                }
            });
        }
        seekSlider.setMin(0);
        seekSlider.setMax(1);
        // Range 0 to 1 in 200 steps gives 0.005 per step.
        seekSlider.setSteps(200);
        seekSlider.setValue(focusSettings.getFocusIntensity());
        seekSlider.setOnSeekBarChangeListener(this);

        listView = layout.findViewById(PanelIds.optionList);
        DataSourceListAdapter adapter = new DataSourceListAdapter();
        ArrayList<FocusItem> options = getFocusItems();
        FocusItem selectedOption = null;
        // The loop does not break, so if several items share the current mode the last one is
        // selected. With no match the selection is null.
        for (FocusItem focusItem : options) {
            if (focusItem.getFocusMode() == focusSettings.getFocusMode()) {
                selectedOption = focusItem;
            }
        }
        adapter.setData(options);
        adapter.setOnItemClickListener(this);
        adapter.setSelection(selectedOption);
        listView.setAdapter(adapter);

        // Uses the 300 ms start delay.
        setFocusSliderVisible(FocusSettings.MODE.NO_FOCUS != focusSettings.getFocusMode(), true);
    }

    @Override
    protected int onBeforeDetach(@NonNull View layout, boolean backPressed) {
        focusSettings.setActive(false);
        return super.onBeforeDetach(layout, backPressed);
    }

    @Override
    protected void onDetached() {
        if (seekSlider != null) {
            // Removing the listener stops late slider events from writing into FocusSettings after
            // detach.
            seekSlider.setOnSeekBarChangeListener(null);
        }
    }

    @Override
    @Nullable
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FocusSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    /**
     * Subclasses can override this to supply their own mode list. By default it comes from
     * UiConfigFocus.
     */
    protected ArrayList<FocusItem> getFocusItems() {
        return focusConfig.getOptionList();
    }

    @Override
    public void onItemClick(@NonNull FocusItem config) {
        // The mode is stored first, and slider visibility is then derived from the stored mode,
        // with no delay.
        focusSettings.setFocusMode(config.getFocusMode());
        setFocusSliderVisible(focusSettings.getFocusMode() != FocusSettings.MODE.NO_FOCUS, false);
    }

    /**
     * Same fade and slide as the filter panel, but with an explicit 300 ms duration and no null
     * check. seekSlider must already be found, so this works only after onAttached.
     */
    protected void setFocusSliderVisible(boolean show, boolean animation) {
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
            // Screen top minus current translationY gives where the slider's top edge will sit
            // once fully shown. That value is reported as the overlap. -1 is reported when hiding.
            updateStageOverlapping((int) (location[1] - seekSlider.getTranslationY()));
        } else {
            updateStageOverlapping(-1);
        }

        animatorSet.addListener(new ViewHideListener(seekSlider));

        if (animation) {
            animatorSet.setStartDelay(300);
        }

        animatorSet.setDuration(300);
        animatorSet.start();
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

        // Duration is 0 when focus is the start tool, so the panel appears without animating in.
        animatorSet.setDuration("imgly_tool_focus".equals(getStateHandler().getStateModel(UiStateMenu.class)
            .getStartToolIdOrNull()) ? 0 : 300);
        return animatorSet;
    }

    @Override
    public void onSeekValueChanged(SeekSlider seekSlider, float value) {
        focusSettings.setFocusIntensity(value);
        // notifyChanged follows every intensity write, so observers are informed on each slider
        // step.
        focusSettings.notifyChanged();
    }

    @Override
    public void onSeekStopped(SeekSlider seekSlider, float value) {
        // We have no use for that
    }
}
