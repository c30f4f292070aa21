/*
 * Plain JUnit tests of ZipExtractor, which takes an archive path and a target directory path that
 * ends in a separator, and returns success from extract(). The first test builds an archive with a
 * nested entry and a "../" entry and checks that only the nested file is written under the target.
 * The second cuts a valid archive in half and checks that extract() returns false and leaves
 * neither the archive nor the output file open.
 */
package com.norvivio.android.norviVio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsNestedFilesAndSkipsEntriesLeavingTarget() throws Exception {
        File zip = tmp.newFile("in.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // "../outside.txt" resolves against "out" to the temp root, which is where the last
            // assertion looks for it.
            for (String name : new String[]{"a/b/c.txt", "../outside.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File target = new File(tmp.getRoot(), "out");

        assertTrue(new ZipExtractor(zip.getPath(), target.getPath() + File.separator).extract());

        byte[] content = Files.readAllBytes(new File(target, "a/b/c.txt").toPath());
        assertEquals("content of a/b/c.txt", new String(content, StandardCharsets.UTF_8));
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
    }

    @Test
    public void truncatedArchiveClosesItsFilesAndReportsFailure() throws Exception {
        File zip = tmp.newFile("cut.zip");
        byte[] noise = new byte[20000];
        // Random bytes from a fixed seed barely compress, so the one entry stays near 20000 bytes
        // and cutting the archive to half its length lands inside the entry data.
        new Random(1).nextBytes(noise);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("big.bin"));
            out.write(noise);
            out.closeEntry();
        }
        byte[] whole = Files.readAllBytes(zip.toPath());
        Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
        File target = new File(tmp.getRoot(), "out");

        boolean done = new ZipExtractor(zip.getPath(), target.getPath() + File.separator).extract();

        assertFalse(done);
        List<String> open = openFiles();
        assertFalse(open.contains(zip.getCanonicalPath()));
        assertFalse(open.contains(new File(target, "big.bin").getCanonicalPath()));
    }

    private static List<String> openFiles() throws Exception {
        List<String> open = new ArrayList<>();
        // /proc/self/fd lists this process's open descriptors as symlinks to their files, so the
        // check works only on Linux; elsewhere listFiles gives null and the assertion fails.
        File[] fds = new File("/proc/self/fd").listFiles();
        assertTrue(fds != null);
        for (File fd : fds) {
            try {
                // A descriptor closed between listing and reading throws and is skipped.
                open.add(Files.readSymbolicLink(fd.toPath()).toString());
            } catch (Exception closedMeanwhile) {
            }
        }
        return open;
    }
}
