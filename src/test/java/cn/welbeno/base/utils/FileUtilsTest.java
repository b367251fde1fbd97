/*
 * Checks FileUtils on a temporary folder: wildcard listing, moving a file, and deleting a folder
 * with its contents.
 */
package cn.welbeno.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void infoFilesAreFoundByWildcardAndFoldersGoAsAWhole() throws Exception {
        File dir = tmp.newFolder("part", "p1");
        new File(dir, "3.pic").createNewFile();
        new File(dir, "3.pic.1024.info").createNewFile();
        new File(dir, "3xpic.1.info").createNewFile();

        // The star matches 1024 but the dot stays literal, so 3xpic.1.info is not found. No match
        // gives null, not an empty array.
        File[] found = FileUtils.listFiles(dir.getPath(), "3.pic.*.info");
        assertEquals(1, found.length);
        assertEquals("3.pic.1024.info", found[0].getName());
        assertNull(FileUtils.listFiles(dir.getPath(), "4.pic.*.info"));

        // The first argument is the destination, so 3.pic becomes 4.pic.
        assertTrue(FileUtils.moveFile(dir + "/4.pic", dir + "/3.pic", true));
        assertFalse(FileUtils.exists(dir + "/3.pic"));
        assertTrue(FileUtils.exists(dir + "/4.pic"));

        // Deleting part removes p1 and its files along with it.
        assertTrue(FileUtils.delete(tmp.getRoot() + "/part"));
        assertFalse(FileUtils.exists(dir.getPath()));
    }
}
