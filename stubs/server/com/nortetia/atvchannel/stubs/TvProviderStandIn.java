// Stand-in for the TV system's content provider (authority android.media.tv), for tests that
// register it with Robolectric: channels and preview programs live in an in-memory SQLite
// database, with only the columns that ChannelUtil and the androidx.tvprovider stand-ins use.
package com.nortetia.atvchannel.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.tv.TvContract;
import android.media.tv.TvContract.Channels;
import android.media.tv.TvContract.PreviewPrograms;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps channels and preview programs in an in-memory SQLite database and logos in temp files, so
 * nothing outlives the provider instance or the JVM, unlike the system TV provider, which stores
 * them persistently. No permissions are checked and rows record no owning package, so every caller
 * can read and change every row, where the system provider ties rows to the calling package.
 */
public class TvProviderStandIn extends ContentProvider {
    static final String CHANNELS_TABLE = "channels";
    static final String PROGRAMS_TABLE = "preview_programs";
    /** Hidden TvContract column written by Channel.Builder.setSystemApproved. */
    static final String COLUMN_SYSTEM_APPROVED = "system_approved";

    private static final int CHANNELS = 1;
    private static final int CHANNEL = 2;
    private static final int CHANNEL_LOGO = 3;
    private static final int PROGRAMS = 4;
    private static final int PROGRAM = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(TvContract.AUTHORITY, "channel", CHANNELS);
        MATCHER.addURI(TvContract.AUTHORITY, "channel/#", CHANNEL);
        MATCHER.addURI(TvContract.AUTHORITY, "channel/#/logo", CHANNEL_LOGO);
        MATCHER.addURI(TvContract.AUTHORITY, "preview_program", PROGRAMS);
        MATCHER.addURI(TvContract.AUTHORITY, "preview_program/#", PROGRAM);
    }

    private SQLiteOpenHelper helper;
    /** Logo files by channel id, created on the first write. */
    private final Map<Long, File> logos = new HashMap<>();

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // A null name keeps the database in memory.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + CHANNELS_TABLE + " ("
                    + Channels._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Channels.COLUMN_INPUT_ID + " TEXT, "
                    + Channels.COLUMN_TYPE + " TEXT, "
                    + Channels.COLUMN_DISPLAY_NAME + " TEXT, "
                    + Channels.COLUMN_DESCRIPTION + " TEXT, "
                    + Channels.COLUMN_INTERNAL_PROVIDER_ID + " TEXT, "
                    + Channels.COLUMN_APP_LINK_INTENT_URI + " TEXT, "
                    + Channels.COLUMN_BROWSABLE + " INTEGER NOT NULL DEFAULT 0, "
                    + COLUMN_SYSTEM_APPROVED + " INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE " + PROGRAMS_TABLE + " ("
                    + PreviewPrograms._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PreviewPrograms.COLUMN_CHANNEL_ID + " INTEGER, "
                    + PreviewPrograms.COLUMN_TITLE + " TEXT, "
                    + PreviewPrograms.COLUMN_SHORT_DESCRIPTION + " TEXT, "
                    + PreviewPrograms.COLUMN_POSTER_ART_URI + " TEXT, "
                    + PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO + " INTEGER, "
                    + PreviewPrograms.COLUMN_INTENT_URI + " TEXT, "
                    + PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID + " TEXT, "
                    + PreviewPrograms.COLUMN_CONTENT_ID + " TEXT, "
                    + PreviewPrograms.COLUMN_WEIGHT + " INTEGER, "
                    + PreviewPrograms.COLUMN_TYPE + " INTEGER, "
                    + PreviewPrograms.COLUMN_AVAILABILITY + " INTEGER, "
                    + PreviewPrograms.COLUMN_BROWSABLE + " INTEGER NOT NULL DEFAULT 1, "
                    + PreviewPrograms.COLUMN_DURATION_MILLIS + " INTEGER, "
                    + PreviewPrograms.COLUMN_CONTENT_RATING + " TEXT, "
                    + PreviewPrograms.COLUMN_LOGO_URI + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    /** A table with the extra selection a URI implies: its row id, or its channel / input filter. */
    private static final class Target {
        String table;
        String selection;
        String[] selectionArgs;

        Target(Uri uri, String selection, String[] selectionArgs) {
            String column = null;
            String value = null;
            // Only these five paths are served. Watch-next programs and the other TvContract
            // tables that the system provider handles fall to the default branch and throw
            // IllegalArgumentException here. A channel logo URI also throws in query, update and
            // delete.
            switch (MATCHER.match(uri)) {
                case CHANNELS:
                    table = CHANNELS_TABLE;
                    value = uri.getQueryParameter(TvContract.PARAM_INPUT);
                    column = value == null ? null : Channels.COLUMN_INPUT_ID;
                    break;
                case CHANNEL:
                    table = CHANNELS_TABLE;
                    column = Channels._ID;
                    value = uri.getLastPathSegment();
                    break;
                case PROGRAMS:
                    table = PROGRAMS_TABLE;
                    value = uri.getQueryParameter(TvContract.PARAM_CHANNEL);
                    column = value == null ? null : PreviewPrograms.COLUMN_CHANNEL_ID;
                    break;
                case PROGRAM:
                    table = PROGRAMS_TABLE;
                    column = PreviewPrograms._ID;
                    value = uri.getLastPathSegment();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            if (column != null) {
                this.selection = column + "=?" + (selection == null || selection.isEmpty()
                        ? "" : " AND (" + selection + ")");
                int extra = selectionArgs == null ? 0 : selectionArgs.length;
                this.selectionArgs = new String[extra + 1];
                this.selectionArgs[0] = value;
                if (extra > 0) {
                    System.arraycopy(selectionArgs, 0, this.selectionArgs, 1, extra);
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Target target = new Target(uri, selection, selectionArgs);
        return helper.getReadableDatabase().query(target.table, projection, target.selection,
                target.selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CHANNELS:
                return Channels.CONTENT_TYPE;
            case CHANNEL:
                return Channels.CONTENT_ITEM_TYPE;
            case PROGRAMS:
                return PreviewPrograms.CONTENT_TYPE;
            case PROGRAM:
                return PreviewPrograms.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    /** Unknown columns throw, as the system provider does; returns the new row's URI. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case CHANNELS:
                // The schema above holds only a subset of the TvContract columns, so values such
                // as Channels.COLUMN_VERSION_NUMBER make insertOrThrow fail here even though the
                // system provider accepts them.
                return TvContract.buildChannelUri(
                        helper.getWritableDatabase().insertOrThrow(CHANNELS_TABLE, null, values));
            case PROGRAMS:
                return TvContract.buildPreviewProgramUri(
                        helper.getWritableDatabase().insertOrThrow(PROGRAMS_TABLE, null, values));
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = new Target(uri, selection, selectionArgs);
        return helper.getWritableDatabase().update(target.table, values, target.selection,
                target.selectionArgs);
    }

    /** Deleting a channel also deletes its preview programs and its logo. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = new Target(uri, selection, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (CHANNELS_TABLE.equals(target.table)) {
            List<Long> ids = new ArrayList<>();
            Cursor cursor = db.query(CHANNELS_TABLE, new String[]{Channels._ID}, target.selection,
                    target.selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
            for (Long id : ids) {
                db.delete(PROGRAMS_TABLE, PreviewPrograms.COLUMN_CHANNEL_ID + "=?",
                        new String[]{String.valueOf(id)});
                File logo = logos.remove(id);
                if (logo != null) {
                    logo.delete();
                }
            }
        }
        return db.delete(target.table, target.selection, target.selectionArgs);
    }

    /** Opens a channel's logo (channel/ID/logo) in a temp file; reading one never written fails. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CHANNEL_LOGO) {
            throw new FileNotFoundException("No file at " + uri);
        }
        long channelId = Long.parseLong(uri.getPathSegments().get(1));
        File file;
        synchronized (logos) {
            file = logos.get(channelId);
            if (file == null) {
                if (!mode.contains("w")) {
                    throw new FileNotFoundException("No logo for channel " + channelId);
                }
                try {
                    file = File.createTempFile("channel-logo-" + channelId + "-", ".png");
                } catch (IOException e) {
                    throw new FileNotFoundException(e.toString());
                }
                file.deleteOnExit();
                logos.put(channelId, file);
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
