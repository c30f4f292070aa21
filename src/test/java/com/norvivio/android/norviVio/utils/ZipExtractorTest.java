package com.norvivio.android.norviVio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
            for (String name : new String[]{"a/b/c.txt", "../outside.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File target = new File(tmp.getRoot(), "out");

        new ZipExtractor(zip.getPath(), target.getPath() + File.separator).extract();

        byte[] content = Files.readAllBytes(new File(target, "a/b/c.txt").toPath());
        assertEquals("content of a/b/c.txt", new String(content, StandardCharsets.UTF_8));
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
    }
}
