/*
 * Checks that splitting on a separator drops the empty pieces left by leading, doubled and
 * trailing separators.
 */
package cn.welbeno.base.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void splitSkipsEmptyPieces() {
        assertArrayEquals(new String[] { "ab", "3", "1" }, StringUtils.split("-ab--3-1-", '-'));
    }
}
