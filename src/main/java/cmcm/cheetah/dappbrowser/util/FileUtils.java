/*
 * Small file helpers. writeStreamToFile copies a stream into a file with Okio, createTempImageFile
 * picks a unique .jpg path in the app's files folder, and openZipEntry returns an entry stream
 * that owns its archive. closeQuietly and deleteFileIfExists are cleanup helpers that never throw
 * IOException.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.zip.ZipFile;

import okio.BufferedSink;
import okio.Okio;

public class FileUtils {
    /**
     * The target file is overwritten; the input is read to its end but not closed here, so the
     * caller still owns it.
     */
    public static File writeStreamToFile(File file, InputStream inputStream) throws IOException {
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        sink.writeAll(Okio.source(inputStream));
        sink.close();
        return file;
    }

    public static File createTempImageFile() {
        // Only a path is built: no file is created, and the random UUID keeps names from clashing.
        String uuid = UUID.randomUUID().toString();
        String filename = uuid + ".jpg";
        Context applicationContext = BaseApplication.getAppContext();
        return new File(applicationContext.getFilesDir(), filename);
    }

    /**
     * Closing the returned stream closes the archive too; the archive is closed at once when the
     * entry cannot be opened.
     */
    public static InputStream openZipEntry(File file, String fileNameEntry) throws IOException {
        final ZipFile zipFile = new ZipFile(file);
        try {
            final java.util.zip.ZipEntry entry = zipFile.getEntry(fileNameEntry);
            // close() closes only the ZipFile; closing the archive also ends the entry stream read
            // from it.
            return new FilterInputStream(zipFile.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    zipFile.close();
                }
            };
        } catch (IOException | RuntimeException e) {
            zipFile.close();
            throw e;
        }
    }

    public static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // A close failure is printed, not thrown, so callers can use this in cleanup code.
                e.printStackTrace();
            }
        }
    }

    public static void deleteFileIfExists(String path) {
        final File file = new File(path);
        // Only regular files are deleted; a folder or a missing path is left alone, and a failed
        // delete is ignored.
        if (file.isFile() && file.exists()) file.delete();
    }

}
