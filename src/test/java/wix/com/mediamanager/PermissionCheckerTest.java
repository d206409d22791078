/*
 * Calls RNRuntimePermissionChecker through ReactHost on the Robolectric application and changes
 * three inputs step by step: whether an activity is resumed, which permissions the shadow
 * application grants, and the package's requested-permission list. Each test's assertions build on
 * the state left by its earlier steps, so their order matters.
 */
package wix.com.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import wix.com.mediamanager.newupload.RNPermissionCheckerModule;

/** RNRuntimePermissionChecker: permission status and the picker strategy it derives. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    private Application app;
    private ReactHost host;
    private RNPermissionCheckerModule checker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new ReactHost(app);
        checker = host.module("RNRuntimePermissionChecker");
    }

    private Map<String, Object> status(String permission) {
        ReactHost.Result result = new ReactHost.Result();
        checker.getPermissionStatus(permission, result.promise());
        return result.map();
    }

    private String strategy() {
        ReactHost.Result result = new ReactHost.Result();
        checker.getPickerStrategy(result.promise());
        // Every call to this helper also checks that the strategy is computed for
        // READ_MEDIA_IMAGES.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, result.map().get("permission"));
        return (String) result.map().get("strategy");
    }

    @Test
    public void permissionStatusFollowsTheManifestAndTheGrant() {
        // CAMERA is asserted as declared, so the test manifest requests it.
        Map<String, Object> camera = status(Manifest.permission.CAMERA);
        assertEquals(true, camera.get("isDeclared"));
        assertEquals(false, camera.get("isGranted"));
        // No activity to ask from: it can't be requested now.
        assertEquals(false, camera.get("canRequestAgain"));

        // Once the host resumes with an activity, the same ungranted permission is reported as
        // requestable.
        host.resume(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(true, status(Manifest.permission.CAMERA).get("canRequestAgain"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        assertEquals(true, status(Manifest.permission.CAMERA).get("isGranted"));
        // Granted but not in the manifest: reported as neither declared nor granted.
        Map<String, Object> contacts = status(Manifest.permission.READ_CONTACTS);
        assertEquals(false, contacts.get("isDeclared"));
        assertEquals(false, contacts.get("isGranted"));

        ReactHost.Result declared = new ReactHost.Result();
        checker.isPermissionDeclaredInManifest(Manifest.permission.RECORD_AUDIO, declared.promise());
        // This call resolves with a bare boolean, so the test reads value instead of map().
        assertEquals(true, declared.value);
    }

    @Test
    public void pickerStrategyGoesFromNativeOnlyToCustom() throws Exception {
        // Declared, not granted, no activity.
        assertEquals("NATIVE_FALLBACK", strategy());
        host.resume(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("REQUEST_PERMISSION_THEN_CUSTOM", strategy());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals("CUSTOM", strategy());

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Replacing the requested list with CAMERA alone undeclares READ_MEDIA_IMAGES, and the
        // strategy becomes NATIVE_ONLY even though the grant is still in place.
        info.requestedPermissions = new String[]{Manifest.permission.CAMERA};
        assertEquals("NATIVE_ONLY", strategy());

        ReactHost.Result permission = new ReactHost.Result();
        checker.getMediaPermissionForCurrentAndroid(permission.promise());
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, permission.value);
    }
}
