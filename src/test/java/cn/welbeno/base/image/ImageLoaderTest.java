/*
 * Checks that ImageLoader downloads a cover once, keeps it on disk, and serves it from there when
 * the server is down.
 */
package cn.welbeno.base.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.stub.server.ComicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final List<Object[]> loaded = new ArrayList<>();

    /**
     * Starts a load, then polls the main looper for up to 10 seconds until the callback adds a
     * record of ok, path, cookie and bitmap. If none comes, loaded.get throws.
     */
    private Object[] load(String url) throws InterruptedException {
        int before = loaded.size();
        ImageLoader.load(url, (ok, u, path, cookie, bitmap) ->
                loaded.add(new Object[] {ok, path, cookie, bitmap}), "cookie", true);
        long end = System.currentTimeMillis() + 10000;
        while (loaded.size() == before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return loaded.get(before);
    }

    @Test
    public void aCoverIsFetchedOnceCachedAndHandedBackWithItsLocalPath() throws Exception {
        String url = ComicServer.start().replace("/iphone", "/img/c2.png");
        Object[] first = load(url);
        assertEquals(true, first[0]);
        assertTrue(FileUtils.exists((String) first[1]));
        assertEquals("cookie", first[2]);
        assertNotNull(first[3]);
        // With the server stopped, the second load can only succeed from the cached file, at the
        // same path.
        ComicServer.stop();
        try {
            Object[] again = load(url);
            assertEquals(true, again[0]);
            assertEquals(first[1], again[1]);
        } finally {
            // The server is started again for the tests that follow.
            ComicServer.start();
        }
    }
}
