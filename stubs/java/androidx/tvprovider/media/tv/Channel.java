// Stand-in for androidx.tvprovider's Channel, which the registry does not serve: only the members
// the app calls, handing on to android.media.tv.TvContract column names and ContentValues.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;

public final class Channel {
    /** Hidden TvContract column; the system sets it for channels added without asking the user. */
    static final String COLUMN_SYSTEM_APPROVED = "system_approved";

    private final ContentValues values;

    Channel(ContentValues values) {
        this.values = values;
    }

    /** Row id, or -1 when the channel was not read from the provider. */
    public long getId() {
        Long id = values.getAsLong(TvContract.Channels._ID);
        return id == null ? -1 : id;
    }

    /** The row to insert or update; the row id is left out. */
    public ContentValues toContentValues() {
        ContentValues copy = new ContentValues(values);
        copy.remove(TvContract.Channels._ID);
        return copy;
    }

    /** Reads the cursor's current row, every column it holds. */
    public static Channel fromCursor(Cursor cursor) {
        return new Channel(rowToValues(cursor));
    }

    /** Copies the current row into ContentValues, keeping each column's own type. */
    static ContentValues rowToValues(Cursor cursor) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    row.put(name, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row.put(name, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    row.put(name, cursor.getBlob(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    row.put(name, cursor.getString(i));
                    break;
                default:
                    row.putNull(name);
                    break;
            }
        }
        return row;
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setDisplayName(String displayName) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.Channels.COLUMN_DESCRIPTION, description);
            return this;
        }

        public Builder setType(String type) {
            values.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setInputId(String inputId) {
            values.put(TvContract.Channels.COLUMN_INPUT_ID, inputId);
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        /** Stored as the intent's intent: URI. */
        public Builder setAppLinkIntent(Intent intent) {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI,
                    intent == null ? null : intent.toUri(Intent.URI_INTENT_SCHEME));
            return this;
        }

        public Builder setSystemApproved(boolean approved) {
            values.put(COLUMN_SYSTEM_APPROVED, approved ? 1 : 0);
            return this;
        }

        public Channel build() {
            return new Channel(new ContentValues(values));
        }
    }
}
