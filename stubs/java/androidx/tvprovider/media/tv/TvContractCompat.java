// Stand-in for androidx.tvprovider's TvContractCompat, which the registry does not serve: only the
// members the app calls, handing on to android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.ComponentName;
import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {

    private TvContractCompat() {
    }

    public static String buildInputId(ComponentName name) {
        return TvContract.buildInputId(name);
    }

    public static Uri buildChannelUri(long channelId) {
        return TvContract.buildChannelUri(channelId);
    }

    public static void requestChannelBrowsable(Context context, long channelId) {
        TvContract.requestChannelBrowsable(context, channelId);
    }

    public static final class Channels {
        public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;
        public static final String TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW;

        private Channels() {
        }
    }

    /**
     * Holds only TYPE_MOVIE, unlike androidx, where this interface also declares the other TYPE_*
     * codes and further preview program constants.
     */
    public interface PreviewProgramColumns {
        int TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE;
    }

    /**
     * Only the columns the app reads or writes are mirrored here, fewer than androidx's
     * PreviewPrograms declares; each value is the platform TvContract's.
     */
    public static final class PreviewPrograms implements PreviewProgramColumns {
        public static final Uri CONTENT_URI = TvContract.PreviewPrograms.CONTENT_URI;
        public static final String _ID = TvContract.PreviewPrograms._ID;
        public static final String COLUMN_TITLE = TvContract.PreviewPrograms.COLUMN_TITLE;
        public static final String COLUMN_CONTENT_ID = TvContract.PreviewPrograms.COLUMN_CONTENT_ID;
        public static final String COLUMN_INTERNAL_PROVIDER_ID = TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID;
        public static final String COLUMN_AVAILABILITY = TvContract.PreviewPrograms.COLUMN_AVAILABILITY;
        public static final String COLUMN_BROWSABLE = TvContract.PreviewPrograms.COLUMN_BROWSABLE;
        public static final String COLUMN_DURATION_MILLIS = TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS;
        public static final String COLUMN_INTENT_URI = TvContract.PreviewPrograms.COLUMN_INTENT_URI;
        public static final String COLUMN_CONTENT_RATING = TvContract.PreviewPrograms.COLUMN_CONTENT_RATING;
        public static final String COLUMN_LOGO_URI = TvContract.PreviewPrograms.COLUMN_LOGO_URI;
        public static final String COLUMN_POSTER_ART_URI = TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI;
        public static final String COLUMN_TYPE = TvContract.PreviewPrograms.COLUMN_TYPE;

        private PreviewPrograms() {
        }
    }
}
