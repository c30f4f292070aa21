/*
 * Unpacks a zip archive entry by entry into a target directory, which the constructor creates up
 * front. Entry paths join targetDir and the entry name with no separator between them, so
 * targetDir needs a trailing separator. Entries whose canonical path falls outside targetDir are
 * skipped. For the rest, parent directories are made first and then the file bytes are streamed
 * out.
 */
package com.norvivio.android.norviVio.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    private String zipPath;
    private String targetDir;

    public ZipExtractor(String zipPath, String targetDir) {
        this.zipPath = zipPath;
        this.targetDir = targetDir;
        createDirectory(targetDir);
    }

    private static void createDirectory(String dir) {
        File file = new File(dir);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links, so a name like "../x.txt" lands
     * above base and fails the prefix test. The added separator keeps "/data/out2" from matching
     * base "/data/out".
     */
    private boolean isInsideTargetDir(String path) throws IOException {
        String base = new File(targetDir).getCanonicalPath();
        String candidate = new File(path).getCanonicalPath();
        return candidate.equals(base) || candidate.startsWith(base + File.separator);
    }

    /**
     * Holds the split name of the entry currently being extracted and is reassigned for each
     * entry.
     */
    String[] parts;
    /** Returns false, with the error printed, when the archive can't be read or a file written. */
    public boolean extract() {
        try (FileInputStream fileInputStream = new FileInputStream(zipPath);
             BufferedInputStream inputBuffer = new BufferedInputStream(fileInputStream);
             ZipInputStream zipIn = new ZipInputStream(inputBuffer)) {
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                if (!isInsideTargetDir(targetDir + entry.getName())) {
                    continue;
                }
                parts = entry.getName().split("/");
                // create each parent directory of the entry, one level deeper per step
                String parentDir = targetDir;
                // For "a/b/c.txt" under "/x/", this makes "/x/a" and then "/x/a/b"; the last part
                // is the file name and is not made as a directory.
                for (int i = 0; i < parts.length - 1; i++) {
                    parentDir = parentDir + parts[i];
                    createDirectory(parentDir);
                    parentDir = parentDir + "/";
                }
                if (entry.isDirectory()) {
                    continue;
                }
                FileOutputStream fileOutputStream = new FileOutputStream(targetDir +  entry.getName());
                byte[] buffer = new byte[2048];
                // Closing this stream also closes the FileOutputStream, and zipIn.read returns -1
                // at the end of the current entry, not of the archive.
                try (BufferedOutputStream outBuffer = new BufferedOutputStream(fileOutputStream, buffer.length)) {
                    int data = 0;
                    while((data = zipIn.read(buffer, 0, buffer.length)) !=-1) {
                        outBuffer.write(buffer, 0, data);

                    }
                    outBuffer.flush();
                }
            }
            // Reached only after every entry was handled. An exception midway returns false and
            // leaves files already written in place.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
