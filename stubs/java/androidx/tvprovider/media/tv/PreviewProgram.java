// Stand-in for androidx.tvprovider's PreviewProgram, which the registry does not serve: only the
// members the app calls, handing on to android.media.tv.TvContract column names and ContentValues.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;

public final class PreviewProgram {
    private final ContentValues values;

    PreviewProgram(ContentValues values) {
        this.values = values;
    }

    /** Row id, or -1 when the program was not read from the provider. */
    public long getId() {
        Long id = values.getAsLong(TvContract.PreviewPrograms._ID);
        return id == null ? -1 : id;
    }

    /** The row to insert or update; the row id is left out. */
    public ContentValues toContentValues() {
        ContentValues copy = new ContentValues(values);
        copy.remove(TvContract.PreviewPrograms._ID);
        return copy;
    }

    /** Reads the cursor's current row, every column it holds. */
    public static PreviewProgram fromCursor(Cursor cursor) {
        return new PreviewProgram(Channel.rowToValues(cursor));
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setChannelId(long channelId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setTitle(String title) {
            values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri posterArtUri) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI,
                    posterArtUri == null ? null : posterArtUri.toString());
            return this;
        }

        /** Stored as the intent's intent: URI. */
        public Builder setIntent(Intent intent) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI,
                    intent == null ? null : intent.toUri(Intent.URI_INTENT_SCHEME));
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        public Builder setContentId(String contentId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CONTENT_ID, contentId);
            return this;
        }

        public Builder setWeight(int weight) {
            values.put(TvContract.PreviewPrograms.COLUMN_WEIGHT, weight);
            return this;
        }

        /** One of the TvContract ASPECT_RATIO_* codes. */
        public Builder setPosterArtAspectRatio(int ratio) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return this;
        }

        /** One of the TvContract TYPE_* codes, e.g. TYPE_MOVIE. */
        public Builder setType(int type) {
            values.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(new ContentValues(values));
        }
    }
}
