/*
 * Robolectric tests of the Files screen of MainActivity and of the activities its cells open, on a
 * folder tree that setUp writes under Robolectric's external storage. Tests reach the screen
 * through openStorageRow, which selects the storage fragment and then grants the storage
 * permissions and reports them to MainActivity, and through openMedia, which clicks down into
 * Media; removable volumes are added through the StorageManager shadow. Cells are found by name
 * through the grid's adapter and clicked as the remote would, with idle and waitFor driving the
 * paused main looper between steps. tearDown puts back the statics the app keeps between
 * activities.
 */
package com.nortetia.atvchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.tv.TvContract;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.app.kit.utils.ViewUtil;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.app.kit.views.gridview.EventListener;
import com.nortetia.atvchannel.activity.MainActivity;
import com.nortetia.atvchannel.activity.MusicActivity;
import com.nortetia.atvchannel.activity.PictureActivity;
import com.nortetia.atvchannel.activity.VideoPlayerActivity;
import com.nortetia.atvchannel.fragment.StorageFragment;
import com.nortetia.atvchannel.handler.SystemEventsCenter;
import com.nortetia.atvchannel.model.storage.StorageModel;
import com.nortetia.atvchannel.receiver.USBEventReceiver;
import com.nortetia.atvchannel.stubs.StandInServer;
import com.nortetia.atvchannel.stubs.TvProviderStandIn;
import com.nortetia.atvchannel.util.network.NetworkUtil;
import com.nortetia.atvchannel.view.viewholder.PhotoViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.PreferenceStore;

