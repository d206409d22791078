package wix.com.mediamanager;

import android.content.ContentResolver;
import android.content.UriPermission;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * A device hands out the persisted grants as a new list (it comes over binder); Robolectric's
 * shadow hands out its own live list. This one copies it, as the device does.
 */
@Implements(ContentResolver.class)
public class DeviceContentResolver extends ShadowContentResolver {
    @Implementation
    @Override
    protected List<UriPermission> getPersistedUriPermissions() {
        return new ArrayList<>(super.getPersistedUriPermissions());
    }
}
