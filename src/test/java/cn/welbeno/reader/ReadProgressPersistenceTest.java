/*
 * Checks that ReadProgressCache writes each comic's last page read and read count, and that a
 * fresh instance loads them back. New instances are made through the private constructor by
 * reflection, as a new process would make them. forgetLoadedSettings drops the loaded settings, so
 * load has to read what save stored.
 */
package cn.welbeno.reader;

import static org.junit.Assert.assertEquals;

import cn.welbeno.base.config.PrefsHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class ReadProgressPersistenceTest {

    private static ReadProgressCache newProcessCache() throws Exception {
        Constructor<ReadProgressCache> c = ReadProgressCache.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void readProgressSurvivesARestart() throws Exception {
        ReadProgressCache before = newProcessCache();
        before.putReadPage("ab", 3);
        before.updateReadCount("ab", 1);
        // A last page of 0 is stored and read back as 0 too.
        before.putReadPage("cd", 0);
        before.updateReadCount("cd", 2);
        before.save();
        PrefsHelperTest.forgetLoadedSettings();

        ReadProgressCache after = newProcessCache();
        after.load();
        assertEquals(3, after.getReadPage("ab"));
        assertEquals(1, after.getReadCount("ab"));
        assertEquals(0, after.getReadPage("cd"));
        assertEquals(2, after.getReadCount("cd"));
    }
}
