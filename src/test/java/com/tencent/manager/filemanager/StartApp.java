/*
 * Runs the app from its splash as a phone launch would and records the home screen that results.
 * It may first copy a host folder, named by the storage property, into external storage, then
 * registers the media provider and grants storage. It lets the splash's three-second handoff fire,
 * waits for the nine categories, lays the window out at 1080x1920, prints its visible texts and
 * saves a PNG of it. Native graphics mode lets drawing produce real pixels.
 */
package com.tencent.manager.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.tencent.manager.filemanager.ad.AmazonAdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * The start: runs the app from its launcher as a phone would, prints what the home screen shows
 * and writes a picture of it to target/screens/home.png. -Dstorage=DIR copies a folder into the
 * phone's external storage first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends PhoneTestCase {

    @Test
    public void start() throws Exception {
        String storage = System.getProperty("storage", "");
        if (!storage.isEmpty()) {
            Path from = new File(storage).toPath();
            try (Stream<Path> paths = Files.walk(from)) {
                // Files.walk gives each folder before its contents, so folders exist before files
                // are copied into them. A file already present at the target makes Files.copy
                // throw.
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path to = SDCARD.toPath().resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(path, to);
                    }
                }
            }
        }
        // Registered after the copy so the provider records the copied files.
        registerMediaStore();
        grantStorage();

        AmazonAdActivity splash = Robolectric.buildActivity(AmazonAdActivity.class).setup().get();
        // Advancing the splash's looper by three seconds fires its handoff to the home screen.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash starts the home screen", next);
        MainActivity home = start(MainActivity.class, next);
        GridView grid = home.findViewById(R.id.class_grid);
        waitFor("the home screen's data", () -> grid.getCount() == 9);

        // The window is measured and laid out at an exact phone size first; before layout, views
        // have no size, so they would give no texts and no picture.
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Home screen: " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(9, grid.getCount());
    }
}
