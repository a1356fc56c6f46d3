/*
 * Calls ClassDataImpl directly with a recording view to check a folder listing with favourites and
 * scroll restoring, paged MediaStore category queries, and name search. The presenter answers from
 * its pool thread, so Answers queues each callback and next() blocks up to ten seconds for the
 * next one, checking its kind. Between requests the tests wait for the presenter's two private
 * loading flags to clear. PhoneTestCase gives each test an empty external storage and a fresh
 * database.
 */
package com.tencent.manager.filemanager.filemanagertask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.manager.filemanager.PhoneTestCase;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.databases.DataBase;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.fileexplorer.Util;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * ClassDataImpl over real folders and the MediaStore stand-in, as the lists call it.
 */
public class ClassDataImplTest extends PhoneTestCase {

    /**
     * Records each call the presenter makes from its pool thread.
     */
    private static class Answers implements IFileManagerContent.IView {
        /**
         * A blocking queue, because callbacks arrive on the pool thread while the test thread
         * polls. Each entry holds the kind, the list (or null) and the extra value.
         */
        final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        @Override
        public void loadFileListLoadSuccess(List<FileInfo> list, int scrollPosition) {
            calls.add(new Object[]{"list", list, scrollPosition});
        }

        @Override
        public void loadFileListLoadFail(int scrollPosition) {
            calls.add(new Object[]{"listFail", null, scrollPosition});
        }

        @Override
        public void loadFileClassMessageSuccess(List<FileInfo> list, boolean isNextPage) {
            calls.add(new Object[]{"page", list, isNextPage});
        }

        @Override
        public void loadFileClassMessageFail(boolean isNextPage) {
            calls.add(new Object[]{"pageFail", null, isNextPage});
        }

        @Override
        public void loadSearchDataSuccess(List<FileInfo> list) {
            calls.add(new Object[]{"search", list, null});
        }

        Object[] next(String kind) throws InterruptedException {
            // poll returns null after ten seconds. Reading call[0] then throws, so a missing
            // callback fails the test.
            Object[] call = calls.poll(10, TimeUnit.SECONDS);
            assertEquals(kind, call[0]);
            return call;
        }
    }

