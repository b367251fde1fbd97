/*
 * Keeps a stack of PoolFrame cursors, one for each nested observer dispatch, indexed by the static
 * depth. MessageRunnable.run obtains a frame before walking an observer list and pops it
 * afterwards, so frames are reused rather than allocated per dispatch. retain and release adjust
 * every active frame of a group, so a walk in progress sees the changed list without skipping or
 * repeating entries.
 */
package cn.welbeno.message;

import cn.welbeno.base.log.Logger;

import java.util.ArrayList;

public class MessagePool {
    private static int depth;
    private static ArrayList pool;

    static {
        // Two frames are made in advance; deeper nesting grows the list.
        depth = 0;
        pool = new ArrayList(2);
        for (int i = 0; i < 2; i++) {
            pool.add(new PoolFrame());
        }
    }

    public static PoolFrame obtain(int id, int size) {
        PoolFrame item;
        // depth equals the pool size only when every frame is in use. For example, a third nested
        // dispatch with two frames adds one and logs depth + 1, here 3.
        if (depth == pool.size()) {
            item = new PoolFrame();
            pool.add(item);
            Logger.info("MessageManager", "同步通知嵌套达到" + (depth + 1) + "层");
        } else {
            item = (PoolFrame) pool.get(depth);
        }
        // The reused frame is reset to walk indices 0 to size − 1 of group id.
        item.group = id;
        item.position = 0;
        item.limit = size;
        depth++;
        return item;
    }

    /**
     * Each obtain must be matched by exactly one pop; frames above depth keep their contents for
     * reuse.
     */
    public static void pop() {
        depth--;
    }

    /**
     * Extends every active frame of group id by one, e.g. limit 3 becomes 4, so the walk covers
     * one more index.
     */
    public static void retain(int id) {
        for (int i = 0; i < depth; i++) {
            PoolFrame item = (PoolFrame) pool.get(i);
            if (item.group == id) {
                item.limit++;
            }
        }
    }

    /**
     * Removing the observer at index also moves back any cursor at or past it, e.g. position 2
     * and index 1 give 1, so the next observer is not skipped.
     */
    public static void release(int id, int index) {
        for (int i = 0; i < depth; i++) {
            PoolFrame item = (PoolFrame) pool.get(i);
            if (item.group == id) {
                item.limit--;
                if (index <= item.position) {
                    item.position--;
                }
            }
        }
    }
}
