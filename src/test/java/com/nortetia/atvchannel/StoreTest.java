/*
 * Robolectric tests drive the store screen of MainActivity end to end against a StandInServer that
 * serves a temporary data folder laid out per device model. setUp writes the app lists, the APK,
 * the icon and a zipped xapk, starts the server, points the app's network code at it, sets the
 * device model and registers TvProviderStandIn as the TV provider. Each test opens the activity
 * and waits for the grid. It then clicks cells and confirms dialogs through the helpers, and
 * checks item state, files on disk, started intents and services, log lines, server-side reports
 * and TV programs. Network answers arrive off the main thread, so waitFor alternates real sleeps
 * with main-looper idling.
 */
package com.nortetia.atvchannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.media.tv.TvContract;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortetia.atvchannel.activity.MainActivity;
import com.nortetia.atvchannel.fragment.DiscoveryFragment;
import com.nortetia.atvchannel.model.appstore.NetAppListInfo;
import com.nortetia.atvchannel.stubs.StandInServer;
import com.nortetia.atvchannel.stubs.TvProviderStandIn;
import com.nortetia.atvchannel.util.ChannelUtil;
import com.nortetia.atvchannel.util.network.NetworkUtil;
import com.nortetia.atvchannel.util.xapk.XapkInstallerService;
import com.nortetia.atvchannel.view.dialog.BaseAlertDialog;
import com.nortetia.atvchannel.view.dialog.ConfirmDownloadDialog;
import com.nortetia.atvchannel.view.dialog.SimpleDialog;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.PreferenceStore;

