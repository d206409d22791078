package wix.com.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import com.facebook.react.bridge.JavaOnlyMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.panels.item.AddStickerItem;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import wix.com.mediamanager.newupload.PhotoEditorLauncher;
import wix.com.mediamanager.newupload.RNMediaManagerV2Module;
import wix.com.mediamanager.newupload.edit.CustomPESDKEditorActivity;

/** RNMediaManagerV2Module: editing a photo with the photo editor, which no LICENSE asset unlocks. */
@RunWith(RobolectricTestRunner.class)
public class EditorLicenceTest {

    @After
    public void dropLicence() throws Exception {
        ly.img.android.d.g(null);
        setLauncherInitialized(false);
    }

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
        assertThrows(FileNotFoundException.class, () -> media.editWithPhotoSDKSupports(supports.promise()));
        assertFalse(supports.settled);

        host.resume(Robolectric.buildActivity(Activity.class).setup().get());
        ReactHost.Result edit = new ReactHost.Result();
        media.editWithPhotoSDK(JavaOnlyMap.of("uri", "file:///photo.jpg"), edit.promise());
        assertEquals("LaunchError", edit.errorCode());
    }

    @Test
    public void behindALicenceTheEditorOpensWithTheLaunchersSettingsAndHandsBackTheEditedFile() throws Exception {
        // The test plays an app whose licence is applied: the launcher's one-time start, with the
        // test's own licence text.
        android.app.Application app = RuntimeEnvironment.getApplication();
        ly.img.android.c.d(app);
        ly.img.android.d.g("licence for " + app.getPackageName());
        ly.img.android.c.a();
        setLauncherInitialized(true);

        ReactHost host = new ReactHost(app);
        RNMediaManagerV2Module media = host.module("RNMediaManagerV2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.resume(activity);
        File source = new File(app.getCacheDir(), "source.jpg");
        Files.write(source.toPath(), TestImages.jpeg(40, 30));

        ReactHost.Result edit = new ReactHost.Result();
        media.editWithPhotoSDK(JavaOnlyMap.of("uri", Uri.fromFile(source).toString()), edit.promise());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomPESDKEditorActivity.class.getName(), started.intent.getComponent().getClassName());

        SettingsList settings = started.intent.getBundleExtra("SETTINGS_LIST").getParcelable("BUNDLE");
        assertEquals(Uri.fromFile(source), settings.getSettings(LoadSettings.class).getSource());
        assertEquals(8, settings.getSettings(UiConfigFilter.class).getFilterItems().size());
        assertEquals(4, settings.getSettings(UiConfigText.class).getFontList().size());
        assertEquals(5, settings.getSettings(UiConfigFrame.class).getFrameList().size());
        assertEquals(7, settings.getSettings(UiConfigOverlay.class).getOverlayItems().size());
        // The add entry, then the emoticons and the shapes.
        assertEquals(3, settings.getSettings(UiConfigSticker.class).getStickerLists().size());
        // The editor's start-up fills its lists first; the launcher's fonts and add entry stand.
        StateHandler editor = Robolectric.buildActivity(CustomPESDKEditorActivity.class, started.intent).create().get().getStateHandler();
        List<String> fonts = new ArrayList<>();
        for (FontItem font : editor.get(UiConfigText.class).getFontList()) fonts.add(font.getId());
        assertEquals(Arrays.asList("DEFAULT", "helvetica_neue_roman", "helvetica_neue_medium", "helvetica_neue_bold"), fonts);
        assertTrue(editor.get(UiConfigSticker.class).getStickerLists().get(0) instanceof AddStickerItem);
        PhotoEditorSaveSettings save = settings.getSettings(PhotoEditorSaveSettings.class);
        assertEquals(ImageExportFormat.JPEG.getExportFormat(), save.getExportFormat());

        // The editor writes the edited photo to the launcher's output file and reports it.
        Uri output = save.getOutputUri();
        Files.write(new File(output.getPath()).toPath(), TestImages.jpeg(20, 10));
        EditorSDKResult.Builder result = new EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_DONE);
        result.setSourceUri(Uri.fromFile(source));
        result.setResultUri(output);
        host.context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, result.getIntent());

        Map<String, Object> item = edit.map();
        assertEquals(output.toString(), item.get("uri"));
        assertEquals(20, item.get("width"));
        assertEquals(10, item.get("height"));
    }
}
