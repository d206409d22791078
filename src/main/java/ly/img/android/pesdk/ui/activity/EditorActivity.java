package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import kotlin.Unit;

import ly.img.android.CoreStrings;
import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UIConfigScreenOrientation;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * The editor screen. Its StateHandler comes from the intent's settings list; the events it follows are
 * listed in {@link EditorCallTable}. A finished edit (the export's end) returns an {@link EditorSDKResult}.
 */
public class EditorActivity extends ImgLyActivity implements EditorSaveState.ExportCallback {

    private boolean resultSent = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readStateHandler(savedInstanceState);
        StateHandler stateHandler = getStateHandler();
        int theme = stateHandler.getSettings(UiConfigTheme.class).getTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        setScreenOrientation();
        setContentView(ly.img.android.pesdk.ui.LayoutIds.editorActivity);
        stateHandler.register(this);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            getStateHandler().unregister(this);
        }
        super.onDestroy();
    }

    public void setScreenOrientation() {
        setRequestedOrientation(getStateHandler().getSettings(UIConfigScreenOrientation.class).getMode().getActivityInfoId());
    }

    /**
     * Save on the main menu: the edit is exported to the output uri of the save settings; the export
     * calls {@link #onExportFinished} on the main thread. Without an output uri the editor closes.
     */
    public void onSaveClicked() {
        final EditorSaveState saveState = getStateHandler().getStateModel(EditorSaveState.class);
        saveState.prepareOutputUri(this, () -> {
            onCloseClicked();
            return Unit.INSTANCE;
        }, () -> {
            saveState.startExport(this, this, null);
            return Unit.INSTANCE;
        });
    }

    /**
     * The export goes on in the background: the editor is left with EXPORT_STARTED.
     */
    public void onExportRenderingStarts() {
        Uri source = getStateHandler().getSettings(LoadSettings.class).getSource();
        finishWithResult(EditorSDKResult.Status.EXPORT_STARTED, source, null);
    }

    /**
     * An export has written the result: the editor returns EXPORT_DONE.
     */
    @Override
    public void onExportFinished(StateHandler stateHandler, @Nullable Uri inputPath, @Nullable Uri outputPath) {
        finishWithResult(EditorSDKResult.Status.EXPORT_DONE, inputPath, outputPath);
    }

    public void onCloseClicked() {
        finishWithResult(EditorSDKResult.Status.CANCELED, getStateHandler().getSettings(LoadSettings.class).getSource(), null);
    }

    public void onAcceptClicked() {
        leaveCurrentTool(false);
    }

    public void onCancelClicked() {
        leaveCurrentTool(true);
    }

    /**
     * Back at the main menu, the layer whose tool was left is let go at once, before the menu's
     * LEAVE_TOOL (openForceTool) would open its tool again; a layer that leaving the tool added and
     * selected stays, so its tool opens.
     */
    private void leaveCurrentTool(boolean revert) {
        LayerListSettings layerListSettings = getStateHandler().getStateModel(LayerListSettings.class);
        AbsLayerSettings left = layerListSettings.getSelected();
        getStateHandler().getStateModel(UiStateMenu.class).leaveCurrentTool(revert);
        if (layerListSettings.getSelected() == left) {
            onEnterMainMenu(layerListSettings);
        }
    }

    /**
     * Back on the main menu the selected layer is let go, its tool being closed; a layer selected
     * since (whose tool is open now) stays.
     */
    public void onEnterMainMenu(LayerListSettings layerListSettings) {
        if (getStateHandler().getStateModel(UiStateMenu.class).isAtMainMenu() && layerListSettings.getSelected() != null) {
            layerListSettings.deselectLayer(layerListSettings.getSelected());
        }
    }

    /**
     * A selected layer forces its tool open while the menu stands at the main menu.
     */
    public void openForceTool() {
        UiStateMenu uiStateMenu = getStateHandler().getStateModel(UiStateMenu.class);
        LayerListSettings layerListSettings = getStateHandler().getStateModel(LayerListSettings.class);
        if (uiStateMenu.isAtMainMenu() && layerListSettings.getSelected() != null) {
            uiStateMenu.openToolForLayer(layerListSettings);
        }
    }

    public void onSourceInfoReady() {
    }

    public void showLoadingErrorDialogIfNecessary() {
        LoadState loadState = getStateHandler().getStateModel(LoadState.class);
        if (loadState.isBroken() || loadState.isSourceUnsupported()) {
            Toast.makeText(this, CoreStrings.imageFormatNotSupported, Toast.LENGTH_LONG).show();
            finishWithResult(EditorSDKResult.Status.CANCELED, getStateHandler().getSettings(LoadSettings.class).getSource(), null);
        }
    }

    /**
     * Sets the result (and sends it to the builder's broadcast, if one was named) once, then finishes.
     */
    protected void finishWithResult(EditorSDKResult.Status status, @Nullable Uri sourceUri, @Nullable Uri resultUri) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        StateHandler stateHandler = getStateHandler();
        EditorSDKResult.Builder builder = new EditorSDKResult.Builder(status);
        builder.setProduct(stateHandler.getProduct());
        builder.setSourceUri(sourceUri);
        builder.setResultUri(resultUri);
        builder.setSettingsList(stateHandler.createSettingsListDump());
        Intent data = builder.getIntent();
        if (resultBroadcastAction != null) {
            sendBroadcast(new Intent(data).setAction(resultBroadcastAction), resultBroadcastPermission);
        }
        setResult(status == EditorSDKResult.Status.CANCELED ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        finish();
    }
}
