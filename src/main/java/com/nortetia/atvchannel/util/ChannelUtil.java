/*
 * Manages this app's preview channel and its preview programs in the Android TV provider. It
 * inserts the channel with a logo and asks for it to be made browsable, finds it again, and
 * inserts, looks up and deletes programs by content id. The content id is a package name for
 * ApkPackageInfo programs, or a caller string for the other publish overload. Publishing or
 * deleting an ApkPackageInfo program posts a ProgramComplateEvent on the default EventBus only on
 * success. The static channelId is shared state, overwritten by getMainChannel and addChannel.
 */
package com.nortetia.atvchannel.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;
import android.util.Log;

import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.activity.MainActivity;
import com.nortetia.atvchannel.model.ApkPackageInfo;
import com.nortetia.atvchannel.model.BusEvent;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.PreferenceStore;

public class ChannelUtil {
    private static final String TAG = ChannelUtil.class.getSimpleName();

    /**
     * Projection for program lookups; of these columns, only COLUMN_CONTENT_ID is read for
     * matching.
     */
    private static final String[] TvContractProviderResult = new String[]{
            TvContractCompat.PreviewPrograms._ID,
            TvContractCompat.PreviewPrograms.COLUMN_TITLE,
            TvContractCompat.PreviewPrograms.COLUMN_CONTENT_ID,
            TvContractCompat.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID
    };
    /**
     * Last channel id found by getMainChannel or created by addChannel; it stays 0 until one of
     * them succeeds.
     */
    public static long channelId = 0;

    private static final Uri PREVIEW_CHANNELS_URI = TvContractCompat.Channels.CONTENT_URI;
    private static final Uri PREVIEW_PROGRAMS_CONTENT_URI = TvContractCompat.PreviewPrograms.CONTENT_URI;
    private static final String APPS_LAUNCH_HOST = "com.nortetia.atvchannel";
    private static final String START_APP_ACTION_PATH = "MainActivity";
    private static final String PLAY_VIDEO_ACTION_PATH = "playvideos";
    /**
     * Every program inserted here gets a square poster.
     */
    private static final int AspectRatio = TvContract.PreviewPrograms.ASPECT_RATIO_1_1;

    /**
     * Input id built from the MainActivity component; addChannel stores it on the channel row.
     */
    private static String createInputId(Context context) {
        return TvContractCompat.buildInputId(
                new ComponentName(context, MainActivity.class.getName()));
    }


    /**
     * Decodes the drawable resource into a bitmap and stores it as the logo of the given channel
     * row.
     */
    private static void writeChannelLogo(Context context, long channelId, int drawableId) {
        Bitmap largeBm = BitmapFactory.decodeResource(context.getResources(), drawableId);
        ChannelLogoUtils.storeChannelLogo(context, channelId, largeBm);
    }

