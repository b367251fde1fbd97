/*
 * Checks CacheManager entries by category and URL: hasEntry is true when an entry must be fetched
 * again, and clearing one category leaves the others in place.
 */
package cn.welbeno.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.welbeno.base.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private final CacheManager cache = CacheManager.getInstance();

    @Test
    public void anEntryMustBeFetchedAgainWhenMissingOrOutOfDate() {
        // A URL that was never stored needs fetching.
        assertTrue(cache.hasEntry("COMICLIB_CACHE", "http://h/none"));

        // A lifetime of 3600 x 24 seconds is a day, so the entry is current and getValue gives the
        // path of its stored text.
        cache.putText("COMICLIB_CACHE", 3600, 24, "http://h/day", "{\"a\":1}");
        assertFalse(cache.hasEntry("COMICLIB_CACHE", "http://h/day"));
        assertEquals("{\"a\":1}", FileUtils.readText(cache.getValue("COMICLIB_CACHE", "http://h/day")));

        // A lifetime of 1 x 0 seconds is over at once; the old text stays for the fallback.
        cache.putText("COMICLIB_CACHE", 1, 0, "http://h/old", "old");
        assertTrue(cache.hasEntry("COMICLIB_CACHE", "http://h/old"));
        assertEquals("old", cache.getText("COMICLIB_CACHE", "http://h/old"));
    }

    @Test
    public void clearingACategoryLeavesTheOthers() {
        cache.putBytes("SMALLPIC_CACHE", 3600, 24, "http://h/cover.jpg", new byte[]{1, 2, 3});
        cache.putText("COMICLIB_CACHE", 3600, 24, "http://h/list", "list");
        // Only the cover category is cleared; the list text must survive.
        cache.clearCategory("SMALLPIC_CACHE");
        assertNull(cache.getValue("SMALLPIC_CACHE", "http://h/cover.jpg"));
        assertEquals("list", cache.getText("COMICLIB_CACHE", "http://h/list"));
    }
}
