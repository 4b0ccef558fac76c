/*
 * Robolectric tests of the FAQ screen of MainActivity and its picture and video previews, run
 * against a local StandInServer whose data folder each test fills as it needs. setUp fixes the
 * device model first, then replaces MyApplication.faqManager, and points NetworkUtil at the server
 * through a system property that tearDown clears again. Most tests open menu row 1, poll with
 * waitFor until the tab and question grids fill, and read titles through texts. Others call
 * FaqNetworkUtil, FileStorageUtil, VideoThumbnails and VideoPreviewCache directly and check the
 * files they leave in the app's files folder.
 */
package com.nortetia.atvchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

import com.nortetia.atvchannel.activity.MainActivity;
import com.nortetia.atvchannel.activity.PicPreviewActivity;
import com.nortetia.atvchannel.activity.VideoPlayerActivity;
import com.nortetia.atvchannel.handler.FaqManager;
import com.nortetia.atvchannel.handler.FaqNetworkUtil;
import com.nortetia.atvchannel.model.faq.QuestionDetailInfo;
import com.nortetia.atvchannel.stubs.StandInServer;
import com.nortetia.atvchannel.util.FileStorageUtil;
import com.nortetia.atvchannel.util.VideoPreviewCache;
import com.nortetia.atvchannel.util.network.NetworkUtil;
import com.nortetia.atvchannel.view.faqview.PicPreviewView;
import com.nortetia.atvchannel.view.faqview.QuestionDetailView;
import com.nortetia.atvchannel.view.faqview.VideoPreviewView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import unnamed.VideoThumbnails;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class FaqTest {
    /**
     * URL that the seeded FAQ data gives the first Channel question, as the click test asserts;
     * thumbnail and preview cache files are derived from it.
     */
    private static final String SEED_VIDEO = "http://faq-server.example/files/faq/media/channel_add.mp4";

    /**
     * A fresh folder for each test; its data subfolder is given to StandInServer, so files a test
     * writes there, such as faq/.../2.json, are what the server serves.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Application app;
    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Overridden before the FaqManager below is built; the folder the newer-version test
        // writes into carries the same model in its name.
        ShadowSystemProperties.override("ro.product.model", "D2421");
        MyApplication.faqManager = new FaqManager(app); // as on a device, where the model is set before the app starts
        data = temp.newFolder("data");
        // Each test gets its own server on its empty folder, and the property is how NetworkUtil
        // learns the server's base URL.
        server = StandInServer.start(data);
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
    }

    /**
     * Stops the server and removes the property, so nothing set here carries into a later test.
     */
    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(NetworkUtil.SERVER_PROPERTY);
    }

    /**
     * Polls the condition up to 800 times. Each round sleeps 25 ms of real time so background work
     * such as network calls can progress, then advances the paused main looper by 50 ms so posted
     * callbacks run. The limit is about 20 s of real time and 40 s of looper time, after which the
     * final check fails with the message timed out.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens menu row 1 (FAQ) of MainActivity. */
    private MainActivity openFaq() throws InterruptedException {
        // setup() runs create, start and resume so the menu exists; selecting position 1 swaps in
        // the FAQ screen, whose tabs fill later, hence the wait.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.leftMenuGrid.setSelectedPosition(1);
        waitFor(() -> tabs(activity).size() > 0);
        return activity;
    }

    /**
     * Reads one title per attached child. A QuestionDetailView gives its tvTitle; any other child
     * must be a ViewGroup whose first child is a TextView, as a tab cell is, or the cast throws.
     * Only children laid out now are read, so items scrolled out of the grid are missing from the
     * list.
     */
    private static List<String> texts(ViewGroup grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            texts.add(String.valueOf(child instanceof QuestionDetailView ? ((QuestionDetailView) child).tvTitle.getText()
                    : ((TextView) ((ViewGroup) child).getChildAt(0)).getText()));
        }
        return texts;
    }

    private static List<String> tabs(MainActivity activity) {
        HorizontalGridView tabs = activity.findViewById(R.id.horizontalGridView);
        // The tab grid does not exist until the FAQ screen is inflated; returning an empty list
        // then lets waitFor keep polling instead of failing on null.
        return tabs == null ? new ArrayList<>() : texts(tabs);
    }

    private static List<String> questions(MainActivity activity) {
        return texts((VerticalGridView) activity.findViewById(R.id.verticalGridView));
    }

    private void selectTab(MainActivity activity, int index) throws InterruptedException {
        ((HorizontalGridView) activity.findViewById(R.id.horizontalGridView)).setSelectedPosition(index);
        // Only 500 ms of looper time is advanced, with no real sleep, so the tab switch and the
        // refreshed question list must be completed by main-thread work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Matches the exact title with contentEquals on each attached child, every one cast to
     * QuestionDetailView; a question that is off screen or absent ends the test with an
     * AssertionError.
     */
    private static QuestionDetailView question(MainActivity activity, String title) {
        VerticalGridView list = activity.findViewById(R.id.verticalGridView);
        for (int i = 0; i < list.getChildCount(); i++) {
            QuestionDetailView view = (QuestionDetailView) list.getChildAt(i);
            if (title.contentEquals(view.tvTitle.getText())) return view;
        }
        throw new AssertionError("no question " + title);
    }

    private File faqFile() {
        // Where the app keeps the FAQ data it shows; tests read this file, write a broken copy to
        // it, or check that it is absent.
        return new File(app.getFilesDir(), "ota/faq.json");
    }

    /**
     * With an empty server folder the screen shows the seeded data: four tabs, two questions on
     * the first tab, and a User Data tab built from device information, emails and telephone. The
     * emails are expected joined by a newline. The last check shows that the POST to
     * fetch-rom-upgrade is still made even though the server has no newer file.
     */
    @Test
    public void seedGivesTheTabsAndEachTabItsQuestions() throws Exception {
        MainActivity activity = openFaq();
        assertEquals(Arrays.asList("Channel", "App Store", "Files", "User Data"), tabs(activity));
        assertEquals(Arrays.asList("How do I add apps to the home screen channel?",
                "Why is the channel row missing from the home screen?"), questions(activity));
        selectTab(activity, 1);
        assertEquals("How do I install an app?", questions(activity).get(0));
        selectTab(activity, 3);
        assertEquals(Arrays.asList("Device information", "Email", "Telephone"), questions(activity));
        String device = question(activity, "Device information").tvContent.getText().toString();
        assertTrue(device, device.startsWith("Device Name : Capsule II"));
        assertEquals("support@nebula.example\nsupport-mea@nebula.example",
                question(activity, "Email").tvContent.getText().toString());
        assertTrue(server.requests().contains("POST /v1/display/upgrade/rom/fetch-rom-upgrade"));
    }

    @Test
    public void newerServerVersionReplacesTheFileAndTheList() throws Exception {
        // The server answers GET /files/faq/<folder>/2.json from this file, as the request check
        // below shows; the test name takes version 2 to be newer than the seed, so the app
        // downloads it.
        File dir = new File(data, "faq/NEBULA_D2421_FAQ");
        dir.mkdirs();
        String newer = "{\"faq\":[{\"questionType\":\"Updates\",\"questionInfo\":[{\"question\":\"Is this the new file?\",\"answer\":\"Yes\"}]}],"
                + "\"tel\":[],\"email\":{\"overall\":\"new@nebula.example\"}}";
        Files.write(new File(dir, "2.json").toPath(), newer.getBytes(StandardCharsets.UTF_8));
        MainActivity activity = openFaq();
        // The first tab changes from the seed's Channel to Updates only after the download has
        // replaced the file, so the wait keys on that change.
        waitFor(() -> tabs(activity).get(0).equals("Updates"));
        // The User Data tab is still appended after the file's own question types.
        assertEquals(Arrays.asList("Updates", "User Data"), tabs(activity));
        assertEquals(Arrays.asList("Is this the new file?"), questions(activity));
        // The stored file must equal the served body byte for byte.
        assertEquals(newer, new String(Files.readAllBytes(faqFile().toPath()), StandardCharsets.UTF_8));
        assertTrue(server.requests().contains("GET /files/faq/NEBULA_D2421_FAQ/2.json"));

        // A download whose MD5 does not match leaves the file in place.
        AtomicReference<String> failure = new AtomicReference<>();
        // Downloads the same file again into the same folder, this time with an MD5 that differs
        // from the file's. The callback result is collected in an AtomicReference that waitFor
        // polls.
        FaqNetworkUtil.downLoadFile(server.baseUrl() + "/files/faq/NEBULA_D2421_FAQ/2.json", faqFile().getParent(),
                "faq.json", "0123456789abcdef0123456789abcdef", 3, new FaqNetworkUtil.ProgressCallBack() {
                    public void onProgress(Call call, Object obj, long total, long progress) {}
                    public void onSuccess(Call call, Object file, Object obj) { failure.set("saved"); }
                    public void onFailure(Call call, String msg, Object obj) { failure.set(msg); }
                });
        waitFor(() -> failure.get() != null);
        // A rejected checksum must reach onFailure with a message naming MD5; had onSuccess run,
        // the value would be saved and this check would fail.
        assertTrue(failure.get(), failure.get().contains("MD5"));
        assertEquals(newer, new String(Files.readAllBytes(faqFile().toPath()), StandardCharsets.UTF_8));
        // Listing the folder proves that no partial or temporary download is left beside faq.json.
        assertEquals(Arrays.asList("faq.json"), Arrays.asList(faqFile().getParentFile().list()));
    }

    @Test
    public void seedCopyThatFailsPartWayLeavesNoFileAndIsCopiedAgain() throws Exception {
        // The parent folder is made first, so the stream is the only thing that can fail.
        faqFile().getParentFile().mkdirs();
        // The stream holds the 8 bytes of {"faq":[ . The first read sees available() at 8 and
        // returns them, and the next read sees 0 and throws, so readInputStream fails after part
        // of the file is written.
        FileStorageUtil.readInputStream(faqFile().getPath(), new FilterInputStream(new ByteArrayInputStream("{\"faq\":[".getBytes(StandardCharsets.UTF_8))) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (available() == 0) throw new IOException("disk error"); // fails after the first part
                return super.read(b, off, len);
            }
        });
        // readInputStream is expected to delete the half-written file; the FAQ screen then still
        // gets the seed's Channel tab from a new copy.
        assertFalse(faqFile().exists());
        assertEquals("Channel", tabs(openFaq()).get(0));
    }

    @Test
    public void videoQuestionOpensThePlayerAndPictureQuestionThePreview() throws Exception {
        // A cached thumbnail lets the video preview finish loading without a network.
        File thumb = VideoThumbnails.getThumbnailFile(app, SEED_VIDEO);
        // A single byte is written, not a decodable image.
        Files.write(thumb.toPath(), new byte[]{1});
        MainActivity activity = openFaq();
        // A video question starts VideoPlayerActivity straight away, with the video's URL in the
        // url extra.
        question(activity, "How do I add apps to the home screen channel?").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SEED_VIDEO, started.getStringExtra("url"));

        QuestionDetailView picture = question(activity, "Why is the channel row missing from the home screen?");
        picture.performClick(); // not loaded yet: the click reloads the picture instead
        // getNextStartedActivity returns null when nothing was started, which is what the first
        // click must leave.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        new PicPreviewView.CustomControllerListener(picture.gifView).onFinalImageSet("id", null, null); // Fresco's "loaded"
        picture.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), started.getComponent().getClassName());
        // The picture's URL travels in the pic extra.
        assertEquals("http://faq-server.example/files/faq/media/channel_settings.png", started.getStringExtra("pic"));
    }

    @Test
    public void videosOnOneServerGetTheirOwnThumbnails() {
        // Thumbnail files depend on the whole URL and not only on the host, so two videos on the
        // same server must not share one file.
        assertNotEquals(VideoThumbnails.getThumbnailFile(app, SEED_VIDEO),
                VideoThumbnails.getThumbnailFile(app, "http://faq-server.example/files/faq/media/channel_remove.mp4"));
    }

    @Test
    public void previewWithoutNetworkShowsNoNetwork() throws Exception {
        // With no active network the app must see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, PicPreviewActivity.class).putExtra("pic", server.baseUrl() + "/files/missing.png");
        PicPreviewActivity activity = Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();
        // The progress bar going away marks the end of loading; after that only the message text
        // is visible and the button stays gone.
        waitFor(() -> activity.previewView.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.previewView.textView.getVisibility());
        assertEquals(View.GONE, activity.previewView.button.getVisibility());
    }

    @Test
    public void playerWithNeitherUrlNorPathTakesKeys() {
        // Built with neither a url nor a path extra.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // OK pressed and released on a player with nothing to play must leave the activity open.
        assertFalse(player.isFinishing());
    }

    @Test
    public void thumbnailOfTheItemBoundBeforeIsDroppedWhenItEndsLate() throws Exception {
        // Background AsyncTask work is collected in loads instead of being run, so the test
        // decides when the earlier load finishes.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        QuestionDetailInfo before = new QuestionDetailInfo("Before", "");
        before.video = "http://other.example/before.mp4";
        QuestionDetailInfo now = new QuestionDetailInfo("Now", "");
        now.video = SEED_VIDEO;
        // An 8x8 JPEG at the thumbnail path of now makes that item cached; before has no file, so
        // only its load goes to the background.
        try (FileOutputStream out = new FileOutputStream(VideoThumbnails.getThumbnailFile(app, SEED_VIDEO))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        VideoPreviewView preview = new VideoPreviewView(app);
        preview.setData(before); // not cached: read in the background
        preview.setData(now); // cached: shown at once
        // The load for before ends only now, after now has been bound; the test expects its result
        // to be dropped.
        loads.forEach(Runnable::run);
        // Runs the main-thread completion of each task that has just run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(now.isLoadCompleted());
        // Child 3 of the preview is taken as the thumbnail view; a drawable there shows the
        // current item's image was kept.
        assertNotNull(((ImageView) preview.getChildAt(3)).getDrawable());
    }

    @Test
    public void previewCacheHasAFilePerVideo_noFrameLeavesNoFile() throws Exception {
        // The server has no file for this video, so no frame can be taken: the callback receives
        // null and no cache file is created, while each video still maps to its own path.
        String video = "http://faq-server.example/files/faq/media/channel_other.mp4";
        File thumb = VideoPreviewCache.getOutputMediaFile(app, video);
        assertNotEquals(VideoPreviewCache.getOutputMediaFile(app, SEED_VIDEO), thumb);
        List<File> results = new ArrayList<>();
        VideoPreviewCache.getImageForVideo(app, video, results::add);
        waitFor(() -> !results.isEmpty());
        assertEquals(null, results.get(0));
        assertFalse(thumb.exists());
    }
}
