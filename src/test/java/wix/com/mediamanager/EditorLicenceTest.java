package wix.com.mediamanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.FileNotFoundException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import wix.com.mediamanager.newupload.RNMediaManagerV2Module;

/** RNMediaManagerV2Module: the photo editor's licence check, with no LICENSE asset shipped. */
@RunWith(RobolectricTestRunner.class)
public class EditorLicenceTest {
    @Test
    public void editingIsNotSupportedWithoutALicence() {
        RNMediaManagerV2Module media = new ReactHost(RuntimeEnvironment.getApplication()).module("RNMediaManagerV2");
        ReactHost.Result supports = new ReactHost.Result();
        assertThrows(FileNotFoundException.class, () -> media.editWithPhotoSDKSupports(supports.promise()));
        assertFalse(supports.settled);
    }
}
