/*
 * Unpacks a zip stream into a directory and returns the name of the archive's first entry. Each
 * entry path is joined to dir and created only if it resolves inside dir and either overwrite is
 * set or nothing exists there yet. Skipped entries leave existing files untouched.
 */
package com.norsadex.digital.timer.zip;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {


    public static String extractZip(Context context, InputStream inputStream, String dir, boolean overwrite) throws IOException {
        File targetDir = new File(dir);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        ZipInputStream zipStream = new ZipInputStream(inputStream);
        ZipEntry entry = zipStream.getNextEntry();
        // An empty archive is an error rather than a null result. For an archive starting with
        // folder "pack/", the return value is "pack/".
        if (entry == null) throw new IOException("no entry in the archive");
        String baseName = entry.getName();
        byte[] buffer = new byte[1024 * 1024];
        int count = -1;
        while (entry != null) {

            if (entry.isDirectory()) {
                targetDir = new File(dir + File.separator + entry.getName());
                if (isInsideDir(targetDir, dir) && (overwrite || !targetDir.exists())) {
                    targetDir.mkdir();
                }

            } else {
                File targetFile = new File(dir + File.separator + entry.getName());
                if (isInsideDir(targetFile, dir) && (overwrite || !targetFile.exists())) {
                    // Archives need not list a file's folders as entries of their own.
                    targetFile.getParentFile().mkdirs();
                    targetFile.createNewFile();
                    FileOutputStream os = new FileOutputStream(targetFile);
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one file.
                    while ((count = zipStream.read(buffer)) > 0) {
                        os.write(buffer, 0, count);
                    }
                    os.close();
                }
            }
            entry = zipStream.getNextEntry();
        }
        // Closing the zip stream also closes the caller's inputStream.
        zipStream.close();

        return baseName;
    }

    // Guards against entries such as "../x" that would be written outside the target directory.
    private static boolean isInsideDir(File file, String dir) throws IOException {
        String base = new File(dir).getCanonicalPath();
        // The trailing separator keeps a sibling such as "out2" from passing as inside "out".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

}
