package com.tencent.manager.filemanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.Glide;
import com.tencent.manager.filemanager.databases.DataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the phone's part for the tests: one external storage folder (AppConfig reads it once),
 * the MediaStore stand-in, the user's answer to the permission request, and waiting for the
 * app's pool threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTestCase {

    protected static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    protected Application app;

    @Before
    public void setUpPhone() throws Exception {
        deleteTree(SDCARD);
        new File(SDCARD, "Download").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(SDCARD.toPath());
        // Each test has a new Application, so the database opens anew.
        Field instance = DataBase.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDownPhone() {
        Glide.tearDown();
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Writes a file under external storage, making its folders.
     */
    protected static File putFile(String path, int size) throws IOException {
        File file = new File(SDCARD, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The MediaStore stand-in, which records the files under external storage as it starts.
     */
    protected static void registerMediaStore() {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The home screen, its storage permission granted and its categories shown.
     */
    protected MainActivity startHome() {
        grantStorage();
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        GridView grid = home.findViewById(R.id.class_grid);
        waitFor("the categories", () -> grid.getCount() == 9);
        return home;
    }

    /**
     * A category's list, opened from the home screen's grid.
     */
    protected MainFileItemActivity openCategory(int category) {
        MainActivity home = startHome();
        ((GridView) home.findViewById(R.id.class_grid)).performItemClick(null, category, category);
        return start(MainFileItemActivity.class, shadowOf(home).getNextStartedActivity());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds; the app's pools post their results there.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * The text of the last toast; ToastUtils shows its text in a view of its own.
     */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : texts(toast.getView()).get(0);
    }

    /**
     * The texts of the shown TextViews under a view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The row views a RecyclerView shows, laid out as on a screen.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Opens a row's menu and taps one of its items.
     */
    protected void rowMenu(RecyclerView list, int position, int itemId) {
        row(list, position).findViewById(R.id.right_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(itemId).performClick();
        idle();
    }

    /**
     * Taps a view of the dialog shown last.
     */
    protected static void tapInDialog(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        idle();
    }

    protected static String fileName(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.file_names)).getText().toString();
    }
}