    /**
     * A request made while the last one's task is still ending is dropped: wait for it to end.
     */
    private static void idle(ClassDataImpl presenter) throws Exception {
        // The loading flags are read by name; renaming them in ClassDataImpl breaks this helper.
        Field page = ClassDataImpl.class.getDeclaredField("isLoadingClassListData");
        Field list = ClassDataImpl.class.getDeclaredField("isLoadingFileListData");
        page.setAccessible(true);
        list.setAccessible(true);
        waitFor("the last task to end", () -> {
            try {
                return !page.getBoolean(presenter) && !list.getBoolean(presenter);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static List<String> names(Object[] call) {
        List<String> names = new ArrayList<>();
        for (FileInfo info : (List<FileInfo>) call[1]) {
            names.add(info.fileName);
        }
        return names;
    }

    @Test
    public void listsAFolderAndRestoresTheScrollPositionGoingBackUp() throws Exception {
        putFile("docs/report.txt", 10);
        putFile("docs/.hidden", 1);
        new File(SDCARD, "docs/old").mkdirs();
        putFile("docs/old/a.txt", 1);
        // Marks report.txt as a favourite in the collection table, so the listing should flag that
        // row only.
        FileInfo favourite = new FileInfo();
        favourite.filePath = new File(SDCARD, "docs/report.txt").getAbsolutePath();
        DataBase.getInstance().getCollectionTable().insertOrUpdateData(favourite);
        Answers view = new Answers();
        ClassDataImpl presenter = new ClassDataImpl(view);

        presenter.loadFileListDataForPath(AppConfig.DEFAULTBASEPATH, 0);
        assertTrue(names(view.next("list")).contains("docs"));

        idle(presenter);
        // The 7 is the position to remember for the folder being left. The docs listing itself
        // comes back with position 0.
        presenter.loadFileListDataForPath(new File(SDCARD, "docs").getAbsolutePath(), 7);
        Object[] inDocs = view.next("list");
        assertEquals(0, inDocs[2]);
        List<FileInfo> rows = (List<FileInfo>) inDocs[1];
        // Two rows, report.txt and old; .hidden is left out.
        assertEquals(2, rows.size());
        for (FileInfo row : rows) {
            assertEquals(row.fileName.equals("report.txt"), row.isCollectionSuccess);
            if (row.IsDir) {
                // The folder old counts no subfolders and its one file.
                assertEquals(0, row.dirNumber);
                assertEquals(1, row.fileNumber);
            }
        }

        idle(presenter);
        presenter.loadFileListDataForPath(AppConfig.DEFAULTBASEPATH, 0);
        // Going back up to the base path returns the remembered 7.
        assertEquals(7, view.next("list")[2]);

        idle(presenter);
        // A folder that does not exist gives listFail.
        presenter.loadFileListDataForPath(new File(SDCARD, "nothing").getAbsolutePath(), 0);
        view.next("listFail");
    }

    @Test
    public void pagesAMediaStoreCategoryThirtyRowsAtATime() throws Exception {
        // 35 images, served 30 at a time: the first page has 30 rows, the next has 5, and a third
        // request gives pageFail with isNextPage true.
        for (int i = 0; i < 35; i++) {
            putFile("DCIM/photo" + i + ".jpg", 100);
        }
        // notes.txt is not an image, so only the DOC query over the files table finds it.
        putFile("DCIM/notes.txt", 100);
        registerMediaStore();
        Answers view = new Answers();
        ClassDataImpl presenter = new ClassDataImpl(view);
        Uri images = MediaStore.Images.Media.getContentUri("external");

        presenter.loadClassFileListDataForPath(images, Util.FileType.IMAGES, false, false, false);
        Object[] first = view.next("page");
        assertEquals(false, first[2]);
        List<FileInfo> rows = (List<FileInfo>) first[1];
        assertEquals(30, rows.size());
        FileInfo row = rows.get(0);
        assertTrue(row.isMainItemFile);
        assertEquals("jpg", row.fileSuffix);
        // A 100-byte file shows as "100 B".
        assertEquals("100 B", row.fileShowSize);
        assertFalse(row.IsDir);

        idle(presenter);
        presenter.loadClassFileListDataForPath(images, Util.FileType.IMAGES, true, false, false);
        assertEquals(5, ((List<FileInfo>) view.next("page")[1]).size());
        idle(presenter);
        presenter.loadClassFileListDataForPath(images, Util.FileType.IMAGES, true, false, false);
        assertEquals(true, view.next("pageFail")[2]);

        idle(presenter);
        presenter.loadClassFileListDataForPath(MediaStore.Files.getContentUri("external"), Util.FileType.DOC,
                false, false, false);
        assertEquals(List.of("notes.txt"), names(view.next("page")));
    }

    @Test
    public void searchesNamesInAnyCase() throws Exception {
        putFile("Report.PDF", 1);
        putFile("photo.jpg", 1);
        Answers view = new Answers();
        ClassDataImpl presenter = new ClassDataImpl(view);
        presenter.loadFileListDataForPath(AppConfig.DEFAULTBASEPATH, 0);
        List<FileInfo> all = (List<FileInfo>) view.next("list")[1];

        // The search runs over the list it is given, not the disk. "pdf" matches "Report.PDF" from
        // index 7 to 10 whatever the case, and photo.jpg does not match.
        presenter.searchFileOrDirData(all, "pdf");
        List<FileInfo> found = (List<FileInfo>) view.next("search")[1];
        assertEquals(1, found.size());
        assertEquals(7, found.get(0).searchKeyBeginPosition);
        assertEquals(10, found.get(0).searchKeyEndPosition);
    }
}
