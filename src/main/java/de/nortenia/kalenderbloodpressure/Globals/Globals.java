package de.nortenia.kalenderbloodpressure.Globals;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import de.nortenia.kalenderbloodpressure.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Globals {
    public static String getFilepathFromMediastoreUri(Uri contentURI) {
        String result = null;
        Cursor cursor = MainActivity.getSharedActivity().getContentResolver().query(contentURI, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) { int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA); if (cursor.moveToFirst()) { result = cursor.getString(idx); } cursor.close(); }
        if (result == null) { result = contentURI.getPath(); }
        return result;
    }

    /**
     * Copy the file
     *
     * @param src the input file
     * @param dst the destination file
     * @return false when the source could not be read or the destination not written
     */
    public static boolean copy(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Copy the content behind the uri into a file
     *
     * @param uri the input content uri
     * @param dst the destination file
     * @return false when the content could not be opened or read, or the destination not written
     */
    public static boolean copyFromContent(Uri uri, File dst) {
        try (InputStream in = MainActivity.getSharedActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dst)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Creates a new unique identifier
     * @return a random UUID string
     */
    public static String createGUID() {
        return UUID.randomUUID().toString();
    }

    /* Paths */
    public static String urlBase() { return "http://www.app-vendor.example/Apps/MN-SpreadTheNews/"; }
    public static String mailsDefaultDestination() { return "spreadthenews@promo-site.example"; }
    public static String urlPromo() { return "http://www.promo-site.example"; }

    public static String urlContent() {
        return urlBase() + "content/";
    }

    public static String trimUrlDirectoryName(String directoryName) {
        // Replace whitespaces and umlauts
        return directoryName.replace(" ", "-").replace("ü", "ue");
    }

    public static String urlContentForGroup(String groupName) {
        return urlContent() + trimUrlDirectoryName(groupName) + "/";
    }
    public static String urlInterface() {
        return urlBase() + "interface.php";
    }
    public static String directoryContent() {
        return Environment.getExternalStorageDirectory().toString() + "/SpreadTheNews";
    }
    public static String directoryContentForGroup(String groupName) { return directoryContent() + "/" + groupName.replace(" ", "-"); }

    /* AES */
    public static String AESInitVectorTransfer() { return "YOUR_AES_IV_16BY"; }
    public static String AESKeyTransfer() { return "YOUR_AES_KEY_16B"; }
}
