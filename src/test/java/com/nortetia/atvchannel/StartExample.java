/*
 * Runs the app once the way a launcher would and records, for each menu row, the visible texts and
 * a picture of the screen; it only looks and asserts nothing, so it fails only on an exception.
 * Before MainActivity is built it starts the server on the repository's data folder, registers
 * TvProviderStandIn for the TV provider authority, and writes four small files under external
 * storage. Each row is then selected, given time to settle, walked for its texts and drawn into a
 * bitmap.
 */
package com.nortetia.atvchannel;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.tv.TvContract;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.nortetia.atvchannel.activity.MainActivity;
import com.nortetia.atvchannel.stubs.StandInServer;
import com.nortetia.atvchannel.stubs.TvProviderStandIn;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start example: does the host's part (the stand-in server from stubs/ with its data folder
 * stubs/data, the TV system's provider, a Nebula device model, granted storage permissions and a
 * small folder tree on external storage), launches MainActivity through the
 * launcher intent, prints each menu row with the texts of the screen it opens and saves a PNG of
 * each screen to app/target/start/. Run: mvn -B -ntp test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // The relative path resolves against the working directory, which the class comment's
        // app/target/start places in the app module, so the data folder is one level up;
        // getCanonicalFile removes the .. part.
        StandInServer server = StandInServer.start(new File("../stubs/data").getCanonicalFile());
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        ShadowSystemProperties.override("ro.product.model", "D2421");
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        // Each file holds its own relative name as content: enough for the Files row to list it,
        // though none is a real image, song, video or package.
        for (String name : new String[]{"Pictures/beach.png", "Music/song.mp3", "Movies/clip.mp4", "Download/app.apk"}) {
            File file = new File(storage, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
        }
        File out = new File("target/start");
        out.mkdirs();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            VerticalGridView menu = activity.leftMenuGrid;
            // One pass per fragment; the menu rows are taken to match the fragments list in both
            // order and count.
            for (int row = 0; row < activity.fragments.size(); row++) {
                menu.setSelectedPosition(row);
                // About 2 s of real time, as 20 rounds of 100 ms, each also running what the main
                // looper has pending, so network results and layout settle before the screen is
                // read.
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper();
                }
                View root = activity.getWindow().getDecorView();
                StringBuilder texts = new StringBuilder();
                // Texts come from the fragment container only, so the menu labels are not repeated
                // in the screen's text.
                collectTexts(activity.fragmentContainer, texts);
                // With the menu text trimmed by textOf, a line reads like row 1 [FAQ]: FAQFragment
                // shows [...] [...].
                System.out.println("row " + row + " " + textOf(menu.getChildAt(row)) + ": "
                        + activity.fragments.get(row).getClass().getSimpleName() + " shows" + texts);
                // The decor view was laid out by setup, so its size is the window size that the
                // @Config qualifiers give; at mdpi one dp is one pixel.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream stream = new FileOutputStream(new File(out, "row-" + row + ".png"))) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
            }
            System.out.println("screens saved in " + out.getAbsolutePath());
        } finally {
            // The server is stopped even when a row throws.
            server.stop();
        }
    }

    /**
     * Collects the view's texts and trims the leading space, so a row whose only text is FAQ gives
     * [FAQ].
     */
    private static String textOf(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString().trim();
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with all its children, so
     * hidden or gone parts never appear, and a null view, as getChildAt returns past the last
     * child, is ignored. Each non-empty TextView, subclasses such as Button included, adds a space
     * and its text in brackets.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
