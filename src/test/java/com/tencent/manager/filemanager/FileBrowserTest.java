/*
 * Tests FileListActivity over folders and files made under SDCARD, starting at
 * AppConfig.DEFAULTBASEPATH. The start folder already holds Download before any file is put, so
 * every count includes it. The rows and position helpers scroll each index into view before
 * reading it, because RecyclerView binds only visible rows. Counts are matched against
 * getItemCount minus the one extra last item. The tests cover listing with dot names hidden,
 * scroll positions across folder changes, creating and renaming, soft deletes through the recycle
 * bin, the row menu, the home button and search.
 */
package com.tencent.manager.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.fileexplorer.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file browser over folders the tests make in external storage.
 */
public class FileBrowserTest extends PhoneTestCase {

    /**
     * open() sets both fields, and every test calls open() before using them.
     */
    private FileListActivity browser;
    private RecyclerView list;

    private void open() {
        browser = start(FileListActivity.class, new Intent(app, FileListActivity.class));
        list = browser.findViewById(R.id.file_list);
    }

    private List<String> rows(int count) {
        // Waits for count + 1 items, the rows plus the extra one, then scrolls to each row so it
        // is bound before its name is read.
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count + 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            names.add(fileName(list, i));
        }
        return names;
    }

    private int position(String name) {
        // Searches for the name without assuming any order, stopping before the extra last item.
        // The AssertionError fails the test with the missing name.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            list.scrollToPosition(i);
            if (name.equals(fileName(list, i))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void listsFoldersWithTheirCountsAndLeavesDotFilesOut() throws Exception {
        putFile("Music/a.mp3", 1);
        putFile("Music/b.mp3", 1);
        putFile("Music/.cache", 1);
        new File(SDCARD, "Music/Old").mkdirs();
        // .secret and Music/.cache are dot names, so neither is listed and .cache is left out of
        // Music's counts.
        putFile(".secret", 1);
        putFile("notes.txt", 1);
        open();
        assertEquals(AppConfig.DEFAULTBASEPATH, ((TextView) browser.findViewById(R.id.title_text)).getText().toString());
        // The 3 rows are Download, Music and notes.txt.
        List<String> names = rows(3);
        assertTrue(names.containsAll(List.of("Download", "Music", "notes.txt")));
        TextView counts = row(list, position("Music")).findViewById(R.id.dir_number_or_file_time);
        // Old is the one folder, and a.mp3 and b.mp3 are the two files.
        assertEquals("1 folders, 2 files", counts.getText().toString());
    }

    @Test
    public void enteringAFolderAndGoingBackRestoresTheScrollPosition() throws Exception {
        // 40 folders plus Download give 41 rows, so 42 items.
        for (int i = 0; i < 40; i++) {
            putFile("dir" + i + "/inner.txt", 1);
        }
        open();
        waitFor("the folders", () -> list.getAdapter().getItemCount() == 42);
        list.scrollToPosition(35);
        row(list, 35);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Records the first visible row before entering the folder, so the return to the parent
        // can be checked.
        int first = layout.findFirstVisibleItemPosition();
        assertTrue(first > 0);
        String folder = fileName(list, 35);
        // Tapping a folder opens it: its one file is listed and the title ends with the folder's
        // name.
        row(list, 35).performClick();
        assertEquals(List.of("inner.txt"), rows(1));
        assertTrue(((TextView) browser.findViewById(R.id.title_text)).getText().toString().endsWith(folder));

        // Back returns to the parent at the saved first visible row. A second back at the start
        // folder finishes the activity.
        browser.onBackPressed();
        waitFor("the start folder", () -> list.getAdapter().getItemCount() == 42);
        row(list, first);
        assertEquals(first, layout.findFirstVisibleItemPosition());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aChangeInTheFolderKeepsItsPlaceAndTheNextFolderOpensAtItsTop() throws Exception {
        // 30 top-level files plus sub and Download give 32 rows.
        for (int i = 0; i < 30; i++) {
            putFile("f" + i + ".txt", 1);
            putFile("sub/g" + i + ".txt", 1);
        }
        open();
        rows(32);
        list.scrollToPosition(31);
        row(list, 31);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        assertTrue(first > 0);
        // Creating the folder "new" adds a row, giving 34 items, and the first visible row stays
        // where it was.
        browser.findViewById(R.id.add_file).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.begin_crate_dir).performClick();
        ((TextView) create.findViewById(R.id.edit_texts)).setText("new");
        create.findViewById(R.id.create_text).performClick();
        waitFor("the new folder", () -> list.getAdapter().getItemCount() == 34);
        row(list, first);
        assertEquals(first, layout.findFirstVisibleItemPosition());

        // Opening a different folder starts at its top: 30 files, 31 items, first visible row 0.
        browser.openFileOrDir(Util.GetFileInfo(new File(SDCARD, "sub"), false));
        waitFor("the folder's files", () -> list.getAdapter().getItemCount() == 31);
        row(list, 0);
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void createsFoldersAndTextFilesAndRefusesEmptyOrTakenNames() throws Exception {
        open();
        // At first only Download is listed.
        rows(1);
        browser.findViewById(R.id.add_file).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        TextView name = create.findViewById(R.id.edit_texts);
        create.findViewById(R.id.begin_crate_dir).performClick();
        // An empty name is refused, and so is the name of the existing Download folder.
        create.findViewById(R.id.create_text).performClick();
        assertEquals("Folder Name Cannot be empty", latestToast());
        name.setText("Download");
        create.findViewById(R.id.create_text).performClick();
        assertEquals("Folder Name already exists", latestToast());
        name.setText("Photos");
        create.findViewById(R.id.create_text).performClick();
        assertTrue(new File(SDCARD, "Photos").isDirectory());
        // After a successful creation the create dialog closes, one AdConnect log is written, and
        // another dialog is showing.
        assertFalse(create.isShowing());
        assertEquals(1, ShadowLog.getLogsForTag("AdConnect").size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rows(2).contains("Photos"));

        browser.findViewById(R.id.add_file).performClick();
        // The same dialog object is used again, so its views stay valid after add_file is tapped a
        // second time.
        create.findViewById(R.id.begin_crate_file).performClick();
        name.setText("todo");
        create.findViewById(R.id.create_text).performClick();
        assertTrue(new File(SDCARD, "todo.txt").isFile());
        assertTrue(rows(3).contains("todo.txt"));
        browser.findViewById(R.id.add_file).performClick();
        create.findViewById(R.id.begin_crate_file).performClick();
        name.setText("todo");
        create.findViewById(R.id.create_text).performClick();
        assertEquals("File Name already exists", latestToast());
    }

    @Test
    public void aFolderShownAfterAVideoHasNoPlayMark() throws Exception {
        putFile("Clips/clip.mp4", 1);
        open();
        rows(2);
        row(list, position("Clips")).performClick();
        assertEquals(List.of("clip.mp4"), rows(1));
        // The video row shows the play mark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.video_play_icons).getVisibility());
        browser.onBackPressed();
        rows(2);
        // After going back, neither folder row, Clips or Download, keeps the play mark from the
        // reused video row.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.video_play_icons).getVisibility());
        }
    }

    @Test
    public void renamingAFileKeepsItsSuffix() throws Exception {
        putFile("report.txt", 5);
        putFile("data.xyz", 5);
        open();
        rows(3);
        // Renaming keeps the suffix, so "summary" becomes summary.txt and report.txt is gone.
        rowMenu(list, position("report.txt"), R.id.menu_rename);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_texts)).setText("summary");
        tapInDialog(R.id.renames_text);
        assertEquals("Rename Success", latestToast());
        assertTrue(new File(SDCARD, "summary.txt").isFile());
        assertFalse(new File(SDCARD, "report.txt").exists());
        // waitFor calls rows(3) again until the new name is listed.
        waitFor("the new name", () -> rows(3).contains("summary.txt"));

        // An unknown suffix such as .xyz is kept in the same way.
        rowMenu(list, position("data.xyz"), R.id.menu_rename);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_texts)).setText("table");
        tapInDialog(R.id.renames_text);
        assertTrue(new File(SDCARD, "table.xyz").isFile());
    }

    @Test
    public void aDeletedFileHidesAsADotFileUntilRestoredOrDeletedForGood() throws Exception {
        File notes = putFile("notes.txt", 5);
        // A soft delete in the browser renames notes.txt to .notes.txt in the same folder, and as
        // a dot file it drops out of the list.
        File hidden = new File(SDCARD, ".notes.txt");
        open();
        rows(2);
        rowMenu(list, position("notes.txt"), R.id.menu_delete);
        tapInDialog(R.id.oks);
        assertFalse(notes.exists());
        assertTrue(hidden.exists());
        assertEquals(List.of("Download"), rows(1));

        // Position 8 in the home grid is the recycle bin.
        MainFileItemActivity binActivity = openCategory(8);
        RecyclerView bin = binActivity.findViewById(R.id.file_list);
        // The bin holds one row plus the extra item, and restoring that row brings notes.txt back
        // on disk.
        waitFor("the bin", () -> bin.getAdapter().getItemCount() == 2);
        rowMenu(bin, 0, R.id.reset_data);
        assertTrue(notes.exists());
        // The home screen made the app's own folder.
        assertTrue(rows(3).contains("notes.txt"));

        // A second delete, then a delete for good from the bin, removes the hidden copy as well
        // and empties the bin.
        rowMenu(list, position("notes.txt"), R.id.menu_delete);
        tapInDialog(R.id.oks);
        waitFor("the bin", () -> bin.getAdapter().getItemCount() == 2);
        rowMenu(bin, 0, R.id.menu_delete_data);
        tapInDialog(R.id.oks);
        assertEquals("Delete Success", latestToast());
        assertFalse(hidden.exists());
        waitFor("an empty bin", binActivity.findViewById(R.id.empty_view)::isShown);
    }

    @Test
    public void theRowMenuOpensSharesAndShowsProperties() throws Exception {
        // The 3000-byte size is checked in properties as 2.93 KB, since 3000 / 1024 = 2.9297.
        putFile("Music/song.mp3", 3000);
        open();
        rows(2);
        // Choosing open on a folder enters it.
        rowMenu(list, position("Music"), R.id.menu_open);
        assertEquals(List.of("song.mp3"), rows(1));

        // Choosing open on a file starts ACTION_VIEW on its path, and tapping the row does the
        // same.
        rowMenu(list, 0, R.id.menu_open);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(new File(SDCARD, "Music/song.mp3").getPath(), view.getData().getPath());
        row(list, 0).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // Share starts a chooser whose inner intent carries the file name as EXTRA_TEXT.
        rowMenu(list, 0, R.id.menu_fenxinag);
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("song.mp3", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        rowMenu(list, 0, R.id.menu_shuxing);
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("song.mp3", ((TextView) properties.findViewById(R.id.file_show_name)).getText().toString());
        assertEquals("2.93 KB", ((TextView) properties.findViewById(R.id.file_show_size)).getText().toString());
        // close_dialog dismisses the properties dialog.
        tapInDialog(R.id.close_dialog);
        assertFalse(properties.isShowing());
    }

    @Test
    public void theHomeButtonBringsTheHomeScreenBack() {
        open();
        // go_home starts MainActivity with REORDER_TO_FRONT and finishes the browser.
        browser.findViewById(R.id.go_home).performClick();
        Intent home = shadowOf(browser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void searchShowsTheMatchingNamesOfTheFolder() throws Exception {
        putFile("alpha.txt", 1);
        // Alphabet.doc checks that matching ignores case.
        putFile("Alphabet.doc", 1);
        putFile("beta.txt", 1);
        open();
        rows(4);
        browser.findViewById(R.id.search_view).performClick();
        ((TextView) browser.findViewById(R.id.edit_texts)).setText("ALP");
        // "ALP" matches alpha.txt and Alphabet.doc but not beta.txt.
        List<String> found = rows(2);
        assertTrue(found.containsAll(List.of("alpha.txt", "Alphabet.doc")));
        // search_backs leaves search, and all 4 rows come back: the 3 files plus Download.
        browser.findViewById(R.id.search_backs).performClick();
        rows(4);
    }
}
