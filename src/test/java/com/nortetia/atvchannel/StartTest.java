/*
 * Robolectric tests of MainActivity's left menu: which rows and fragments it builds for a
 * supported and for an unsupported device model, that selecting a row puts that row's fragment in
 * the container, the one-time channel prompt, and the forwarding of one activity result on the
 * default EventBus. Each test starts a StandInServer on a temp folder and registers
 * TvProviderStandIn, then calls start with a model, which overrides ro.product.model before the
 * activity is built. The controller is kept in a field so that tearDown can take the activity
 * through pause, stop and destroy, and the test object itself is the EventBus subscriber that
 * fills events.
 */
package com.nortetia.atvchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.tv.TvContract;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortetia.atvchannel.activity.MainActivity;
import com.nortetia.atvchannel.fragment.AboutFragment;
import com.nortetia.atvchannel.fragment.ChannelFragment;
import com.nortetia.atvchannel.fragment.DiscoveryFragment;
import com.nortetia.atvchannel.fragment.FAQFragment;
import com.nortetia.atvchannel.fragment.StorageFragment;
import com.nortetia.atvchannel.model.BusEvent;
import com.nortetia.atvchannel.stubs.StandInServer;
import com.nortetia.atvchannel.stubs.TvProviderStandIn;
import com.nortetia.atvchannel.util.network.NetworkUtil;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity: its menu rows, the screen each row opens, and what it forwards (native graphics, as the start example, for the screens' images). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Filled only by onEvent while this object is registered.
     */
    public final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("data"));
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        // The default bus is a static singleton; unregistering keeps this instance from receiving
        // events once its test is over.
        EventBus.getDefault().unregister(this);
        // Null when a test has already destroyed its activity itself.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * EventBus delivers on the posting thread by default, here the thread that calls
     * onActivityResult, so events is filled before that call returns.
     */
    @Subscribe
    public void onEvent(BusEvent.ActivityResultEvent event) {
        events.add(event);
    }

    /**
     * Overrides the model before the activity is built, since the rows differ by model; 100 ms of
     * looper time then lets posted startup work run.
     */
    private MainActivity start(String model) {
        ShadowSystemProperties.override("ro.product.model", model);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    private static List<String> rowTexts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        // Only attached rows are read, so the equality checks also require every row to be laid
        // out.
        for (int i = 0; i < activity.leftMenuGrid.getChildCount(); i++) {
            texts.add(((TextView) activity.leftMenuGrid.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return texts;
    }

    private static List<Class<?>> fragmentClasses(MainActivity activity) {
        List<Class<?>> classes = new ArrayList<>();
        for (Fragment f : activity.fragments) classes.add(f.getClass());
        return classes;
    }

    /**
     * For each row in turn, the fragment in fragment_container must be the very instance stored at
     * that index, and the row's view must be marked selected.
     */
    @Test
    public void supportedDeviceShowsEveryRowAndEachRowOpensItsScreen() {
        MainActivity activity = start("D2421");
        assertEquals(Arrays.asList("App Store", "FAQ", "Channel", "Files", "About"), rowTexts(activity));
        assertEquals(Arrays.<Class<?>>asList(DiscoveryFragment.class, FAQFragment.class, ChannelFragment.class,
                StorageFragment.class, AboutFragment.class), fragmentClasses(activity));
        for (int row = 0; row < 5; row++) {
            activity.leftMenuGrid.setSelectedPosition(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertSame("row " + row, activity.fragments.get(row), shown);
            assertTrue(activity.leftMenuGrid.getChildAt(row).isSelected());
        }
    }

    /**
     * Without the App Store and FAQ rows the list starts at Channel, and that first fragment is
     * shown with no row selected by the test.
     */
    @Test
    public void unsupportedDeviceHasNoStoreOrFaqRow() {
        MainActivity activity = start("SM-T220");
        assertEquals(Arrays.asList("Channel", "Files", "About"), rowTexts(activity));
        assertEquals(Arrays.<Class<?>>asList(ChannelFragment.class, StorageFragment.class, AboutFragment.class),
                fragmentClasses(activity));
        assertSame(activity.fragments.get(0), activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void firstStartOnSupportedDeviceShowsTheChannelPromptOnce() {
        MainActivity activity = start("D2421");
        // The prompt comes after startup work, so a second of looper time is given before looking
        // for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        androidx.appcompat.app.AlertDialog shown = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.channel_prompt),
                ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        controller.pause().stop().destroy();
        controller = null;
        // Forgets the first start's dialog, so only dialogs from the second start are examined.
        ShadowDialog.reset();
        // This runs in the same application, so whatever the first start stored to mark the prompt
        // as seen is still present.
        start("D2421");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Other dialogs may be shown; the check is only that none of them is an AlertDialog, which
        // the prompt was.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof androidx.appcompat.app.AlertDialog);
        }
    }

    @Test
    public void resultCode2555IsForwardedOnEventBus() {
        MainActivity activity = start("SM-T220");
        // Registered after start, so nothing posted during startup is counted.
        EventBus.getDefault().register(this);
        Intent data = new Intent("x");
        // The neighbouring code 2554 must not be forwarded, showing the match on 2555 is exact.
        activity.onActivityResult(2554, Activity.RESULT_OK, data);
        assertEquals(0, events.size());
        activity.onActivityResult(2555, Activity.RESULT_OK, data);
        BusEvent.ActivityResultEvent event = (BusEvent.ActivityResultEvent) events.get(0);
        assertEquals(2555, event.requestCode);
        // The event carries the same Intent instance that was passed in.
        assertSame(data, event.data);
    }
}
