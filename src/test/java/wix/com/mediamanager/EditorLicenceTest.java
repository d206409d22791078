/*
 * Runs the V2 module's photo-editing calls under Robolectric, first without a licence and then
 * with one the test applies itself, and drives the real UI of the launched
 * CustomPESDKEditorActivity. edit marks the launcher as started by reflection, builds a host and
 * an activity, and returns the intent the module started. open builds the editor from that intent,
 * and close waits for the editor to finish and feeds its result back to the module. idleUntil
 * advances the main looper in steps until a condition holds. onScreen, tap, panel and enterText
 * find views and act on the editor's lists and panels the way a user would.
 */
package wix.com.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.facebook.react.bridge.JavaOnlyMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import ly.img.android.CoreStrings;
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.filter.FilterStrings;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.panels.item.AddStickerItem;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.panels.FilterToolPanel;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextDesignToolPanel;
import ly.img.android.pesdk.ui.panels.TextFontOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextToolPanel;
import ly.img.android.pesdk.ui.panels.item.ModeItem;
import ly.img.android.pesdk.ui.text.TextIds;
import ly.img.android.pesdk.ui.text_design.TextDesignIds;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.ui.widgets.ToolContainer;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import wix.com.mediamanager.newupload.PhotoEditorLauncher;
import wix.com.mediamanager.newupload.RNMediaManagerV2Module;
import wix.com.mediamanager.newupload.edit.CustomPESDKEditorActivity;

/** RNMediaManagerV2Module: editing a photo with the photo editor, which no LICENSE asset unlocks. */
@RunWith(RobolectricTestRunner.class)
public class EditorLicenceTest {
    /**
     * Set by edit and read by close. They stay null in a test that never calls edit.
     */
    private ReactHost host;
    private Activity activity;

    /**
     * Runs after every test and clears the launcher's static initialized flag, so the next test's
     * launcher starts out uninitialized.
     */
    @After
    public void dropLicence() throws Exception {
        ly.img.android.d.g(null);
        setLauncherInitialized(false);
    }

    /**
     * PhotoEditorLauncher keeps initialized in a private static field, so it is written by
     * reflection. set(null, ...) targets the static field and autoboxes the boolean.
     */
    private static void setLauncherInitialized(boolean initialized) throws Exception {
        Field field = PhotoEditorLauncher.class.getDeclaredField("initialized");
        field.setAccessible(true);
        field.set(null, initialized);
    }

    @Test
    public void editingIsRefusedWithoutALicence() {
        ReactHost host = new ReactHost(RuntimeEnvironment.getApplication());
        RNMediaManagerV2Module media = host.module("RNMediaManagerV2");
        ReactHost.Result supports = new ReactHost.Result();
        // Without a licence, editWithPhotoSDKSupports throws FileNotFoundException straight out of
        // the call, and the promise stays unsettled.
        assertThrows(FileNotFoundException.class, () -> media.editWithPhotoSDKSupports(supports.promise()));
        assertFalse(supports.settled);

        // Even with a resumed activity to start from, editing without a licence rejects the
        // promise with LaunchError.
        host.resume(Robolectric.buildActivity(Activity.class).setup().get());
        ReactHost.Result edit = new ReactHost.Result();
        media.editWithPhotoSDK(JavaOnlyMap.of("uri", "file:///photo.jpg"), edit.promise());
        assertEquals("LaunchError", edit.errorCode());
    }

    /** Applies the test's own licence (the launcher's one-time start) and asks the module to edit the file. */
    private ShadowActivity.IntentForResult edit(File source, ReactHost.Result result) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ly.img.android.c.d(app);
        ly.img.android.d.g("licence for " + app.getPackageName());
        ly.img.android.c.a();
        // Marks the launcher's one-time start as done, so the module uses the setup made just
        // above.
        setLauncherInitialized(true);

