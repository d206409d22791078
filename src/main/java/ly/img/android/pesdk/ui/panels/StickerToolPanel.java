/*
 * Runs the sticker tool: a category list and a sticker grid built from UiConfigSticker, plus
 * fragment-based custom sticker pages and smart-sticker dialogs. onAttached wires the adapters,
 * registers for list changes and re-selects a usable category. onItemClick then shows a category's
 * stickers, shows or creates a custom sticker fragment, opens the gallery picker, or applies a
 * sticker. Applying either changes the asset of the selected image sticker layer or adds a new
 * layer through LayerListSettings. The inProgress flag blocks further sticker clicks while one is
 * being handled, and onDetach and onDetached remove the fragments and the list callback.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ly.img.android.ApplicationHolder;
import ly.img.android.pesdk.backend.model.state.LoadState.SourceType;
import ly.img.android.Strings;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.adapter.DataSourceItem;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.AddStickerItem;
import ly.img.android.pesdk.ui.panels.item.CustomStickersOption;
import ly.img.android.pesdk.ui.panels.item.ListGroupItem;
import ly.img.android.pesdk.ui.panels.item.SmartStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerItem;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.sticker.StickerIds;
import ly.img.android.pesdk.ui.sticker.StickerLayouts;
import ly.img.android.pesdk.ui.smart.SmartStickerDialog;
import ly.img.android.pesdk.ui.smart.SmartStickerListener;
import ly.img.android.pesdk.ui.sticker.custom.CustomStickerCallback;
import ly.img.android.pesdk.ui.sticker.custom.CustomStickersFragment;
import ly.img.android.pesdk.ui.utils.ImagePicker;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.LayerTypeRestorer;
import ly.img.android.pesdk.utils.ThreadUtils;

public class StickerToolPanel extends AbstractToolPanel
        implements DataSourceListAdapter.ItemClickListener<AbstractIdItem>, DataSourceArrayList.Callback,
        CustomStickerCallback, SmartStickerListener {

    /**
     * Shared by all panels: onAttached sets its data, type and MIME extra on each attach, and
     * pickImageFromGallery launches a copy of it.
     */
    public static Intent imagePickIntent = ImagePicker.createPickImageIntent(false);
    private final static int layoutResId = StickerLayouts.stickerLayout4;
    /**
     * True while a sticker click is being handled; onItemClick takes no further sticker clicks
     * while it is set.
     */
    private boolean inProgress = false;
    private AssetConfig assetConfig;
    private LayerListSettings layerListSettings;
    /**
     * The image sticker layer that was selected when the panel was attached, or null. It decides
     * whether applying a sticker edits that layer or adds a new one.
     */
    private ImageStickerLayerSettings imageStickerSettings;
    private UiConfigSticker uiConfig;
    private UiStateSticker uiState;
    private RecyclerView stickerList;
    private HorizontalListView categoryList;
    private DataSourceListAdapter categoryAdapter;
    private DataSourceListAdapter stickerAdapter;
    private DraggableExpandView expandView;
    private FragmentContainerView fragmentContainer;

    @Keep
    public StickerToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        assetConfig = stateHandler.getStateModel(AssetConfig.class);
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        uiConfig = stateHandler.getStateModel(UiConfigSticker.class);
        uiState = stateHandler.getStateModel(UiStateSticker.class);
    }

    private void handleAssetItem(StickerItem stickerItem) {
        // Resolves the item's asset through the ImageStickerAsset linker of AssetConfig; the local
        // variable hides the field of the same name.
        ImageStickerAsset assetConfig = stickerItem.findConfig(this.assetConfig.getLinker(ImageStickerAsset.class));
        // Smart stickers open their dialog class instead of being applied at once. The dialog gets
        // this panel as its listener, and the chosen asset is stored as the selected sticker.
        if (stickerItem instanceof SmartStickerItem) {
            SmartStickerItem customStickerItem = (SmartStickerItem) stickerItem;
            Class<? extends DialogFragment> fragmentClass = customStickerItem.getDialogClass();
            DialogFragment dialogFragment;
            try {
                dialogFragment = fragmentClass.newInstance();
                ((SmartStickerDialog) dialogFragment).setListener(this);
                uiState.setSelectedSticker(assetConfig);

                FragmentManager supportFragmentManager = getSupportFragmentManager();
                // Without a fragment manager the method returns here, and inProgress stays set.
                if (supportFragmentManager == null) return;
                dialogFragment.show(supportFragmentManager, "CUSTOM_METADATA_FRAGMENT_TAG");
                // inProgress is cleared once the dialog reaches its created state, not when it is
                // dismissed.
                dialogFragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onCreate(@NonNull LifecycleOwner owner) {
                        // The dialog has been created, so sticker clicks are accepted again.
                        inProgress = false;
                    }
                });
            } catch (java.lang.Exception exc) {
                // A failed instantiation or cast leaves no dialog, so sticker clicks are accepted
                // again.
                exc.printStackTrace();
                inProgress = false;
            }
        } else {
            applyStickerAsset(assetConfig);
        }
    }

    /**
     * If getAutoSelectSprites is set, the layer list adds and selects it (its options replace the
     * library). Otherwise it is selected here and the sticker tool is left.
     */
    public void addStickerLayer(ImageStickerAsset imageStickerAsset) {
        StateHandler stateHandler = getStateHandler();
        // Creates a new image sticker layer state from the asset; both branches below add it to
        // the layer list.
        SpriteLayerSettings layerSettings = stateHandler.createState(ImageStickerLayerSettings.class, imageStickerAsset);

        if (stateHandler.getStateModel(CanvasSettings.class).getAutoSelectSprites()) {
            layerListSettings.addLayerToList(layerSettings);
        } else {
            layerListSettings.addAndSelectLayer(layerSettings);
            stateHandler.getStateModel(UiStateMenu.class).leaveCurrentTool(false);
        }
    }

    /**
     * Reuses the selected image sticker layer when there is one and otherwise adds a new layer.
     * Either way, the expand view is collapsed afterwards.
     */
    public void applyStickerAsset(ImageStickerAsset assetConfig) {
        if (imageStickerSettings == null) {
            addStickerLayer(assetConfig);
        } else {
            imageStickerSettings.setAssetAsync(assetConfig);
            // A sticker without options must not keep the colors of the previous sticker.
            if (ImageStickerAsset.OPTION_MODE.NO_OPTIONS.equals(assetConfig.getOptionMode())) {
                imageStickerSettings.setSolidColorLegacy(0);
                imageStickerSettings.setColorizeColorLegacy(0);
            }
            // inProgress is cleared here only when an existing layer is edited; on the add path it
            // stays set until onDetached.
            inProgress = false;
        }

        if (expandView != null) {
            expandView.collapse();
        }
    }

    @Override
    protected void onAttached(Context context, @NonNull View root) {
        super.onAttached(context, root);
        // Custom sticker fragments left from an earlier attach are removed, while an existing
        // smart-sticker dialog is kept and re-linked to this panel instance.
        removeFragmentsByTag("CUSTOM_STICKERS_FRAGMENT_TAG");
        DialogFragment customMetadataFragment = findMetadataDialog();
        if (customMetadataFragment != null) {
            ((SmartStickerDialog) customMetadataFragment).setListener(this);
        }
        imagePickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        imagePickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});

        // Read once per attach; later selection changes do not update this field.
        imageStickerSettings = getImageStickerSettings();

        stickerList = root.findViewById(StickerIds.stickerId3);
        categoryList = root.findViewById(PanelIds.optionList);
        expandView = root.findViewById(StickerIds.stickerId2);
        fragmentContainer = root.findViewById(StickerIds.stickerId1);

        DataSourceArrayList stickerLists = uiConfig.getStickerLists();

        // Removed again in onDetached, so a detached panel no longer receives list notifications.
        stickerLists.addCallback(this);

        if (categoryList != null) {
            categoryAdapter = new DataSourceListAdapter();
            categoryAdapter.setData(stickerLists);
            categoryAdapter.setOnItemClickListener(this);
            categoryList.setAdapter(categoryAdapter);
        }

        if (stickerList != null) {
            stickerAdapter = new DataSourceListAdapter();
            stickerAdapter.setOnItemClickListener(this);
            stickerList.setAdapter(stickerAdapter);
        }

        // Starts from the stored category. If it is neither a ListGroupItem nor a
        // CustomStickersOption, items are scanned from index 0 until one matches or the counter
        // reaches the item count. Example: stored index 2 is another kind, index 0 is also another
        // kind and index 1 is a ListGroupItem; the loop reads 0, then 1, and stops with counter at
        // 2.
        int selectedCategory = uiState.getSelectedCategory();
        DataSourceItem item = categoryAdapter.getItem(selectedCategory);
        int counter = 0;
        // If no item matches, the loop ends on the last item read, and that item is still selected
        // below.
        while (!(
                item == null ||
                        item instanceof ListGroupItem ||
                        item instanceof CustomStickersOption ||
                        counter >= categoryAdapter.getItemCount())) {
            item = categoryAdapter.getItem(counter++);
        }

        // The position is deselected first and then selected again; the removal handlers use the
        // same pair.
        if (item != null) {
            categoryAdapter.deselectPosition(categoryAdapter.indexOf(item));
            categoryAdapter.selectPosition(categoryAdapter.indexOf(item));
        }
    }

    @Override
    protected int onBeforeDetach(@NonNull View root, boolean close) {
        return super.onBeforeDetach(root, close);
    }

    /**
     * Custom sticker fragments are told about the detach before all custom sticker and
     * smart-sticker fragments are removed.
     */
    @Override
    public void onDetach() {
        refreshCustomStickers();
        removeFragmentsByTag("CUSTOM_STICKERS_FRAGMENT_TAG");
        removeFragmentsByTag("CUSTOM_METADATA_FRAGMENT_TAG");
    }

    private void refreshCustomStickers() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager == null) return;
        List<Fragment> fragments = supportFragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof CustomStickersFragment) {
                CustomStickersFragment stickersFragment = (CustomStickersFragment) fragment;
                stickersFragment.onPanelDetach();
            }
        }
    }

    /**
     * Hides rather than removes every custom sticker fragment except fragmentToKeep. Tags are
     * matched with contains, so every tag built from the prefix plus an id matches, and passing
     * null hides all of them. A single transaction is opened lazily and committed only when
     * something was hidden.
     */
    private void removeOtherStickerFragments(@Nullable Fragment fragmentToKeep) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager == null) return;
        FragmentTransaction transaction = null;
        List<Fragment> fragments = supportFragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != fragmentToKeep && fragment.getTag() != null && fragment.getTag().contains("CUSTOM_STICKERS_FRAGMENT_TAG")) {
                if (transaction == null) {
                    transaction = supportFragmentManager.beginTransaction();
                }
                transaction.hide(fragment);
            }
        }
        if (transaction != null) {
            transaction.commit();
        }
    }

    /**
     * Removes, in one transaction, every fragment whose tag contains the given text. The commit
     * uses commitAllowingStateLoss, so it also goes through after the activity state has been
     * saved.
     */
    private void removeFragmentsByTag(String tag) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager == null) return;
        FragmentTransaction transaction = null;
        List<Fragment> fragments = supportFragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getTag() != null && fragment.getTag().contains(tag)) {
                if (transaction == null) {
                    transaction = supportFragmentManager.beginTransaction();
                }
                transaction.remove(fragment);
            }
        }
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns the smart-sticker dialog shown under its fixed tag, or null when there is no
     * fragment manager or no such fragment.
     */
    @Nullable
    private DialogFragment findMetadataDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if(supportFragmentManager == null) return null;
        Fragment fragment = supportFragmentManager.findFragmentByTag("CUSTOM_METADATA_FRAGMENT_TAG");
        if(fragment == null) return null;
        return (DialogFragment) fragment;
    }

    /**
     * Custom sticker fragments are tagged with the fixed prefix followed by the option id, which
     * is how an option's fragment is found again.
     */
    @Nullable
    private CustomStickersFragment findCustomStickersFragment(String tag) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if(supportFragmentManager == null) return null;
        Fragment fragment = supportFragmentManager.findFragmentByTag("CUSTOM_STICKERS_FRAGMENT_TAG" + tag);
        if(fragment == null) return null;
        return (CustomStickersFragment) fragment;
    }

    /**
     * Returns the selected layer only when it is an image sticker layer; otherwise returns null.
     */
    private ImageStickerLayerSettings getImageStickerSettings() {
        AbsLayerSettings layerSettings = layerListSettings.getSelected();
        return (layerSettings instanceof ImageStickerLayerSettings) ? ((ImageStickerLayerSettings) layerSettings) : null;
    }

    /**
     * Clears inProgress and drops the list callback that onAttached added.
     */
    @Override
    protected void onDetached() {
        inProgress = false;
        uiConfig.getStickerLists().removeCallback(this);
    }

    /**
     * Only removals are handled; the other list notifications are ignored.
     */
    @Override
    public void listInvalid(List list) {
    }

    @Override
    public void beforeListItemRemoved(List list, int index) {
    }

    @Override
    public void beforeListItemsRemoved(List list, int index, int count) {
    }

    @Override
    public void listItemAdded(List list, int index) {
    }

    @Override
    public void listItemsAdded(List list, int index, int count) {
    }

    @Override
    public void listItemChanged(List list, int index) {
    }

    /**
     * After a delay of 100 on the category list, re-selects the removed index if it was the
     * selected category, so the item that moved into that slot becomes active. Example: with
     * category 3 selected and item 3 removed, the former item 4 is selected at index 3.
     */
    @Override
    public void listItemRemoved(List list, int index) {
        this.categoryList.postDelayed(() -> {
            if (uiState.getSelectedCategory() == index) {
                categoryAdapter.deselectPosition(index);
                categoryAdapter.selectPosition(index);
            }
        }, 100);
    }

    @Override
    public void listItemsRemoved(List list, int index, int count) {
        this.categoryList.postDelayed(() -> {
            // The selected category is re-selected when it is at least index and below count. With
            // index 1, count 3 and category 2 selected, position 2 is selected again.
            if (uiState.getSelectedCategory() >= index && uiState.getSelectedCategory() < count) {
                categoryAdapter.deselectPosition(uiState.getSelectedCategory());
                categoryAdapter.selectPosition(uiState.getSelectedCategory());
            }
        }, 100);
    }

    @Override
    public void onItemClick(@NonNull AbstractIdItem item) {
        // A sticker click is taken only when no other sticker is in progress; while one is, a
        // StickerItem click falls through to the remaining checks.
        if (!inProgress && item instanceof StickerItem) {
            inProgress = true;
            handleAssetItem(((StickerItem) item));
        } else if (item instanceof AddStickerItem) {
            pickImageFromGallery();
        } else if (item instanceof ListGroupItem) {
            stickerList.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            removeOtherStickerFragments(null);
            int position = categoryAdapter.indexOf(item);
            uiState.setSelectedCategory(position);
            stickerList.scrollToPosition(0);
            stickerAdapter.setData(((ListGroupItem) item).getItems());
            if (expandView != null) {
                expandView.post(() -> expandView.expand());
            }
        } else if (item instanceof CustomStickersOption) {
            CustomStickersFragment fragment = findCustomStickersFragment(item.getId());
            stickerList.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            final int position = categoryAdapter.indexOf(item);
            uiState.setSelectedCategory(position);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (fragment == null) {
                Class<? extends CustomStickersFragment> fragmentClass = ((CustomStickersOption) item).getFragmentClass();
                try {
                    fragment = fragmentClass.newInstance();
                    fragment.setCallback(this);
                    if (supportFragmentManager != null) {
                        supportFragmentManager.beginTransaction()
                                .add(StickerIds.stickerId1, fragment, "CUSTOM_STICKERS_FRAGMENT_TAG" + item.getId())
                                .commit();
                    }
                } catch (Exception exc) {
                    // If creation fails, fragment stays null, so the call below hides every custom
                    // sticker fragment.
                    exc.printStackTrace();
                }
            } else if (supportFragmentManager != null) {
                supportFragmentManager.beginTransaction()
                        .show(fragment)
                        .commit();
            }
            // Hides every other custom sticker fragment, so only this option's page stays visible.
            removeOtherStickerFragments(fragment);
            if (expandView != null) {
                expandView.post(() -> expandView.expand());
            }
        }
    }

    /**
     * Does nothing without an activity. Launches a copy of the shared intent rather than the
     * static instance itself.
     */
    protected void pickImageFromGallery() {
        ImgLyActivity activity = getActivity();
        if (activity != null) {
            try {
                Intent pickIntent = new Intent(imagePickIntent);
                activity.getActivityResult(pickIntent, (resultCode, data) -> {
                     if (resultCode == Activity.RESULT_OK) {
                         // Only results detected as images are accepted; any other result shows
                         // the invalid-asset toast.
                         SourceType sourceType = SourceType.detectTypeSafe(data.getData());
                         if (sourceType == SourceType.IMAGE) {
                             ImageStickerAsset imageStickerAsset = ImageStickerAsset.createFromUri(data.getData());
                             StateHandler stateHandler = getStateHandler();
                             // The asset is registered in AssetConfig and added as an item to
                             // UiConfigSticker before it is applied through a StickerApplyTask on
                             // the main thread.
                             stateHandler.getStateModel(AssetConfig.class).addConfigs(imageStickerAsset);
                             stateHandler.getStateModel(UiConfigSticker.class).addImageSticker(StickerItem.fromAsset(imageStickerAsset));
                             ThreadUtils.runOnMainThread(new StickerApplyTask(StickerToolPanel.this, imageStickerAsset));
                         } else {
                             Context context = ApplicationHolder.getContext();
                             Toast toast = Toast.makeText(context, Strings.invalidAsset, Toast.LENGTH_LONG);
                             toast.show();
                         }
                     }
                 });
            } catch (ActivityNotFoundException exc) {
                // Shown when no activity can handle the pick intent.
                Context context = ApplicationHolder.getContext();
                Toast toast = Toast.makeText(context, Strings.activityNotFoundImagePicker, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    /**
     * Fades the whole root out and moves it down by the category list height over a duration of
     * 300.
     */
    @Override
    @NonNull
    protected Animator createExitAnimator(@NonNull View root) {
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(
                ObjectAnimator.ofFloat(root, "alpha", 1, 0),
                ObjectAnimator.ofFloat(root, "translationY", 0, categoryList.getHeight())
        );
        animation.addListener(new LayerTypeRestorer(root));
        animation.setDuration(300);
        return animation;
    }

    /**
     * Fades in the category list and the expand view over a duration of 300. The list slides up
     * from its full height and the expand view from half of its height.
     */
    @Override
    @NonNull
    protected Animator createShowAnimator(@NonNull View root) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(categoryList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(expandView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(categoryList, "translationY", categoryList.getHeight(), 0),
                ObjectAnimator.ofFloat(expandView, "translationY", expandView.getHeight() / 2f, 0));
        animatorSet.addListener(new LayerTypeRestorer(categoryList, expandView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * LayerListSettings is the only settings class returned as this panel's history settings.
     */
    @Nullable
    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }
}