    /**
     * Link intent for the channel; the flags start MainActivity in a new task, clearing any
     * existing task first.
     */
    private static Intent nebulaChannelIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }


    /**
     * True only on the first call: the "channel added to the home screen" prompt is shown once.
     */
    public static boolean shouldShowPrompt(Activity activity) {
        // Any stored value marks the prompt as shown, not just "true". The flag is written before
        // returning, so a second call returns false even if the caller never displayed the prompt.
        if (PreferenceStore.getString(activity, "channel_prompt_shown") != null) {
            return false;
        }
        PreferenceStore.putString(activity, "channel_prompt_shown", "true");
        return true;
    }

    /**
     * Takes the last row the provider returns for this app's channels, so with several channels
     * only that one is used. It also overwrites the static channelId. The result is null when the
     * cursor is null or empty, and the cursor is closed on both paths.
     */
    public static Channel getMainChannel(Context context) {
        Cursor cursor = context.getContentResolver().query(PREVIEW_CHANNELS_URI, null, null, null, null);
        Channel channel = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            channel = Channel.fromCursor(cursor);
            Log.i(TAG, "channel.toContentValues():" + channel.toContentValues().toString());
            channelId = channel.getId();
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return channel;
    }
    /**
     * 0 is the no-channel value.
     */
    public static long getMainChannelId(Context context) {
        Channel channel = getMainChannel(context);
        if (channel != null) return  channel.getId();
        else  return 0;
    }

    public static boolean isMainChannelExists(Context context) {
        Channel channel = getMainChannel(context);
        return channel == null ? false : true;
    }

    /**
     * The steps depend on each other in order: the logo and the browsable request both need the id
     * parsed from the URI returned by the insert. On a failed insert it returns early and
     * channelId keeps its previous value.
     */
    public static void addChannel(Context context, String displayName, String description,String internalProviderId) {
        String inputId = createInputId(context);
        Channel channel = new Channel.Builder()
                .setDisplayName(displayName)
                .setDescription(description)
                .setType(TvContractCompat.Channels.TYPE_PREVIEW)
                .setInputId(inputId)
                .setInternalProviderId(internalProviderId)
                .setAppLinkIntent(nebulaChannelIntent(context))
                .setSystemApproved(true)
                .build();

        Uri channelUrl = context.getContentResolver().insert(PREVIEW_CHANNELS_URI, channel.toContentValues());
        if (channelUrl == null || channelUrl.equals(Uri.EMPTY)) {
            Log.e(TAG, "Insert channel failed");
            return;
        }
        // parseId reads the last path segment of the returned URI, for example ".../42" gives 42.
        channelId = ContentUris.parseId(channelUrl);

        //设置频道的图标
        writeChannelLogo(context, channelId, R.drawable.home_nebula_manager);

        // 请求用户订阅该频道，即在电视的频道列表中自动创建一个入口
        TvContractCompat.requestChannelBrowsable(context, channelId);
        Log.i(TAG, "The new channel id is " + channelId);

    }

    /**
     * Deletes the channel row by id; a zero delete count is only logged.
     */
    static void deleteChannel(Context context, long channelId) {
        Uri uri = TvContractCompat.buildChannelUri(channelId);
        int res = context.getContentResolver().delete(uri, null, null);
        if (res < 1) {
            Log.e(TAG, "Delete channel failed");
        }
    }

    /**
     * Does nothing if any program already has this package name as content id. Content id and
     * internal provider id are both set to the package name, so isProgramExists and deleteProgram
     * can find the row later. getIconUrl must not return null, since Uri.parse throws on null. The
     * event is posted only after a successful insert.
     */
    public static void publishProgram(Context context, long channelId, int weight,ApkPackageInfo apkPackageInfo) {

        if(isProgramExists(context,apkPackageInfo.pkgName)) return;
        String posterArtUri = apkPackageInfo.getIconUrl(context);
        PreviewProgram program = new PreviewProgram.Builder()
                .setChannelId(channelId)
                .setTitle(apkPackageInfo.appName)
                .setDescription(null)
                .setPosterArtUri(Uri.parse(posterArtUri))
                .setIntent(apkPackageInfo.getPkgJumpIntent(context))
                .setInternalProviderId(apkPackageInfo.pkgName)
                .setContentId(apkPackageInfo.pkgName)
                .setWeight(weight)
                .setPosterArtAspectRatio(AspectRatio)
                .setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
                .build();
        Uri programUrl = context.getContentResolver().insert(PREVIEW_PROGRAMS_CONTENT_URI, program.toContentValues());
        Log.i(TAG, "program.toContentValues():" + program.toContentValues().toString());
        Log.i(TAG, "programUri" + programUrl);
        if (programUrl == null || programUrl.equals(Uri.EMPTY)) {
            Log.e(TAG, "Insert program failed");
            return;
        } else {
            EventBus.getDefault().post(new BusEvent.ProgramComplateEvent(apkPackageInfo));
        }
    }


    /**
     * 发布单个节目
     * @param context 上下文
     * @param channelId  频道id
     */
    public static void publishProgram(Context context, long channelId, Uri posterArtUri, String title, String date, Intent jumpIntent) {
        // Unlike the ApkPackageInfo overload, this does not check for an existing row and posts no
        // event. It uses the date string as both content id and internal provider id, so calling
        // it twice with the same date inserts two rows.
        PreviewProgram program = new PreviewProgram.Builder()
                .setChannelId(channelId)
                .setTitle(title)
                .setDescription(null)
                .setPosterArtUri(posterArtUri)
                .setIntent(jumpIntent)
                .setInternalProviderId(date)
                .setContentId(date)
                .setWeight(0)
                .setPosterArtAspectRatio(AspectRatio)
                .setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
                .build();
        Uri programUrl = context.getContentResolver().insert(PREVIEW_PROGRAMS_CONTENT_URI, program.toContentValues());
        Log.i(TAG, "program.toContentValues():" + program.toContentValues().toString());
        Log.i(TAG, "programUri" + programUrl);
        if (programUrl == null || programUrl.equals(Uri.EMPTY)) {
            Log.e(TAG, "Insert program failed");
        } else {
            Log.d(TAG, "publishProgram successful");
        }
    }


    /**
     * Scans every program row visible to this app, comparing each content id with pkgName. On the
     * first match it logs that row through displayCursor and stops.
     */
    public static boolean isProgramExists(Context context, String pkgName) {
        boolean exists = false;
        Cursor cursor = context.getContentResolver().query(PREVIEW_PROGRAMS_CONTENT_URI, TvContractProviderResult, null, null, null);
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) cursor.close();
            return exists;
        }

        while (cursor.moveToNext()) {
            String result = cursor.getString(cursor.getColumnIndex(TvContractCompat.PreviewPrograms.COLUMN_CONTENT_ID));
            if (result != null && result.equals(pkgName)) {
                displayCursor(cursor);
                exists = true;
                break;
            }
        }
        cursor.close();
        return exists;
    }

    /**
     * 删除指定的apk信息
     * @param context context
     * @param info info
     * @return same as deleteProgram(Context context, String pkgName)
     */
    public static boolean deleteProgram(Context context, ApkPackageInfo info) {
        // The event is posted only when a row was actually deleted.
        boolean result = deleteProgram(context, info.pkgName);
        if (result) EventBus.getDefault().post(new BusEvent.ProgramComplateEvent(info));
        return result;
    }

    /**
     *  删除指定包名的节目
     * @param context 上下文
     * @param pkgName 包名
     * @return 是否删除成功
     */
    public static boolean deleteProgram(Context context, String pkgName) {
        // Queries with a null projection, unlike the other lookups, because
        // PreviewProgram.fromCursor reads the full column set. Only the first row whose content id
        // equals pkgName is deleted, and later rows with the same id remain. The row URI is the
        // programs content URI plus "/" and the id, for example "/17" for id 17.
        boolean deleted = false;
        Cursor cursor = context.getContentResolver().query(PREVIEW_PROGRAMS_CONTENT_URI, null, null, null, null);
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) cursor.close();
            return deleted ;
        }

        while (cursor.moveToNext()) {
            String result = cursor.getString(cursor.getColumnIndex(TvContractCompat.PreviewPrograms.COLUMN_CONTENT_ID));
            if (result != null && result.equals(pkgName)) {
                PreviewProgram program = PreviewProgram.fromCursor(cursor);
                Uri programUri = Uri.parse(PREVIEW_PROGRAMS_CONTENT_URI.toString() + "/" + String.valueOf(program.getId()));
                int res = context.getContentResolver().delete(programUri, null, null);
                if (res < 1) {
                    Log.e(TAG, "Delete channel failed");
                } else {
                    deleted = true;
                }
                break;
            }
        }
        cursor.close();
        return deleted;
    }

    /**
     * Treats any content id without a dot as something other than a package name and deletes it by
     * that id. It returns true if at least one such row was found, whether or not its deletion
     * succeeded. Each deleteProgram call runs its own query while this cursor is still open.
     */
    public static boolean deleteOldVersion(Context context) {
        boolean found = false;
        Cursor cursor = context.getContentResolver().query(PREVIEW_PROGRAMS_CONTENT_URI, TvContractProviderResult, null, null, null);
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) cursor.close();
            return found;
        }

        while (cursor.moveToNext()) {
            String pkgName = cursor.getString(cursor.getColumnIndex(TvContractCompat.PreviewPrograms.COLUMN_CONTENT_ID));
            if (pkgName != null && !pkgName.contains(".")) {
                deleteProgram(context, pkgName);
                found = true;
                Log.e(TAG, "移除旧版Channel：" + pkgName);
            }
        }
        cursor.close();
        return found;
    }


    /**
     * Logs each column of the current row except index 0, which is _ID in the projection used by
     * isProgramExists, its only caller. It then logs the listed program columns that are present.
     * With that four-column projection, most of the list is missing and is skipped by the
     * negative-index check.
     */
    private static void displayCursor(Cursor cursor) {
        String[] colums = cursor.getColumnNames();
        for (int i = 0; i < colums.length; i++) {
            int column_index = cursor.getColumnIndex(colums[i]);
            if (column_index == 0) continue;
            final String result = cursor.getString(column_index);
            Log.e(TAG, "key:" + colums[i] + " value:" + result);
        }
        List<String> keys = Arrays.asList(TvContractCompat.PreviewPrograms.COLUMN_AVAILABILITY,
                TvContractCompat.PreviewPrograms.COLUMN_BROWSABLE, TvContractCompat.PreviewPrograms.COLUMN_DURATION_MILLIS,
                TvContractCompat.PreviewPrograms.COLUMN_INTENT_URI, TvContractCompat.PreviewPrograms.COLUMN_CONTENT_RATING,
                TvContractCompat.PreviewPrograms.COLUMN_LOGO_URI, TvContractCompat.PreviewPrograms.COLUMN_POSTER_ART_URI,
                TvContractCompat.PreviewPrograms.COLUMN_TYPE, TvContractCompat.PreviewPrograms.COLUMN_INTENT_URI);
        for (int i = 0; i < keys.size(); i++) {
            int column_index = cursor.getColumnIndex(keys.get(i));
            if (column_index < 0) continue;
            final String result = cursor.getString(column_index);
            Log.e(TAG, "user key:" + keys.get(i) + " value:" + result);
        }
    }

}
