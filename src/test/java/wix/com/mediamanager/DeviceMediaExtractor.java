package wix.com.mediamanager;

import android.media.MediaExtractor;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.util.ReflectionHelpers;

/**
 * A device's extractor answers -1 for the sample track once the selected track's samples are all
 * read; Robolectric's shadow keeps answering the track. This one ends the track as the device does.
 */
@Implements(MediaExtractor.class)
public class DeviceMediaExtractor extends ShadowMediaExtractor {
    @Implementation
    @Override
    protected int getSampleTrackIndex() {
        int track = super.getSampleTrackIndex();
        if (track < 0) return track;
        int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
        List<?> tracks = ReflectionHelpers.getField(this, "tracks");
        byte[] samples = ReflectionHelpers.getField(tracks.get(track), "sampleData");
        return positions[track] >= samples.length ? -1 : track;
    }
}