/**
 * The file browser (menu row 3) on a folder tree made here: external storage holds Media (three
 * images, three songs, a video, an APK) and an empty folder; a USB volume can be mounted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StorageTest {
    private Application app;
    private StandInServer server;
    private File media;
    private MainActivity main;
    /**
     * Set by openStorageRow from MainActivity's storageFragment; grid and breadcrumb read their
     * views from it.
     */
    private StorageFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // An empty data folder, so the server has no files to serve.
        server = StandInServer.start(Files.createTempDirectory("standin").toFile());
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        ShadowSystemProperties.override("ro.product.model", "D2421");
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
        // The one-time channel prompt has been seen: it is not what these tests look at.
        PreferenceStore.putString(app, "channel_prompt_shown", "true");
        File root = Environment.getExternalStorageDirectory();
        media = new File(root, "Media");
        new File(root, "Empty").mkdirs();
        media.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            // Real 40x30 JPEGs written with ImageIO, so the picture views have something to
            // decode.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(media, name));
        }
        for (String name : new String[]{"s1.mp3", "s2.mp3", "s3.mp3", "v.mp4", "app.apk"}) {
            try (FileOutputStream out = new FileOutputStream(new File(media, name))) {
                // The songs, the video and the APK hold only their own names.
                out.write(name.getBytes());
            }
        }
        // Every data source reports a 60000 ms duration and no preparation delay, so the
        // MediaPlayer shadow can prepare and play these text files as songs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        // The app keeps these in statics; a new application in the next test starts from scratch.
        USBEventReceiver.instance = null;
        MyApplication.systemEventsCenter = new SystemEventsCenter();
    }

    /** Opens the storage row; a granted storage permission (request code 1000) loads the grid. */
    private void openStorageRow() {
        // A new activity per test, built through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = main.storageFragment;
        main.leftMenuGrid.setSelectedPosition(main.fragments.indexOf(fragment));
        idle();
        // Index 3 is the Files row on this model, after App Store, FAQ and Channel.
        assertEquals(3, main.fragments.indexOf(fragment));
        assertTrue(fragment.isVisible());
        // Not granted yet: the fragment asked for both storage permissions and shows nothing.
        assertEquals(0, grid().getAdapter().getItemCount());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1000 with grant result 0, which is PERMISSION_GRANTED, is delivered through
        // MainActivity; the wait below requires the grid to fill after it.
        main.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        waitFor(() -> grid().getAdapter().getItemCount() > 0);
    }

    private RecyclerView grid() {
        return fragment.getView().findViewById(R.id.gridView);
    }

    private RecyclerView breadcrumb() {
        // The breadcrumb list is the first child of navigationGridview; its item count is the
        // folder depth below the volume list: 0 at the root, 1 in a volume, 2 in Media.
        return (RecyclerView) ((ViewGroup) fragment.getView().findViewById(R.id.navigationGridview)).getChildAt(0);
    }

    /**
     * One entry per adapter position; a position with no bound view holder, such as one scrolled
     * out of view, gives null, so indexes stay equal to adapter positions.
     */
    private List<String> names(RecyclerView view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null : ((StorageModel) ((ItemBridgeAdapter.ViewHolder) holder).getItem()).name);
        }
        return names;
    }

    /** Focuses and clicks the cell of that name, as the remote's OK does. */
    private void click(String name) throws InterruptedException {
        Thread.sleep(550); // a cell ignores a second click within 500 ms
        int position = names(grid()).indexOf(name);
        assertTrue(name + " in " + names(grid()), position >= 0);
        // The clickable part of a cell is its first child, not the item view itself.
        ViewGroup cell = (ViewGroup) grid().findViewHolderForAdapterPosition(position).itemView;
        View target = cell.getChildAt(0);
        target.requestFocus();
        target.performClick();
        idle();
    }

    /**
     * Up to 1000 rounds of idle plus a 20 ms real sleep; each round runs due main-thread work and
     * moves the looper clock by 200 ms, so the limit is about 20 s real and 200 s looper time,
     * after which the final assert fails without a message.
     */
    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * First runs everything due now, then moves the clock on by 200 ms and runs what became due,
     * such as short posted delays.
     */
    private void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private Intent nextStarted() {
        // Pops the next started Intent; null when nothing was started since the last call.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void rootListsVolumes_foldersPushAndPopTheBreadcrumb() throws Exception {
        // A mounted removable volume backed by a temp folder; the root list names it by that
        // folder's name.
        File usb = Files.createTempDirectory("usb1").toFile();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", usb, "USB drive", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED)
                        .setFsUuid("1234-ABCD").setIsRemovable(true).build());
        openStorageRow();
        // The first read of the mounted volumes comes 3 s after the grid opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> grid().getAdapter().getItemCount() == 2);
        // The internal volume's cell shows sdcard in its second child, while names gives the
        // folder name that click needs.
        assertEquals("sdcard", ((TextView) ((ViewGroup) grid().findViewHolderForAdapterPosition(0).itemView).getChildAt(1)).getText().toString());
        assertEquals(usb.getName(), names(grid()).get(1));

        // Clicked by the external storage folder's own name, the name its model holds.
        click(Environment.getExternalStorageDirectory().getName());
        waitFor(() -> names(grid()).contains("Media"));
        // A volume's folders are listed sorted by name, and entering the volume adds one
        // breadcrumb entry.
        assertEquals(List.of("Empty", "Media"), names(grid()));
        assertEquals(1, breadcrumb().getAdapter().getItemCount());

        click("Empty");
        // An empty folder is not entered: a toast says so and the breadcrumb stays at 1.
        assertEquals(app.getString(R.string.it_is_an_empty_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(1, breadcrumb().getAdapter().getItemCount());

        click("Media");
        waitFor(() -> names(grid()).contains("s1.mp3"));
        assertEquals(2, breadcrumb().getAdapter().getItemCount());
        // Media lists all eight files sorted by name, with images, songs, video and APK mixed, at
        // breadcrumb depth 2.
        assertEquals(List.of("a.jpg", "app.apk", "b.jpg", "c.jpg", "s1.mp3", "s2.mp3", "s3.mp3", "v.mp4"), names(grid()));

        // Back pops one level at a time: from Media to the volume's folders, then to the volume
        // list with an empty breadcrumb.
        main.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> names(grid()).contains("Empty"));
        assertEquals(1, breadcrumb().getAdapter().getItemCount());
        main.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> names(grid()).contains(usb.getName()));
        assertEquals(0, breadcrumb().getAdapter().getItemCount());
    }

    private void openMedia() throws Exception {
        openStorageRow();
        click(Environment.getExternalStorageDirectory().getName());
        waitFor(() -> names(grid()).contains("Media"));
        click("Media");
        waitFor(() -> names(grid()).contains("s1.mp3"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the images as a device does
    public void imageOpensPictureBrowserAtItsPlace_labelFollowsTheSelection() throws Exception {
        openMedia();
        // b.jpg is the second of the three images, so the browser opens at position 1.
        click("b.jpg");
        Intent intent = nextStarted();
        assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
        PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        idle();
        // Only the folder's three images are loaded, not the other five files.
        assertEquals(3, pictures.items.size());
        assertEquals(1, pictures.currentPosition);
        // The label is position + 1 over the count: position 1 of 3 gives 2/3.
        assertEquals("2/3", pictures.pageIndicator.getText().toString());
        // Moving the selection must update the label, both forward and back.
        pictures.gridView.setSelectedPosition(2);
        idle();
        assertEquals("3/3", pictures.pageIndicator.getText().toString());
        pictures.gridView.setSelectedPosition(0);
        idle();
        assertEquals("1/3", pictures.pageIndicator.getText().toString());
    }

    /**
     * The scale is 576/600 = 0.96, which gives 576 wide and 40 x 0.96 = 38.4 high, held as 38 in
     * the expected Size.
     */
    @Test
    public void aWidePictureIsFittedToTheWidthOfItsBound() {
        // 600x40 in a 576x486 bound (a 960x540 screen): the width is over by 4%, the height not at all.
        assertEquals(new Size(576, 38), ViewUtil.selfAdaption(600, 40, 576, 486));
    }

    @Test
    public void musicOpensPlayerOnTheFolderSongs_nextAndPreviousMove() throws Exception {
        openMedia();
        // s2 is the second of three songs: the player gets the folder's songs only, starts at
        // index 1 and is already playing.
        click("s2.mp3");
        Intent intent = nextStarted();
        assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        idle();
        assertEquals(3, music.models.size());
        assertEquals(1, music.currentIndex);
        assertTrue(music.player.isPlaying());
        // Prev and next are children 5 and 6 of the controller and play/pause is child 4; the test
        // depends on that order.
        View prev = music.controllerView.getChildAt(5);
        View next = music.controllerView.getChildAt(6);
        next.performClick();
        idle();
        assertEquals("s3.mp3", music.currentModel.name);
        // Next from the last song wraps to the first: s3, then s1.
        next.performClick();
        idle();
        assertEquals("s1.mp3", music.currentModel.name);
        // Prev from the first song wraps to the last, index 2.
        prev.performClick();
        idle();
        assertEquals(2, music.currentIndex);
        // The carousel has additionalNum positions before the first song, so song i sits at
        // additionalNum + i, here additionalNum + 2.
        assertEquals(music.gridView.additionalNum + 2, music.gridView.getSelectedPosition());
        // A click on a carousel cell plays that song.
        RecyclerView.ViewHolder first = music.gridView.findViewHolderForAdapterPosition(music.gridView.additionalNum);
        first.itemView.performClick();
        idle();
        assertEquals("s1.mp3", music.currentModel.name);
        // Play/pause toggles the player.
        music.controllerView.getChildAt(4).performClick();
        // Toggling from playing must leave the player stopped.
        assertTrue(!music.player.isPlaying());
    }

    @Test
    public void videoOpensPlayerWithItsPath_apkAsksForUnknownSourcesThenInstalls() throws Exception {
        openMedia();
        click("v.mp4");
        Intent video = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // A video starts VideoPlayerActivity with the file's absolute path in the path extra.
        assertEquals(new File(media, "v.mp4").getAbsolutePath(), video.getStringExtra("path"));

        // While the app may not request installs, an APK click opens the unknown-sources settings
        // screen instead.
        click("app.apk");
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted().getAction());
        // Once allowed, the next click, which click delays past the 500 ms guard, hands the APK
        // over for install.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        click("app.apk");
        Intent install = nextStarted();
        assertNotNull(install);
        // The installer gets a content URI of the app's file provider with the package-archive
        // type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.nortetia.atvchannel.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("Media/app.apk"));

        // An APK on a second volume is handed over the same way.
        File usb = Files.createTempDirectory("usb3").toFile();
        Files.writeString(new File(usb, "usbtool.apk").toPath(), "usbtool.apk");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", usb, "USB drive", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED)
                        .setFsUuid("9ABC-DEF0").setIsRemovable(true).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the first read of the volumes
        // Two backs climb from Media to the volume list, where the new volume now shows.
        main.getOnBackPressedDispatcher().onBackPressed();
        main.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> names(grid()).contains(usb.getName()));
        click(usb.getName());
        waitFor(() -> names(grid()).contains("usbtool.apk"));
        click("usbtool.apk");
        install = nextStarted();
        assertEquals("com.nortetia.atvchannel.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("usbtool.apk"));
    }

    @Test
    public void usbAttachRescansVolumes_rootListFollows() throws Exception {
        openStorageRow();
        // Ten seconds of looper time cover the first volume read; only internal storage is listed
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals(1, grid().getAdapter().getItemCount());

        File usb = Files.createTempDirectory("usb2").toFile();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", usb, "USB drive", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED)
                        .setFsUuid("5678-EF01").setIsRemovable(true).build());
        // A USB device with one configuration holding one interface, to ride in the attach
        // broadcast's extra.
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{new UsbInterface(0, 0, "storage", 8, 6, 80)});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, "maker", "stick", "1.0",
                new UsbConfiguration[]{configuration}, "serial", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
        // The broadcast is delivered during idle, and right after it the list is still unchanged.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        assertEquals(1, grid().getAdapter().getItemCount());
        // The new volume shows only after about 3 s more of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> grid().getAdapter().getItemCount() == 2);
        assertEquals(usb.getName(), names(grid()).get(1));
    }

    @Test
    public void volumeChangeInsideAFolderShowsTheRootWithNoPath_observerGoesWithTheView() throws Exception {
        // Two folder levels deep, inside Media.
        openMedia();
        assertEquals(2, breadcrumb().getAdapter().getItemCount());
        File usb = Files.createTempDirectory("usb4").toFile();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", usb, "USB drive", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED)
                        .setFsUuid("4321-DCBA").setIsRemovable(true).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the first read of the volumes
        // A volume change while inside a folder sends the grid back to the volume list and clears
        // the breadcrumb entirely.
        waitFor(() -> names(grid()).contains(usb.getName()));
        assertEquals(0, breadcrumb().getAdapter().getItemCount());

        // Row 4 is About: leaving the Files row must remove its observer from observerForChanged,
        // and coming back to row 3 adds one again.
        main.leftMenuGrid.setSelectedPosition(4);
        idle();
        assertFalse(MyApplication.systemEventsCenter.observerForChanged.hasObservers());
        main.leftMenuGrid.setSelectedPosition(3);
        idle();
        assertTrue(MyApplication.systemEventsCenter.observerForChanged.hasObservers());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the focused cell decodes its image
    public void longPressOnAPhotoIsNoClick() {
        // A bare Activity hosts the cell, so neither the menu nor the storage screen takes part.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoViewHolder.ItemView cell = new PhotoViewHolder.ItemView(activity);
        PhotoViewHolder holder = new PhotoViewHolder(cell);
        // setUp's a.jpg gives the cell a real image to decode.
        holder.setData(new StorageModel(new File(media, "a.jpg")));
        List<String> events = new ArrayList<>();
        holder.setEventListener(new EventListener<StorageModel>() {
            public void onClick(BasePresenterViewHolder h, View v, StorageModel data) { events.add("click"); }
            public void onLongClick(BasePresenterViewHolder h, View v, StorageModel data) { events.add("long press"); }
            public void onFocusChanged(BasePresenterViewHolder h, View v, boolean focus, StorageModel data) { }
        });
        activity.setContentView(cell);
        // Key events go to the focused content view, as the remote delivers them.
        cell.contentView.requestFocus();
        idle();
        cell.contentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // A second of looper time between down and up is longer than the long-press timeout, so
        // the hold counts as a long press; the release that follows must not add a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cell.contentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(List.of("long press"), events);
    }
}
