/*
 * Checks how JsonUtils hands back JSON: nested objects and arrays come back as text to parse
 * again, numbers come back as strings, and input of the wrong shape gives null.
 */
package cn.welbeno.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void nestedValuesComeBackAsTextToParseAgain() {
        Map reply = JsonUtils.parseMap(
                "{\"success\":\"OK\",\"result\":{\"list\":[{\"id\":\"7\",\"typeid\":2}]}}");
        assertEquals("OK", reply.get("success"));
        Map result = JsonUtils.parseMap((String) reply.get("result"));
        String first = (String) JsonUtils.parseList((String) result.get("list")).get(0);
        // The number 2 under typeid comes back as the string 2.
        assertEquals("2", JsonUtils.parseMap(first).get("typeid"));
        // A result sent as a JSON string is read the same way.
        Map quoted = JsonUtils.parseMap("{\"result\":\"{\\\"k\\\":[\\\"5\\\",3]}\"}");
        assertEquals(Arrays.asList("5", "3"),
                JsonUtils.parseList((String) JsonUtils.parseMap((String) quoted.get("result")).get("k")));
    }

    @Test
    public void readProgressFormAndWrongShapes() {
        // The read-progress list has bare words with no quotes, and it still parses into strings.
        assertEquals(Arrays.asList("ab-3-1", "cd-0-2", "1001-2-0"),
                JsonUtils.parseList("[ab-3-1, cd-0-2, 1001-2-0]"));
        // An array where a map is wanted, a map where a list is wanted, or text that is not JSON,
        // each gives null.
        assertNull(JsonUtils.parseMap("[1]"));
        assertNull(JsonUtils.parseList("{\"a\":1}"));
        assertNull(JsonUtils.parseMap("<html>error</html>"));
        assertNull(JsonUtils.parseList(null));
    }
}