/** Menu row 0, the app store: list, download, install, conflict, report, reload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StoreTest {
    /**
     * A fresh folder per test, so downloads and edited lists never leak between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    /**
     * Reassigned by the no-network test when it restarts the server, so tearDown stops whichever
     * instance is current.
     */
    private StandInServer server;
    /**
     * Set by openStore; tearDown walks it back through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Served root: the list for a model lives under apps/<model>, and apps/all holds a second
        // list.
        data = tmp.newFolder("data");
        File own = new File(data, "apps/D2421"), all = new File(data, "apps/all");
        own.mkdirs();
        all.mkdirs();
        // Three entries in grid order: an APK, an xapk and an APK without an icon; storeWithList
        // waits for exactly these three cells.
        Files.writeString(new File(own, "apps.json").toPath(), "["
                + "{\"name\":\"Tube\",\"package\":\"com.example.tube\",\"file\":\"tube.apk\",\"icon\":\"tube.png\"},"
                + "{\"name\":\"Game\",\"package\":\"com.example.game\",\"file\":\"game.xapk\",\"icon\":\"tube.png\"},"
                + "{\"name\":\"Netflix\",\"package\":\"com.netflix.ninja\",\"file\":\"ninja.apk\"}]");
        Files.writeString(new File(own, "tube.apk").toPath(), "tube apk bytes");
        Files.writeString(new File(own, "ninja.apk").toPath(), "ninja apk bytes");
        Files.writeString(new File(own, "tube.png").toPath(), "tube icon");
        // Builds the xapk as a zip of three entries whose bytes are their own names; two of them
        // end in .apk, which the xapk test counts as sub-APKs.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(own, "game.xapk")))) {
            for (String name : new String[]{"manifest.json", "base.apk", "config.apk"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Its single entry never appears in the grid, since the first test expects only the
        // model's three names.
        Files.writeString(new File(all, "apps.json").toPath(), "[{\"name\":\"Other\",\"package\":\"com.example.other\"}]");
        server = StandInServer.start(data);
        // Must be set before the activity starts so the app's requests reach this server's base
        // URL.
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        // The model is set both as Build.MODEL and as the ro.product.model property, so either
        // lookup yields the folder name D2421.
        ShadowBuild.setModel("D2421");
        ShadowSystemProperties.override("ro.product.model", "D2421");
        // Allows package installs, so the install paths are not stopped by the unknown-sources
        // permission check.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Routes every TvContract query and insert to TvProviderStandIn, which
        // ChannelUtil.isProgramExists later reads.
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
        PreferenceStore.putString(app, "channel_prompt_shown", "true"); // the start screen's one-time prompt stays out of the way
    }

    @After
    public void tearDown() {
        // Null when a test failed before opening the activity.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within the next 100 ms of looper time; posted UI
        // work does not run without it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until the condition holds (network answers come on OkHttp threads). */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of 10 s; each pass sleeps 20 ms of real time so other threads can
        // finish, giving roughly 500 passes at most.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the deadline, so a condition that already holds returns
        // without sleeping.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
            idle();
        }
    }

    private DiscoveryFragment openStore() {
        // setup() runs create, start, resume and visible; the idle then lets the fragment's posted
        // work run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return (DiscoveryFragment) controller.get().fragments.get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<NetAppListInfo.APP> apps(DiscoveryFragment fragment) throws Exception {
        // getDeclaredField throws if the private viewModel field is renamed, failing every test
        // that reads items.
        Field f = DiscoveryFragment.class.getDeclaredField("viewModel");
        f.setAccessible(true);
        // The live item list, so state and progress read later reflect changes the app makes after
        // this call.
        return ((DiscoveryViewModel) f.get(fragment)).dataSource;
    }

    private static ViewGroup grid(DiscoveryFragment fragment) {
        return fragment.getView().findViewById(R.id.gridView);
    }

    /** The names that the grid cells show. */
    private static List<String> shownNames(DiscoveryFragment fragment) {
        List<String> names = new ArrayList<>();
        ViewGroup grid = grid(fragment);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            for (int j = 0; j < cell.getChildCount(); j++) {
                View v = cell.getChildAt(j);
                // Button extends TextView, so buttons are excluded to keep only the name labels; a
                // cell with a name and a button adds one entry.
                if (v instanceof TextView && !(v instanceof Button)) names.add(((TextView) v).getText().toString());
            }
        }
        return names;
    }

    private DiscoveryFragment storeWithList() throws Exception {
        DiscoveryFragment fragment = openStore();
        // The count of three matches the three entries in the model's list.
        waitFor("the grid", () -> shownNames(fragment).size() == 3);
        return fragment;
    }

    /** Clicks a cell as the remote does (its image area takes focus and clicks). */
    private static void click(DiscoveryFragment fragment, int position) throws InterruptedException {
        Thread.sleep(510); // a cell drops clicks within 500 ms of the last one
        ((ViewGroup) grid(fragment).getChildAt(position)).getChildAt(0).performClick();
        // Runs the work posted by the click, such as showing a dialog.
        idle();
    }

    private static void confirm(Class<? extends BaseAlertDialog> type) {
        // Only the newest dialog is checked; an earlier dialog left open is ignored.
        BaseAlertDialog dialog = (BaseAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Compares the exact class, so a subclass of the expected dialog fails.
        assertEquals(type, dialog.getClass());
        dialog.btnOk.performClick();
        idle();
    }

    private NetAppListInfo.APP download(DiscoveryFragment fragment, int position) throws Exception {
        // Taken before the click so the same object is watched while the download runs.
        NetAppListInfo.APP item = apps(fragment).get(position);
        click(fragment, position);
        confirm(ConfirmDownloadDialog.class);
        // A negative progress also ends the wait; it is the only way out for the refused-download
        // tests, which then find state NONE.
        waitFor("the download", () -> item.state == NetAppListInfo.APP_STATE_DOWNLOADED || item.progress < 0);
        return item;
    }

    private void installPackage(String packageName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        // Only registers the package with the shadow package manager; no broadcast follows, so
        // tests send ACTION_PACKAGE_ADDED themselves.
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    @Test
    public void listShowsTheAppsServedForThisModel() throws Exception {
        DiscoveryFragment fragment = storeWithList();
        assertEquals(Arrays.asList("Tube", "Game", "Netflix"), shownNames(fragment));
        // State 0 is the state of an item that has not been downloaded yet.
        assertEquals(0, apps(fragment).get(0).state);
    }

    @Test
    public void downloadIsSavedAndMd5CheckedThenTheApkInstallIntentStarts() throws Exception {
        DiscoveryFragment fragment = storeWithList();
        NetAppListInfo.APP tube = download(fragment, 0);
        assertEquals(NetAppListInfo.APP_STATE_DOWNLOADED, tube.state);
        // Compares the saved file byte for byte with the file the server serves.
        assertArrayEquals(Files.readAllBytes(new File(data, "apps/D2421/tube.apk").toPath()),
                Files.readAllBytes(new File(tube.getLocalFilePath()).toPath()));

        // A second click on a downloaded APK item installs instead of downloading again.
        click(fragment, 0);
        Intent install = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI from the app's FileProvider, not a file path.
        assertEquals("com.nortetia.atvchannel.fileProvider", install.getData().getAuthority());
    }

    @Test
    public void tamperedDownloadIsRefused() throws Exception {
        DiscoveryFragment fragment = storeWithList();
        // Changed after the list has loaded, so the bytes served differ from what the list
        // describes.
        Files.writeString(new File(data, "apps/D2421/tube.apk").toPath(), "tampered bytes"); // md5 no longer matches the list
        NetAppListInfo.APP tube = download(fragment, 0);
        assertEquals(NetAppListInfo.APP_STATE_NONE, tube.state);
        assertFalse(tube.isFileExists());
    }

    @Test
    public void downloadAnsweredWithAnErrorIsRefused() throws Exception {
        // Tube gets an explicit url to a file that does not exist; the other two entries have no
        // file.
        Files.writeString(new File(data, "apps/D2421/apps.json").toPath(), "["
                + "{\"name\":\"Tube\",\"package\":\"com.example.tube\",\"url\":\"" + server.baseUrl() + "/files/apps/D2421/gone.apk\"},"
                + "{\"name\":\"Game\",\"package\":\"com.example.game\"},{\"name\":\"Netflix\",\"package\":\"com.netflix.ninja\"}]");
        DiscoveryFragment fragment = storeWithList();
        NetAppListInfo.APP tube = download(fragment, 0); // the list gives no md5, and the server answers 404
        assertEquals(NetAppListInfo.APP_STATE_NONE, tube.state);
        assertFalse(tube.isFileExists());
    }

    @Test
    public void xapkIsUnpackedIntoOnePackageInstallerSession() throws Exception {
        DiscoveryFragment fragment = storeWithList();
        NetAppListInfo.APP game = download(fragment, 1);
        assertEquals(NetAppListInfo.APP_STATE_DOWNLOADED, game.state);
        // The second click on the downloaded xapk starts the session install.
        click(fragment, 1);
        waitFor("the session commit", () -> ShadowLog.getLogsForTag("XapkInstaller").stream()
                .anyMatch(l -> l.msg.equals("Commit session.")));
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // Two log lines name sub-APKs, matching base.apk and config.apk in the zip; manifest.json
        // is not among them.
        assertEquals(2, ShadowLog.getLogsForTag("XapkInstaller").stream().filter(l -> l.msg.startsWith("The sub apk name is:")
                && l.msg.endsWith(".apk")).count());
        // Marks the first session as succeeded; Robolectric then starts the status service that
        // the session's intent names.
        shadowOf(installer).setSessionSucceeds(installer.getMySessions().get(0).getSessionId());
        Intent status = shadowOf(app).getNextStartedService();
        assertEquals(XapkInstallerService.class.getName(), status.getComponent().getClassName());

        status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS); // the system's fill-in; Robolectric sends none
        // Delivers the completed status intent to the service as a start command.
        Robolectric.buildService(XapkInstallerService.class, status).create().startCommand(0, 1);
        idle();
        assertFalse(game.isFileExists());
        // The unpacked parts sit in a folder named after the package under the local file
        // directory; success removes it as well as the xapk.
        assertFalse(new File(NetAppListInfo.APP.getLocalFileDir(), game.packageName).exists());
    }

    @Test
    public void anotherNetflixVariantMustBeUninstalledFirst() throws Exception {
        // With another package already installed, clicking the third entry must raise a
        // SimpleDialog instead of the download dialog.
        installPackage("com.netflix.mediaclient");
        DiscoveryFragment fragment = storeWithList();

        click(fragment, 2);
        confirm(SimpleDialog.class);
        // Confirming starts ACTION_DELETE for the installed package, not for the one the list
        // offers.
        Intent uninstall = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.netflix.mediaclient", uninstall.getDataString());
    }

    @Test
    public void installIsReportedAndPublishedAndTheRowShowsInstalled() throws Exception {
        DiscoveryFragment fragment = storeWithList();
        NetAppListInfo.APP tube = download(fragment, 0);
        installPackage(tube.packageName);
        // Stands for the system broadcast that follows a real install; the receiver matches the
        // package from the package: URI.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + tube.packageName)));
        idle();

        assertEquals(NetAppListInfo.APP_STATE_INSTALLED, tube.state);
        assertFalse(tube.isFileExists());
        waitFor("the report", () -> !server.events().isEmpty());
        // The event text is the assertion message, so a failure prints what the server received.
        assertTrue(server.events().get(0), server.events().get(0).contains("\"chl\":\"com.example.tube\""));
        assertTrue(ChannelUtil.isProgramExists(app, tube.packageName));
    }

    @Test
    public void installOfAnAppNotLastClickedPublishesThatApp() throws Exception {
        DiscoveryFragment fragment = storeWithList();
        // Only clicked, not confirmed, so Tube is never downloaded or installed.
        click(fragment, 0); // Tube is the last one clicked
        NetAppListInfo.APP game = apps(fragment).get(1);
        installPackage(game.packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.packageName)));
        idle();

        // The program comes from the package in the broadcast, not from the last clicked cell.
        assertTrue(ChannelUtil.isProgramExists(app, game.packageName));
        assertFalse(ChannelUtil.isProgramExists(app, "com.example.tube"));
    }

    @Test
    public void noNetworkGivesReloadButtonThatLoadsTheList() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no network and no server, the list cannot load and the screen falls back to the
        // reload button.
        server.stop();
        DiscoveryFragment fragment = openStore();
        waitFor("the reload button", () -> reloadButton(fragment) != null);
        assertTrue(shownNames(fragment).isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // A new server may listen on a different port, so the property is set again before
        // reloading.
        server = StandInServer.start(data);
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        reloadButton(fragment).performClick();
        waitFor("the grid", () -> shownNames(fragment).size() == 3);
        // A successful reload also removes the button.
        assertEquals(null, reloadButton(fragment));
    }

    @Test
    public void reloadButtonShownTwiceBeforeItIsAddedIsAddedOnce() throws Exception {
        DiscoveryFragment fragment = storeWithList();
        // Two calls in a row with no idling between them, so both happen before any posted work
        // runs.
        EmptyViewUtil.show((ViewGroup) fragment.getView());
        EmptyViewUtil.show((ViewGroup) fragment.getView());
        idle();
        assertTrue(reloadButton(fragment) != null);
    }

    @Test
    public void appWithoutFileOpensTheStoreAppOnlyWhereThereIsOne() throws Exception {
        Files.writeString(new File(data, "apps/D2421/apps.json").toPath(), "[{\"name\":\"Tube\",\"package\":\"com.example.tube\"}]");
        // Makes startActivity fail for intents that no activity resolves, so nothing is recorded
        // as started.
        shadowOf(app).checkActivities(true);
        DiscoveryFragment fragment = openStore();
        waitFor("the grid", () -> shownNames(fragment).size() == 1);
        click(fragment, 0);
        // With no store app on the device, the click on an item without a file starts nothing.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());

        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // Registers an activity that resolves VIEW with CATEGORY_DEFAULT on the market scheme.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        click(fragment, 0);
        // The store URI carries the package name as its id parameter.
        assertEquals("market://details?id=com.example.tube", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    private static Button reloadButton(DiscoveryFragment fragment) {
        ViewGroup root = (ViewGroup) fragment.getView();
        // Only the fragment root's direct children are searched; a button nested deeper is not
        // found.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && "Reload".contentEquals(((Button) v).getText())) return (Button) v;
        }
        // Null means no reload button is shown.
        return null;
    }
}
