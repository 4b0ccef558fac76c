/*
 * Robolectric tests of the app's background paths: the boot broadcast that schedules
 * RequestNetflixVersionService, the service storing the served version code through
 * PreferenceStore, and package add and remove broadcasts handled by InstallApkReceiver. They also
 * cover install-session status passed from XapkInstallerService to XapkInstallerUtil, and
 * DownloadActivity's confirmation step. The test instance registers itself on the default EventBus
 * in setUp and collects ApkInstallEvent and ApkDownloadEvent objects into events, which the tests
 * then count. It unregisters in tearDown so an old instance stops collecting. A StandInServer
 * serves an apps.json that lists the NETFLIX package with ver_code 4242.
 */
package com.nortetia.atvchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.media.tv.TvContract;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.leanback.app.GuidedStepSupportFragment;

import com.nortetia.atvchannel.activity.DownloadActivity;
import com.nortetia.atvchannel.model.AppInfo;
import com.nortetia.atvchannel.model.BusEvent;
import com.nortetia.atvchannel.receiver.InstallApkReceiver;
import com.nortetia.atvchannel.service.RequestNetflixVersionService;
import com.nortetia.atvchannel.stubs.StandInServer;
import com.nortetia.atvchannel.stubs.TvProviderStandIn;
import com.nortetia.atvchannel.util.ChannelUtil;
import com.nortetia.atvchannel.util.network.NetworkUtil;
import com.nortetia.atvchannel.util.xapk.XapkInstallerService;
import com.nortetia.atvchannel.util.xapk.XapkInstallerUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One package name is shared by the served apps.json, the installed PackageInfo and the
     * program published in the broadcast test.
     */
    private static final String NETFLIX = "com.netflix.mediaclient";
    private Application app;
    private StandInServer server;
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onInstall(BusEvent.ApkInstallEvent e) { events.add(e); }

    @Subscribe
    public void onDownload(BusEvent.ApkDownloadEvent e) { events.add(e); }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The file goes at apps/all/apps.json under the temp root. Its single entry carries
        // ver_code 4242, the value the boot test expects to be stored.
        File apps = tmp.newFolder("apps", "all");
        Files.writeString(new File(apps, "apps.json").toPath(),
                "[{\"name\":\"Netflix\",\"package\":\"" + NETFLIX + "\",\"ver_code\":4242}]");
        // The server is rooted at the temp root, so the apps folder written above is reachable
        // under its base URL.
        server = StandInServer.start(tmp.getRoot());
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        EventBus.getDefault().register(this);
        // JobIntentService keeps the first test's JobScheduler in a static cache: each boot is a new process
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Without unregistering, this instance would stay on the shared default bus and keep
        // collecting events after its test ends.
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty(NetworkUtil.SERVER_PROPERTY);
    }

    /**
     * A PackageInfo carrying only a package name is enough for the package manager to report
     * NETFLIX as installed.
     */
    private void installNetflix() {
        PackageInfo info = new PackageInfo();
        info.packageName = NETFLIX;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The job the boot receiver queued, run as JobScheduler would (Robolectric keeps the job, not its work). */
    private JobInfo bootAndRunJob() {
        // The broadcast is sent on the application context. Idling the main looper delivers it to
        // the boot receiver, which may schedule the job.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Looks up the pending job with id 1000. Null means the receiver scheduled nothing, and
        // then the service is not run.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        if (job != null) {
            assertEquals(RequestNetflixVersionService.class.getName(), job.getService().getClassName());
            // onHandleWork is called synchronously, so the stored version code can be checked as
            // soon as this helper returns.
            Robolectric.buildService(RequestNetflixVersionService.class).create().get()
                    .onHandleWork(new Intent("BOOT_COMPLETED"));
        }
        return job;
    }

    @Test
    public void bootOnSupportedDeviceStoresServedNetflixVersion() {
        // The model is set to D2421 before boot, and this test expects the job to be scheduled on
        // it.
        ShadowSystemProperties.override("ro.product.model", "D2421");
        installNetflix();
        PreferenceStore.setNetflixVersionCode(app, 7L); // reset by the receiver, or the service would not fetch
        assertNotNull(bootAndRunJob());
        // 4242 is the ver_code written into the served apps.json.
        assertEquals(4242L, PreferenceStore.getNetflixVersionCode(app));
    }

    @Test
    public void bootOnOtherDeviceDoesNothing() {
        // On this model no job is scheduled and the server records no request, so the preset value
        // 7 remains.
        ShadowSystemProperties.override("ro.product.model", "SM-T700");
        installNetflix();
        PreferenceStore.setNetflixVersionCode(app, 7L);
        assertNull(bootAndRunJob());
        assertEquals(7L, PreferenceStore.getNetflixVersionCode(app));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void serviceStoresNothingWithoutNetflix() {
        ShadowSystemProperties.override("ro.product.model", "D2421");
        assertNotNull(bootAndRunJob());
        // Without NETFLIX installed the job still runs but stores nothing, so the code reads 0 and
        // the server sees no request.
        assertEquals(0L, PreferenceStore.getNetflixVersionCode(app));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void offlineSingleStartTriesOnceWithoutRequest() {
        installNetflix();
        // A null active network makes the device look offline to the service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RequestNetflixVersionService service = Robolectric.buildService(RequestNetflixVersionService.class).create().get();
        service.onHandleWork(new Intent());
        // retryCount is read straight from the service's field. A value of 1 with no server
        // request matches a single offline attempt for this start.
        assertEquals(1, service.retryCount);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void packageBroadcastsPostEventsAndRemovalDeletesProgram() {
        // Registers the provider, creates a channel and publishes a NETFLIX program, so the
        // removal broadcast has a program to delete.
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
        ChannelUtil.addChannel(app, "Nebula", "apps", "main");
        ChannelUtil.publishProgram(app, ChannelUtil.channelId, Uri.parse("file:///icon.png"), "Netflix", NETFLIX, new Intent());
        assertTrue(ChannelUtil.isProgramExists(app, NETFLIX));
        // as MainActivity.registerInstallReceiver registers it
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        app.registerReceiver(new InstallApkReceiver(), filter);

        // The package name travels in a package: data URI, which matches the package scheme added
        // to the filter.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + NETFLIX)));
        ShadowLooper.idleMainLooper();
        // Adding the package posts exactly one ApkInstallEvent, not marked as an uninstall, and
        // leaves the program in place.
        assertEquals(1, events.size());
        BusEvent.ApkInstallEvent added = (BusEvent.ApkInstallEvent) events.get(0);
        assertEquals(NETFLIX, added.getSimplePkgName());
        assertFalse(added.isUnInstall);
        assertTrue(ChannelUtil.isProgramExists(app, NETFLIX));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + NETFLIX)));
        ShadowLooper.idleMainLooper();
        // Removing the package posts a second event marked as an uninstall and deletes the
        // program.
        assertEquals(2, events.size());
        assertTrue(((BusEvent.ApkInstallEvent) events.get(1)).isUnInstall);
        assertFalse(ChannelUtil.isProgramExists(app, NETFLIX));
    }

    @Test
    public void sessionStatusReachesInstallerCallback() {
        List<Integer> states = new ArrayList<>();
        // states::add records, in order, each state the util reports.
        XapkInstallerUtil.getInstance().setCallback(states::add);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The util needs an activity from which to start the confirmation screen.
        XapkInstallerUtil.getInstance().setActivity(activity);
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // A pending-user-action status carries the confirmation intent in EXTRA_INTENT. The
        // service is expected to start it from the activity given to the util.
        Intent pending = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm);
        // startCommand with flags 0 and start id 1 runs onStartCommand with the intent passed to
        // buildService.
        Robolectric.buildService(XapkInstallerService.class, pending).create().startCommand(0, 1);
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", shadowOf(activity).getNextStartedActivity().getAction());
        Intent success = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
        Robolectric.buildService(XapkInstallerService.class, success).create().startCommand(0, 2);
        // The callback receives two states in order: 2 after the pending status and 3 after
        // success.
        assertEquals(List.of(2, 3), states);
        // XapkInstallerUtil is used through getInstance(), so its callback and activity are
        // cleared here to keep them out of later tests.
        XapkInstallerUtil.getInstance().setCallback(null);
        XapkInstallerUtil.getInstance().setActivity(null);
    }

    /**
     * Opens DownloadActivity the way a launcher would, checks its question and its two actions,
     * then clicks the action at actionIndex. It expects the activity to finish after posting one
     * ApkDownloadEvent whose isDownload equals expected.
     */
    private void chooseInDownloadActivity(int actionIndex, boolean expected) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo netflix = AppInfo.defaultInfo(launcher).get(0);
        DownloadActivity.start(launcher, netflix);
        // DownloadActivity.start only records an intent on the launcher activity. That intent is
        // replayed here to build the real DownloadActivity.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class, started).setup();
        DownloadActivity activity = controller.get();
        GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
        assertEquals("Do you want to download Netflix?",
                ((TextView) activity.findViewById(androidx.leanback.R.id.guidance_description)).getText().toString());
        // There are exactly two actions; index 0 is the download choice, as
        // downloadChoicePostsDownloadEvent shows.
        assertEquals(2, step.getActions().size());
        step.onGuidedActionClicked(step.getActions().get(actionIndex));
        assertTrue(activity.isFinishing());
        // Events are counted only after the full teardown, so an event posted while the activity
        // is destroyed is counted too.
        controller.pause().stop().destroy();
        assertEquals(1, events.size());
        assertEquals(expected, ((BusEvent.ApkDownloadEvent) events.get(0)).isDownload);
    }

    @Test
    public void downloadChoicePostsDownloadEvent() {
        chooseInDownloadActivity(0, true);
    }

    @Test
    public void confirmationScreenSurvivesRecreation() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadActivity.start(launcher, AppInfo.defaultInfo(launcher).get(0));
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        // Recreation destroys the activity and creates it again from its intent and saved state,
        // and the question text must still be shown afterwards.
        controller.recreate();
        assertEquals("Do you want to download Netflix?", ((TextView) controller.get()
                .findViewById(androidx.leanback.R.id.guidance_description)).getText().toString());
    }
}
