/*
 * Drives the splash and home screens under Robolectric and checks what each user action opens or
 * shows. It covers the splash's timed and button handoff, the answers to the storage permission
 * request, the category grid, the drawer rows, the settings dialog and search over MediaStore
 * rows. Each test starts the home screen in one of two ways: through answerPermission, which feeds
 * a chosen grant or denial into the RxPermissions request fragment, or through startHome, which
 * grants storage first and waits for the nine categories. The app's pool threads post their
 * results to the main looper, so assertions come after idle or waitFor calls that run that looper
 * until the screen shows the result. Tests that search or list files write those files and
 * register the media provider before the home screen starts.
 */
package com.tencent.manager.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.manager.filemanager.ad.AmazonAdActivity;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.databases.DataBase;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.filemanagertask.ClassListEntity;
import com.tencent.manager.filemanager.mainloads.SettingDialog;
import com.tencent.manager.filemanager.searchdata.SearchEntity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The splash, the home screen and what opens from it.
 */
public class HomeScreenTest extends PhoneTestCase {

    /**
     * The user's answer to the permission request the home screen makes as it starts.
     */
    private MainActivity answerPermission(boolean granted, boolean askAgain) {
        // The activity is started first so that its request fragment exists. The grant is applied
        // before the answer is delivered, so the app's own permission check agrees with that
        // answer.
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (granted) {
            grantStorage();
        }
        // A denial with no rationale (askAgain false) is how Android reports "never ask again". A
        // denial with a rationale allowed is a plain refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgain);
        // This relies on RxPermissions having added its fragment under this tag while the activity
        // started. Without that fragment the lookup gives null and the next call throws.
        RxPermissions.RequestFragment fragment =
                (RxPermissions.RequestFragment) home.getFragmentManager().findFragmentByTag("RxPermissions");
        // Calling the fragment's callback by hand delivers the user's answer without any system
        // dialog.
        fragment.onRequestPermissionsResult(42, new String[]{permission},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs what the answer posts, such as the toast, the dialog or the start of loading.
        idle();
        return home;
    }

    @Test
    public void theSplashOpensTheHomeScreenAfterThreeSecondsOrFromItsButton() {
        // setup() takes the splash through create, start and resume, which schedules its delayed
        // handoff.
        AmazonAdActivity splash = Robolectric.buildActivity(AmazonAdActivity.class).setup().get();
        // At 2900 ms nothing has started yet. The next 200 ms bring the clock to 3100 ms, past the
        // three-second handoff.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent timeout = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), timeout.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Starting the home screen from the timeout intent shows that intent is usable. An empty
        // "AdConnect" log shows the timed path writes nothing under that tag.
        start(MainActivity.class, timeout);
        assertTrue(ShadowLog.getLogsForTag("AdConnect").isEmpty());

        // A second splash checks the button path: the click starts the home screen at once and
        // writes exactly one "AdConnect" log line.
        AmazonAdActivity again = Robolectric.buildActivity(AmazonAdActivity.class).setup().get();
        again.findViewById(R.id.ama_btn).performClick();
        start(MainActivity.class, shadowOf(again).getNextStartedActivity());
        assertEquals(1, ShadowLog.getLogsForTag("AdConnect").size());
    }

    @Test
    public void grantingStorageMakesTheAppFolderAndShowsRealFigures() {
        MainActivity home = answerPermission(true, false);
        GridView grid = home.findViewById(R.id.class_grid);
        // The categories are loaded on a pool thread. The app folder from AppConfig must exist by
        // the time all nine categories are shown.
        waitFor("the categories", () -> grid.getCount() == 9);
        assertTrue(new File(AppConfig.getFileSavePath()).isDirectory());

        TextView storage = home.findViewById(R.id.storage_text);
        waitFor("the storage bar", () -> storage.getText().length() > 0);
        // The expected figures come from the real disk that holds target/sdcard, so they are read
        // here rather than fixed.
        long total = SDCARD.getTotalSpace();
        assertTrue(storage.getText().toString().endsWith(" of " + Util.bytes2kb(total) + " Used"));
        ProgressBar bar = home.findViewById(R.id.storage_progress);
        // The bar uses a 0..1000 scale, so it shows tenths of a percent. For example, 40 GB used
        // of 100 GB gives 400. The tolerance of 5 allows for the disk changing between the app's
        // reading and this one.
        assertEquals(1000, bar.getMax());
        long used = total - SDCARD.getFreeSpace();
        assertEquals(used * 1000.0 / total, bar.getProgress(), 5);
    }

    @Test
    public void denyingStorageToastsAndNeverAskingAgainOffersSettings() throws Exception {
        // Denied with a rationale allowed: only the no_sd_card toast appears, with no categories
        // and no dialog.
        MainActivity home = answerPermission(false, true);
        assertEquals(app.getString(R.string.no_sd_card), latestToast());
        // Sleeping before idling gives any background load time to post. That way the empty grid
        // means nothing was loaded, not that loading is unfinished.
        Thread.sleep(300);
        idle();
        assertEquals(0, ((GridView) home.findViewById(R.id.class_grid)).getCount());
        assertNull(ShadowDialog.getLatestDialog());

        // Denied with no rationale: this home screen toasts request_sd_card and shows a dialog,
        // and clicking its positive button must not throw.
        answerPermission(false, false);
        assertEquals(app.getString(R.string.request_sd_card), latestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aCategoryOpensItsListWithItsEntityAndDrawerRow() {
        MainActivity home = startHome();
        GridView grid = home.findViewById(R.id.class_grid);
        assertEquals("Documents", ((ClassListEntity) grid.getItemAtPosition(3)).classListName);
        // The click passes a null view; only the position and id reach the app's listener.
        grid.performItemClick(null, 3, 3);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MainFileItemActivity.class.getName(), intent.getComponent().getClassName());
        ClassListEntity entity = (ClassListEntity) intent.getSerializableExtra("class_entity");
        assertEquals(Util.FileType.DOC, entity.fileType);
        // The Documents category queries the general files table, not a media-specific one.
        assertEquals(MediaStore.Files.getContentUri("external").toString(), entity.fileUriForIntent);
        // The index extra is 9 even though the grid position is 3.
        assertEquals(9, intent.getIntExtra("indexposition", -1));

        // Position 7 carries an entity flagged as a collection and an empty URI string instead of
        // a content URI.
        grid.performItemClick(null, 7, 7);
        entity = (ClassListEntity) shadowOf(home).getNextStartedActivity().getSerializableExtra("class_entity");
        assertTrue(entity.isColletion);
        assertEquals("", entity.fileUriForIntent);
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        MainActivity home = startHome();
        RecyclerView menu = home.findViewById(R.id.left_menu_view);
        // The drawer rows are filled in later, so the count of 19 is waited for.
        waitFor("the drawer rows", () -> menu.getAdapter().getItemCount() == 19);

        // row() lays the list out at 1080x1920 on each call so a view holder exists for the
        // position. A position outside that area would give null here.
        row(menu, 16).performClick();
        assertEquals(FileListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(menu, 18).performClick();
        assertEquals(StoreDataActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Row 14 sends its own index, 14, and an entity flagged for deletion.
        row(menu, 14).performClick();
        Intent bin = shadowOf(home).getNextStartedActivity();
        assertEquals(14, bin.getIntExtra("indexposition", -1));
        assertTrue(((ClassListEntity) bin.getSerializableExtra("class_entity")).isDelete);
        row(menu, 3).performClick();
        assertEquals("Clean Success", latestToast());
        row(menu, 4).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        // Row 5 starts no activity.
        row(menu, 5).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        // After checkActivities(true), an intent that no activity resolves makes startActivity
        // throw, which leads row 1 to the "No Application Found" toast.
        shadowOf(app).checkActivities(true);
        row(menu, 1).performClick();
        assertEquals("No Application Found", latestToast());
    }

    @Test
    public void settingsListsFourRowsAndItsHomeButtonClosesIt() {
        // Threads alive before the test, used at the end to tell which pool threads this test
        // created.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity home = startHome();
        home.findViewById(R.id.main_settings).performClick();
        SettingDialog dialog = (SettingDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.setting_list);
        // The settings adapter is attached after the dialog appears, so the test waits for it.
        waitFor("the settings rows", () -> rows.getAdapter() != null);
        assertEquals(4, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
        rows.performItemClick(null, 2, 2);
        assertEquals("Clean Success", latestToast());
        shadowOf(app).checkActivities(true);
        // Row 0 again: its market link worked before, but now no activity resolves it, so it
        // toasts instead.
        rows.performItemClick(null, 0, 0);
        assertEquals("No Application Found", latestToast());
        dialog.findViewById(R.id.go_home).performClick();
        assertFalse(dialog.isShowing());
        // Executors' default factory names its threads "pool-N-thread-M". This waits until every
        // such thread created during the test has ended, failing after ten seconds.
        waitFor("the idle load threads to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("pool-") && !before.contains(thread)));
    }

    @Test
    public void searchEverywhereFindsMediaStoreRowsOnceEach() {
        putFile0("DCIM/Holiday.jpg");
        putFile0("Documents/holiday-plan.pdf");
        putFile0("Download/holiday.zip");
        putFile0("Music/song.mp3");
        // The media provider records the files that exist when it is created, so it is registered
        // after they are written.
        registerMediaStore();
        MainActivity home = startHome();
        home.findViewById(R.id.search_view).performClick();
        TextView key = home.findViewById(R.id.edit_texts);
        RecyclerView results = home.findViewById(R.id.search_list);

        key.setText("HOLI");
        // "HOLI" matches three of the four files whatever their case. The adapter holds one more
        // item than those three rows.
        waitFor("the results", () -> results.isShown() && results.getAdapter().getItemCount() == 4);
        List<Integer> kinds = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SearchEntity entity = (SearchEntity) searchRows(home).get(i);
            kinds.add(entity.itemType);
            // Each match starts at 0 and ends at 4, the length of "HOLI", because each name starts
            // with the key.
            assertEquals(0, entity.searchKeyBeginPosition);
            assertEquals(4, entity.searchKeyEndPosition);
        }
        // The rows arrive in no fixed order, so their item types are sorted before comparing. The
        // three matches have three different item types.
        kinds.sort(null);
        assertEquals(List.of(0, 3, 5), kinds);

        key.setText("nothing");
        // With no match the adapter still holds one item.
        waitFor("no results", () -> results.getAdapter().getItemCount() == 1);

        home.findViewById(R.id.search_backs).performClick();
        idle();
        assertFalse(results.isShown());
    }

    @Test
    public void searchEverywhereShowsTheRowsOfTheLastKeyTyped() throws Exception {
        // The 300 names matching "h" make that search slow enough to still be running when "ho" is
        // typed.
        for (int i = 0; i < 300; i++) {
            putFile("DCIM/h" + i + ".jpg", 1);
        }
        putFile("DCIM/hox.jpg", 1);
        registerMediaStore();
        MainActivity home = startHome();
        home.findViewById(R.id.search_view).performClick();
        TextView key = home.findViewById(R.id.edit_texts);
        RecyclerView results = home.findViewById(R.id.search_list);
        key.setText("h");
        key.setText("ho");
        waitFor("one result", () -> results.isShown() && results.getAdapter().getItemCount() == 2);
        // Sleeping and idling lets the stale "h" search finish and post. The list must still hold
        // only hox.jpg, the row for the last key.
        Thread.sleep(500);
        idle();
        assertEquals("hox.jpg", ((SearchEntity) searchRows(home).get(0)).fileName);
        assertEquals(2, results.getAdapter().getItemCount());
    }

    @Test
    public void aFavouriteFoundEverywhereIsUnfavouritedFromItsRow() throws Exception {
        putFile("Documents/report.pdf", 10);
        registerMediaStore();
        // Category 3 is Documents. The report is favourited from its row menu there, then
        // unfavourited from its search row, which should empty the collection table.
        RecyclerView documents = openCategory(3).findViewById(R.id.file_list);
        waitFor("the document", () -> documents.getAdapter().getItemCount() == 2);
        rowMenu(documents, 0, R.id.menu_shouc);
        MainActivity home = startHome();
        home.findViewById(R.id.search_view).performClick();
        ((TextView) home.findViewById(R.id.edit_texts)).setText("report");
        RecyclerView results = home.findViewById(R.id.search_list);
        waitFor("the result", () -> results.isShown() && results.getAdapter().getItemCount() == 2);
        rowMenu(results, 0, R.id.menu_shouc);
        assertTrue(DataBase.getInstance().getCollectionTable().getAllCollectionData().isEmpty());
    }

    /**
     * Writes a 10-byte file and turns an IOException into a test failure, so callers need not
     * declare it.
     */
    private static void putFile0(String path) {
        try {
            putFile(path, 10);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads MainActivity's private mSearchData list by reflection. If that field is renamed, this
     * throws an AssertionError.
     */
    private static List<?> searchRows(Activity home) {
        try {
            java.lang.reflect.Field field = MainActivity.class.getDeclaredField("mSearchData");
            field.setAccessible(true);
            return (List<?>) field.get(home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
