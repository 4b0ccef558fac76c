/*
 * Robolectric tests of the TV channel features: MainActivity creating the app channel and its grid
 * of launcher apps, and a cell click publishing or deleting that app's preview program with a
 * server-hosted poster. They also cover ChannelViewModel's live data dropping a destroyed screen's
 * observer, and OpenAppActivity opening the app a program points at. Apps are installed by giving
 * Robolectric's package manager a main activity with a leanback launcher filter. Channels and
 * programs are read back by querying the TvProviderStandIn provider registered in setUp. Work done
 * on network threads is awaited with waitFor, which keeps advancing the main looper so results
 * posted back are applied.
 */
package com.nortetia.atvchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.nortetia.atvchannel.activity.MainActivity;
import com.nortetia.atvchannel.activity.OpenAppActivity;
import com.nortetia.atvchannel.model.ApkPackageInfo;
import com.nortetia.atvchannel.stubs.StandInServer;
import com.nortetia.atvchannel.stubs.TvProviderStandIn;
import com.nortetia.atvchannel.util.ChannelUtil;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private static final String GAME = "com.example.game";
    private static final String NETFLIX = "com.netflix.mediaclient";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(temp.newFolder("data"));
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(NetworkUtil.SERVER_PROPERTY);
    }

    /**
     * Registers pkg.Main with ACTION_MAIN and CATEGORY_LEANBACK_LAUNCHER, so a query for leanback
     * launcher activities lists pkg.
     */
    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Makes up to 800 polls with 25 ms sleeps, about 20 seconds of real time, and each poll also
     * advances the main looper clock by 50 ms so delayed posts fire. The extra idle after success
     * lets follow-up posts, such as a cell redraw, settle before the assertions.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Queries every row under uri and counts them. try-with-resources closes the cursor even if
     * getCount throws.
     */
    private int count(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The poster URI and the intent URI of the program for pkg, or null. */
    private String[] program(String pkg) {
        // Matches COLUMN_CONTENT_ID against the package name and reads only the first matching
        // row.
        try (Cursor c = app.getContentResolver().query(TvContract.PreviewPrograms.CONTENT_URI, null,
                TvContract.PreviewPrograms.COLUMN_CONTENT_ID + "=?", new String[]{pkg}, null)) {
            return c.moveToFirst() ? new String[]{c.getString(c.getColumnIndex(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI)),
                    c.getString(c.getColumnIndex(TvContract.PreviewPrograms.COLUMN_INTENT_URI))} : null;
        }
    }

    /**
     * Scans only the grid's attached children, so a cell scrolled out of view yields null just
     * like a missing one.
     */
    private View cell(MainActivity activity, String pkg) {
        VerticalGridView grid = activity.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder(child);
            // Each bound item is cast to ApkPackageInfo, and the cast throws if the grid holds any
            // other type.
            if (((ApkPackageInfo) holder.getItem()).pkgName.equals(pkg)) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void channelIsCreatedOnceAndAClickTogglesTheAppsProgram() throws Exception {
        install(GAME);
        // Waits until exactly one channel exists and the GAME cell has been laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count(TvContract.Channels.CONTENT_URI) == 1 && cell(activity, GAME) != null);
        // A second MainActivity must not add another channel: after a second of looper time the
        // count is still one.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, count(TvContract.Channels.CONTENT_URI));

        // First click: the server has no icon yet, so it is uploaded and its URL is the poster.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // The poster URL expected for GAME is the server's base URL, then /files/icons/, then the
        // package name.
        String poster = server.baseUrl() + "/files/icons/" + GAME;
        cell(activity, GAME).performClick();
        // The program is written on a network thread and the cell is redrawn after it.
        waitFor(() -> program(GAME) != null && cell(activity, GAME).findViewById(R.id.imgCornerMark).getVisibility() == View.VISIBLE);
        // So far one upload has happened, and the server holds GAME's icon.
        assertEquals(poster, program(GAME)[0]);
        assertEquals(1, server.uploads());
        assertNotNull(server.uploaded(GAME));
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier()); // the upload leaves other connections' checks alone
        // The program's intent URI is parsed back to check that it targets OpenAppActivity and
        // carries GAME in the package extra.
        Intent intent = Intent.parseUri(program(GAME)[1], Intent.URI_INTENT_SCHEME);
        assertEquals(OpenAppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GAME, intent.getStringExtra("package"));
        assertEquals(View.VISIBLE, cell(activity, GAME).findViewById(R.id.imgCornerMark).getVisibility());

        // Second click deletes it.
        cell(activity, GAME).performClick();
        waitFor(() -> program(GAME) == null);
        // The corner mark returns to INVISIBLE once the program is gone.
        assertEquals(View.INVISIBLE, cell(activity, GAME).findViewById(R.id.imgCornerMark).getVisibility());

        // With no URL kept on the device the server is asked again; it has the icon: no upload.
        ChannelViewModel.getInstance().dataSource.stream().filter(i -> i.pkgName.equals(GAME))
                .findFirst().get().setIconUrl(app, null);
        // Without a URL kept on the device, the third click looks the icon up on the server. The
        // upload count staying at 1 shows the existing icon was reused.
        cell(activity, GAME).performClick();
        waitFor(() -> program(GAME) != null);
        assertEquals(poster, program(GAME)[0]);
        assertEquals(1, server.uploads());
    }

    @Test
    public void aDestroyedScreenNoLongerObservesTheAppList() {
        // Reads LiveData's private mObservers map through reflection. ChannelViewModel is reached
        // through getInstance(), so observers left by other tests may exist; the size is recorded
        // first and only the difference is checked.
        SafeIterableMap<?, ?> observers = ReflectionHelpers.getField(ChannelViewModel.getInstance().channelLiveData, "mObservers");
        int before = observers.size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() adds exactly one observer.
        assertEquals(before + 1, observers.size());
        controller.pause().stop().destroy();
        // After destroy the count is back to where it started, so the screen's observer does not
        // outlive it.
        assertEquals(before, observers.size());
    }

    @Test
    public void programIntentLaunchesTheAppAndAMissingAppIsReported() {
        install(GAME);
        // getPkgJumpIntent builds the intent a program carries, and OpenAppActivity turns it into
        // a launch of GAME's main activity.
        Robolectric.buildActivity(OpenAppActivity.class, ApkPackageInfo.getPkgJumpIntent(app, GAME)).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(GAME, GAME + ".Main"), started.getComponent());

        // A program whose app is gone is removed from the channel.
        ChannelUtil.publishProgram(app, 1, Uri.parse("http://x/p.png"), "Gone", "com.gone", new Intent());
        Intent gone = new Intent(app, OpenAppActivity.class).putExtra("package", "com.gone").putExtra("activity", "com.gone.Main");
        ActivityController<OpenAppActivity> controller = Robolectric.buildActivity(OpenAppActivity.class, gone).setup();
        // For the missing app the test expects a toast, no activity start, its program deleted and
        // the activity finishing.
        assertEquals("The application does not exist.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(program("com.gone"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void netflixGoesToMainActivityWhenTheStoredVersionDiffers() {
        // D2421 is the model under which the version check is exercised here.
        ShadowSystemProperties.override("ro.product.model", "D2421");
        install(NETFLIX);
        Intent open = ApkPackageInfo.getPkgJumpIntent(app, NETFLIX);

        // No stored version: a check is queued and Netflix opens.
        Robolectric.buildActivity(OpenAppActivity.class, open).setup();
        // With no version code stored, the intent opens NETFLIX itself and a check is left pending
        // in JobScheduler.
        assertEquals(NETFLIX, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());

        // Once a version code is stored that differs, per the test name, the same intent leads to
        // MainActivity instead of NETFLIX.
        PreferenceStore.setNetflixVersionCode(app, 12345);
        Robolectric.buildActivity(OpenAppActivity.class, open).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
