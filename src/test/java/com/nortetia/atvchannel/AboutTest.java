/*
 * Robolectric tests of MainActivity's About page. Each test overrides device system properties,
 * starts the activity against a StandInServer serving a temporary folder and a TvProviderStandIn
 * provider, selects the last left-menu row and inspects the About fragment's views. The QR image
 * is checked by decoding its bitmap pixels with ZXing. Asynchronous results, such as the
 * latest-version lookup, are awaited by polling while draining the main looper. setUp publishes
 * the server's base URL under NetworkUtil.SERVER_PROPERTY before any activity is built.
 */
package com.nortetia.atvchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.tv.TvContract;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nortetia.atvchannel.activity.MainActivity;
import com.nortetia.atvchannel.model.BusEvent;
import com.nortetia.atvchannel.stubs.StandInServer;
import com.nortetia.atvchannel.stubs.TvProviderStandIn;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The About row: version, feedback QR code, phone-state tip and the latest-version check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AboutTest {
    /**
     * JUnit deletes this folder after each test, so files written under data do not reach the next
     * test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View about;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        // The latest-version test rewrites apps/all/apps.json under this folder while the server
        // runs, and it expects each click to see the current contents.
        server = StandInServer.start(data);
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        // Registers the provider class under the TvContract authority, so channel and program
        // queries resolve against it during activity setup.
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        // controller stays null if a test fails before openAbout builds the activity, so the
        // lifecycle is wound down only when an activity exists.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Starts MainActivity as the launcher does and opens its last row, About. */
    private void openAbout(String model) {
        // The model has to be overridden before setup(), because the activity is created and laid
        // out inside this method.
        ShadowSystemProperties.override("ro.product.model", model);
        // Launched with ACTION_MAIN and an explicit component, as a launcher would. setup() drives
        // create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        activity = controller.get();
        // The last index of fragments is the About row, per this method's doc. Selecting it in
        // code stands in for a D-pad move.
        activity.leftMenuGrid.setSelectedPosition(activity.fragments.size() - 1);
        // Advancing the main looper by 100 ms lets posted and delayed fragment changes run before
        // the fragment's view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        about = activity.aboutFragment.getView();
    }

    /**
     * Copies the ImageView's bitmap pixels as ARGB ints, binarizes them and decodes a QR code.
     * decode throws when it finds no code, and that fails the test.
     */
    private String qrText() throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // With a stride of w the rows are copied back to back, so pixels[y * w + x] is the pixel
        // at (x, y).
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private int tipVisibility() {
        // layout03 is the view whose visibility the permission tests below use as the phone-state
        // tip.
        return about.findViewById(R.id.layout03).getVisibility();
    }

    /**
     * Polls up to 800 times with 25 ms sleeps, about 20 seconds in all. It idles the main looper
     * each time so callbacks posted from background threads are delivered. It fails if the
     * condition is still false after that.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void supportedDeviceShowsVersionAndQrWithSerialAndVersion() throws Exception {
        // Two serial and two version properties are set. The expected QR text joins them with
        // commas: serials as SN42,PSN and versions as 7.1,PV.
        ShadowSystemProperties.override("persist.sys.nebula.os.sn", "SN42");
        ShadowSystemProperties.override("persist.sys.nebula.os.version", "7.1");
        ShadowSystemProperties.override("persist.sys.nebula.projector.os.sn", "PSN");
        ShadowSystemProperties.override("persist.sys.nebula.projector.os.version", "PV");
        openAbout("D2421");
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        // The cc value is taken from the JVM's default locale at run time, so the expectation
        // follows whatever locale the tests run under.
        assertEquals("https://appstore.example/v1/feedback?sn=SN42,PSN&ver=7.1,PV&cc=" + Locale.getDefault().getCountry(), qrText());
    }

    @Test
    public void withoutSerialOrVersionTheQrFallsBackToModelAndZero() throws Exception {
        // With ro.serialno empty, the expected serial is Build.MODEL followed by a run of zeros,
        // and the expected version is 0.
        ShadowSystemProperties.override("ro.serialno", "");
        openAbout("D2421");
        assertEquals("https://appstore.example/v1/feedback?sn=" + Build.MODEL + "00000000000&ver=0&cc="
                + Locale.getDefault().getCountry(), qrText());
    }

    @Test
    public void tipAsksForPhoneStateUntilGrantedAndTheGrantReloads() {
        openAbout("D2421");
        // The permission has not been granted yet, so the tip shows.
        assertEquals(View.VISIBLE, tipVisibility());
        about.findViewById(R.id.btnReqPermission).performClick();
        // The click must request the permission with code 1201, and the result callback below is
        // delivered with that same code.
        assertEquals(1201, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granting the permission and posting AysStatus are not enough to hide the tip: it stays
        // visible until the permission result callback arrives.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EventBus.getDefault().post(new BusEvent.AysStatus(false));
        assertEquals(View.VISIBLE, tipVisibility());
        // A grant result of 0 equals PackageManager.PERMISSION_GRANTED. Idling afterwards lets the
        // reload the callback triggers run before the tip is checked.
        activity.onRequestPermissionsResult(1201, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, tipVisibility());
    }

    @Test
    public void unsupportedDeviceShowsTheIconAndHidesTheTip() {
        openAbout("SM-T220");
        ImageView image = about.findViewById(R.id.imageView);
        // getCreatedFromResId tells which resource the drawable came from, which shows the
        // launcher icon took the place of the QR code.
        assertEquals(R.mipmap.ic_launcher, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, tipVisibility());
        // On this model tv_title is hidden as well.
        assertEquals(View.INVISIBLE, about.findViewById(R.id.tv_title).getVisibility());
    }

    @Test
    public void latestVersionCheckOpensTheStoreOrSaysItIsTheLatest() throws Exception {
        // The app list is served from apps/all/apps.json under data. With ver_code 2 the check
        // opens the store page; with 1 it reports the latest version.
        File apps = new File(data, "apps/all/apps.json");
        apps.getParentFile().mkdirs();
        Files.writeString(apps.toPath(), "[{\"name\":\"ATV\",\"package\":\"com.nortetia.atvchannel\",\"ver_code\":2}]");
        openAbout("D2421");
        View button = about.findViewById(R.id.btnLatestVer);
        button.performClick();
        // The check completes off the main thread, so the test polls until an activity start has
        // been queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("https://play.google.com/store/apps/details?id=com.nortetia.atvchannel",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        // Rewriting the file between clicks shows that each click queries the server again and
        // does not reuse the first answer.
        Files.writeString(apps.toPath(), "[{\"name\":\"ATV\",\"package\":\"com.nortetia.atvchannel\",\"ver_code\":1}]");
        // Reset so that the wait below matches only a toast raised by the second click.
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("It is the latest version", ShadowToast.getTextOfLatestToast());
    }
}
