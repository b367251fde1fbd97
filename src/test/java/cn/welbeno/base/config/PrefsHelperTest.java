/*
 * Checks that PrefsHelper settings live in an INI file that survives dropping the in-memory copy.
 * It also checks that only writes asked to notify reach OBSERVER_CONF observers.
 */
package cn.welbeno.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;
import cn.welbeno.message.MessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    /** What a new process sees: nothing in memory, only the INI file. */
    public static void forgetLoadedSettings() throws Exception {
        // Nulls the static field by reflection, so the next get must read config.ini again.
        Field reader = PrefsHelper.class.getDeclaredField("reader");
        reader.setAccessible(true);
        reader.set(null, null);
    }

    @Test
    public void settingsAreReadBackAfterAReload() throws Exception {
        // The final false asks for no notice; these values only have to reach the file.
        PrefsHelper.putInt("appconfig", "app_start_times", 7, false);
        PrefsHelper.putLong("appconfig", "first_time", 1234567890123L, false);
        PrefsHelper.putString("appconfig", "device_id", "dev 42", false);
        PrefsHelper.putBoolean("InitConfMod", "init", true);
        forgetLoadedSettings();

        assertEquals(7, PrefsHelper.getInt("appconfig", "app_start_times", 0));
        assertEquals(1234567890123L, PrefsHelper.getLong("appconfig", "first_time", 0L));
        assertEquals("dev 42", PrefsHelper.getString("appconfig", "device_id", null));
        assertTrue(PrefsHelper.getBoolean("InitConfMod", "init", false));
        assertNull(PrefsHelper.getString("appconfig", "never_written", null));
        // device_id holds text that is not a number, so getInt falls back to the default 3.
        assertEquals(3, PrefsHelper.getInt("appconfig", "device_id", 3));
        String ini = FileUtils.readText(StoragePaths.getDirectory(9) + "config.ini");
        // The file keeps a section header line and a key line with two spaces on each side of the
        // equals sign, each ended by CRLF.
        assertTrue(ini, ini.contains("[InitConfMod]\r\ninit  =  true\r\n"));
    }

    /** An OBSERVER_CONF observer that notes each notice as "section/key". */
    public static MessageListener recorder(final List<String> seen) {
        // Only onConfigChanged records anything; state notices are ignored.
        return new MessageListener() {
            @Override
            public void onConfigChanged(String section, String key) {
                seen.add(section + "/" + key);
            }

            @Override
            public void onStateChanged(boolean result) {
            }
        };
    }

    @Test
    public void onlyANotifiedSettingReachesConfObservers() {
        final List<String> seen = new ArrayList<>();
        MessageListener observer = recorder(seen);
        MessageManager.getInstance().addObserver(EventType.OBSERVER_CONF, observer);
        try {
            // These two writes differ in their last flag, and only the one passing true may be
            // seen.
            PrefsHelper.putBoolean("appconfig", "horz_read_comic", true, false);
            PrefsHelper.putBoolean("appconfig", "comic_has_new_part", true, true);
            // Idling the main looper lets any posted notice arrive before the observer is removed.
            ShadowLooper.idleMainLooper();
        } finally {
            // Removed in finally so the observer does not stay registered on the shared
            // MessageManager for later tests.
            MessageManager.getInstance().removeObserver(EventType.OBSERVER_CONF, observer);
        }
        assertEquals(Arrays.asList("appconfig/comic_has_new_part"), seen);
    }
}