        // The host and activity go into fields because close needs both to hand the editor's
        // result back.
        host = new ReactHost(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.resume(activity);
        RNMediaManagerV2Module media = host.module("RNMediaManagerV2");
        media.editWithPhotoSDK(JavaOnlyMap.of("uri", Uri.fromFile(source).toString()), result.promise());
        // Returns the intent the module started for a result, or null if it started none.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Writes the bytes into the app cache under the given name. The extension need not match the
     * content, as the notes.jpg case shows.
     */
    private static File file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The started editor, once its screen is up and it has read its source. */
    private static EditorActivity open(ShadowActivity.IntentForResult started) {
        // setup takes the editor through its lifecycle up to visible, with the module's intent, so
        // its settings and source load as they would on launch.
        EditorActivity editor = Robolectric.buildActivity(CustomPESDKEditorActivity.class, started.intent).setup().get();
        // Stops once the tool list is on screen or the editor is finishing. The editor finishes
        // for a source that is no image, and without that second check the wait would time out.
        idleUntil(() -> editor.isFinishing() || onScreen(editor, ToolContainer.class).findViewById(PanelIds.toolList) != null);
        return editor;
    }

    /** The editor ends: its result goes back to the app's activity. */
    private void close(EditorActivity editor, ShadowActivity.IntentForResult started) {
        // The result code and intent are read from the editor's shadow once it has finished, and
        // they are passed with the request code the module started it with.
        idleUntil(editor::isFinishing);
        host.context.onActivityResult(activity, started.requestCode, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void idleUntil(BooleanSupplier done) {
        // The limit is 10 s of wall time. Each round advances the main looper by 100 ms of its
        // clock, so delayed posts and animations run, and the loop throws an AssertionError once
        // the time is past.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(10);
        }
    }

    private static <T extends View> T onScreen(Activity editor, Class<T> type) {
        // A breadth-first search from the decor view, so the match nearest the root, and first in
        // child order, wins. It returns null when no view of the type is on screen.
        ArrayDeque<View> views = new ArrayDeque<>(List.of(editor.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (type.isInstance(view)) return type.cast(view);
            if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.add(((ViewGroup) view).getChildAt(i));
        }
        return null;
    }

    @Test
    public void behindALicenceTheEditorOpensWithTheLaunchersSettingsAndSavesTheEditedFile() throws Exception {
        File source = file("source.jpg", TestImages.jpeg(40, 30));
        ReactHost.Result edit = new ReactHost.Result();
        ShadowActivity.IntentForResult started = edit(source, edit);
        // The module starts CustomPESDKEditorActivity rather than the base EditorActivity.
        assertEquals(CustomPESDKEditorActivity.class.getName(), started.intent.getComponent().getClassName());

        // The launcher's settings travel as a parcelled SettingsList under the BUNDLE key, inside
        // the SETTINGS_LIST bundle extra.
        SettingsList settings = started.intent.getBundleExtra("SETTINGS_LIST").getParcelable("BUNDLE");
        assertEquals(Uri.fromFile(source), settings.getSettings(LoadSettings.class).getSource());
        // These counts pin the launcher's configuration: 8 filters, 4 fonts, 5 frames and 7
        // overlays, with JPEG set as the export format below.
        assertEquals(8, settings.getSettings(UiConfigFilter.class).getFilterItems().size());
        assertEquals(4, settings.getSettings(UiConfigText.class).getFontList().size());
        assertEquals(5, settings.getSettings(UiConfigFrame.class).getFrameList().size());
        assertEquals(7, settings.getSettings(UiConfigOverlay.class).getOverlayItems().size());
        // The add entry, then the emoticons and the shapes.
        assertEquals(3, settings.getSettings(UiConfigSticker.class).getStickerLists().size());
        PhotoEditorSaveSettings save = settings.getSettings(PhotoEditorSaveSettings.class);
        assertEquals(ImageExportFormat.JPEG.getExportFormat(), save.getExportFormat());

        // The editor's screen: the main menu lists the tools; tapping one opens its panel in the
        // tool container under its title.
        EditorActivity editor = open(started);
        // A source width of 40, matching the 40x30 JPEG, shows that the editor read the source
        // file.
        assertEquals(40, editor.getStateHandler().getStateModel(LoadState.class).getSourceSize().width);
        // The editor's start-up fills its lists first; the launcher's fonts and add entry stand.
        StateHandler handler = editor.getStateHandler();
        List<String> fonts = new ArrayList<>();
        for (FontItem font : handler.get(UiConfigText.class).getFontList()) fonts.add(font.getId());
        // The order is DEFAULT first, then the three helvetica_neue weights: roman, medium and
        // bold.
        assertEquals(Arrays.asList("DEFAULT", "helvetica_neue_roman", "helvetica_neue_medium", "helvetica_neue_bold"), fonts);
        assertTrue(handler.get(UiConfigSticker.class).getStickerLists().get(0) instanceof AddStickerItem);
        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        // The tool is found by id, so the test does not depend on the tool's position in the menu
        // list.
        tap(onScreen(editor, ToolContainer.class).findViewById(PanelIds.toolList), id("imgly_tool_filter"));
        panel(menu, FilterToolPanel.class);
        // The open panel's view is a direct child of the on-screen ToolContainer.
        assertSame(onScreen(editor, ToolContainer.class), menu.getCurrentToolPanel().getPanelView().getParent());
        ViewGroup titles = onScreen(editor, ImgLyTitleBar.class).findViewById(PanelIds.layoutTitleContainer);
        // The title bar holds several title views. The check passes only once one of them is
        // visible and shows the filter tool's title string.
        idleUntil(() -> {
            for (int i = 0; i < titles.getChildCount(); i++) {
                TextView title = (TextView) titles.getChildAt(i);
                if (title.getVisibility() == View.VISIBLE && title.getText().toString().equals(editor.getString(FilterStrings.filterTitle))) return true;
            }
            return false;
        });

        // Accept leaves the tool; at the main menu it saves: the edited photo is written to the
        // launcher's output file, which the module hands back.
        AcceptButton accept = onScreen(editor, AcceptButton.class);
        accept.performClick();
        // The second click comes only after the menu state reports the main menu.
        idleUntil(menu::isAtMainMenu);
        accept.performClick();
        close(editor, started);
        Map<String, Object> item = edit.map();
        // The returned uri is the output URI from the launcher's save settings, and its size is
        // the source's 40x30.
        assertEquals(save.getOutputUri().toString(), item.get("uri"));
        assertEquals(40, item.get("width"));
        assertEquals(30, item.get("height"));
    }

    /** Taps the list's first item that [item] accepts, on its view, as the user does. */
    private static void tap(HorizontalListView list, Predicate<Object> item) {
        // Scans the adapter's items from position 0 and stops at the first one the predicate
        // accepts.
        DataSourceListAdapter adapter = (DataSourceListAdapter) list.getAdapter();
        int position = 0;
        while (!item.test(adapter.getItem(position))) position++;
        int found = position;
        // A view holder exists only once the list has laid out that position, so the list is
        // scrolled to it and the holder is waited for before the click.
        list.scrollToPosition(found);
        idleUntil(() -> list.findViewHolderForAdapterPosition(found) != null);
        list.findViewHolderForAdapterPosition(found).itemView.performClick();
    }

    private static Predicate<Object> id(String id) {
        // Matches only AbstractIdItem entries whose id equals the given string, so items of any
        // other type never match.
        return item -> item instanceof AbstractIdItem && id.equals(((AbstractIdItem) item).getId());
    }

    /** The view of the tool that is open, once it is a panel of that type and its layout has come. */
    private static View panel(UiStateMenu menu, Class<? extends AbstractToolPanel> type) {
        idleUntil(() -> type.isInstance(menu.getCurrentToolPanel()) && menu.getCurrentToolPanel().isReady());
        return menu.getCurrentToolPanel().getPanelView();
    }

    /** Opens the tool from the main menu, types the text into its input and accepts it with the screen's button. */
    private static void enterText(EditorActivity editor, String tool, Class<? extends AbstractToolPanel> type, int input, String text) {
        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        // Tool ids such as imgly_tool_text are the ids of the items in the main menu's tool list.
        tap(onScreen(editor, ToolContainer.class).findViewById(PanelIds.toolList), id(tool));
        ((EditText) panel(menu, type).findViewById(input)).setText(text);
        // The screen's Accept button commits the typed text. The callers then wait for the
        // matching option panel.
        onScreen(editor, AcceptButton.class).performClick();
    }

    @Test
    public void aNewTextIsInTheAppsDefaultFontWithItsOptionsOpenAndTakesAHelveticaFontFromTheList() throws Exception {
        // A 20x10 PNG source. This test does not check the edit's promise.
        EditorActivity editor = open(edit(file("source.png", TestImages.png(20, 10)), new ReactHost.Result()));
        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        enterText(editor, "imgly_tool_text", TextToolPanel.class, TextIds.textInputField, "Hello");
        // Accepting the text opens TextOptionToolPanel, and the new text layer is the selected one
        // in LayerListSettings.
        View options = panel(menu, TextOptionToolPanel.class);
        TextLayerSettings text = (TextLayerSettings) editor.getStateHandler().get(LayerListSettings.class).getSelected();
        assertEquals("Hello", text.getStickerConfig().getText());
        // A new text starts in Typeface.DEFAULT, the typeface of the DEFAULT font entry.
        assertSame(Typeface.DEFAULT, text.getStickerConfig().getFont().getTypeface());

        // The font option (mode 2) opens the font list, which offers the launcher's fonts.
        tap(options.findViewById(PanelIds.optionList), item -> item instanceof ModeItem && ((ModeItem) item).getMode() == 2);
        tap(panel(menu, TextFontOptionToolPanel.class).findViewById(PanelIds.optionList), id("helvetica_neue_bold"));
        // The font id is polled because the choice goes through the looper before the layer's
        // config shows it. Only then is the typeface checked to have changed.
        idleUntil(() -> "helvetica_neue_bold".equals(text.getStickerConfig().getFont().getId()));
        assertNotSame(Typeface.DEFAULT, text.getStickerConfig().getFont().getTypeface());
    }

    @Test
    public void aNewTextDesignOpensItsOptions() throws Exception {
        EditorActivity editor = open(edit(file("source.png", TestImages.png(20, 10)), new ReactHost.Result()));
        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        enterText(editor, "imgly_tool_text_design", TextDesignToolPanel.class, TextDesignIds.textInputField, "Hello world");
        // Waits for the option panel to open. Its view is not used.
        panel(menu, TextDesignOptionToolPanel.class);
        TextDesignLayerSettings design = (TextDesignLayerSettings) editor.getStateHandler().get(LayerListSettings.class).getSelected();
        assertEquals("Hello world", design.getText());
    }

    @Test
    public void cancelAtTheMainMenuClosesTheEditorAndTheEditIsCancelled() throws Exception {
        ReactHost.Result edit = new ReactHost.Result();
        ShadowActivity.IntentForResult started = edit(file("source.png", TestImages.png(20, 10)), edit);
        EditorActivity editor = open(started);
        // A height of 10, matching the 20x10 source, shows the source was loaded before Cancel is
        // pressed.
        assertEquals(10, editor.getStateHandler().getStateModel(LoadState.class).getSourceSize().height);

        // At the main menu, Cancel closes the editor, and the module turns that result into the
        // Cancelled error.
        onScreen(editor, CancelButton.class).performClick();
        close(editor, started);
        assertEquals("Cancelled", edit.errorCode());
    }

    @Test
    public void aFileThatIsNoImageIsReportedAndTheEditorCloses() throws Exception {
        ReactHost.Result edit = new ReactHost.Result();
        ShadowActivity.IntentForResult started = edit(file("notes.jpg", "not a photo".getBytes()), edit);
        // open returns here because the editor finishes instead of showing its tool list.
        EditorActivity editor = open(started);
        close(editor, started);
        // The toast shows the editor's imageFormatNotSupported string, and the promise is still
        // rejected only as Cancelled.
        assertEquals(editor.getString(CoreStrings.imageFormatNotSupported), ShadowToast.getTextOfLatestToast());
        assertEquals("Cancelled", edit.errorCode());
    }
}
