/*
 * Tests the Globals helpers that turn a content URI into a file path and that copy files. The
 * first test registers EmptyProvider, whose queries find no rows, to see what the path helper
 * gives back when a lookup finds nothing. The copy test writes a small source file and copies it
 * two ways, from a plain File and through the app's FileProvider. It compares the bytes each time,
 * and also checks that a source that cannot be read gives false.
 */
package de.nortenia.kalenderbloodpressure.Globals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import de.nortenia.kalenderbloodpressure.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class GlobalsTest extends AppTestBase {

    /** A content provider that finds nothing. */
    public static class EmptyProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * A MatrixCursor built only from the projection has those columns but no rows, so every
         * lookup through this provider finds nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return new MatrixCursor(projection); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void aMediaUriThatFindsNoRowGivesItsOwnPath() {
        Robolectric.setupContentProvider(EmptyProvider.class, "empty");
        assertEquals("/bild.jpg", Globals.getFilepathFromMediastoreUri(Uri.parse("content://empty/bild.jpg")));
    }

    @Test
    public void copyingTellsWhetherTheWholeSourceArrived() throws Exception {
        File dir = new File(activity.getExternalFilesDir(null), "mypdf");
        dir.mkdirs();
        File src = new File(dir, "quelle.pdf");
        Files.write(src.toPath(), "%PDF Blutdruck".getBytes("US-ASCII"));
        File dst = new File(activity.getCacheDir(), "ziel.pdf");

        assertTrue(Globals.copy(src, dst));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));
        // A missing source gives false rather than throwing.
        assertFalse(Globals.copy(new File(dir, "fehlt.pdf"), dst));

        // The target is deleted first so that the byte comparison below proves copyFromContent
        // wrote it, not the earlier copy.
        dst.delete();
        assertTrue(Globals.copyFromContent(FileProvider.getUriForFile(activity, "de.nortenia.kalenderbloodpressure.provider", src), dst));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));
        // A content URI that cannot be opened likewise gives false.
        assertFalse(Globals.copyFromContent(Uri.parse("content://empty/fehlt.pdf"), dst));
    }
}
