/*
 * Creates the list manager and the local-comic manager lazily, on first request from the main
 * thread. Each is initialised before it is recorded, and the registry keeps modules in
 * registration order. releaseAll later calls release on every recorded module, reporting failures
 * without propagating them, then clears the list and drops it.
 */
package cn.welbeno.module;

import cn.welbeno.base.utils.Assertions;
import cn.welbeno.api.ComicApi;
import cn.welbeno.list.ListManager;
import cn.welbeno.list.ListManagerImpl;
import cn.welbeno.local.LocalComicManager;
import cn.welbeno.local.LocalComicManagerImpl;

import java.util.Iterator;
import java.util.LinkedList;

public final class ModuleRegistry {
    /**
     * Holds modules in registration order; releaseAll walks it and then sets it to null.
     */
    private static LinkedList modules = new LinkedList();
    private static ListManager listManager = null;
    private static ComicApi networkModule = null;
    private static LocalComicManager localComicManager = null;

    public static void releaseAll() {
        // The size is captured so that a release which registers another module is reported, for
        // example one calling a getter for a manager not yet created.
        int size = modules.size();
        Iterator it = modules.iterator();
        while (it.hasNext()) {
            ModuleLifecycle module = (ModuleLifecycle) it.next();
            try {
                // A release that throws is reported, and the loop goes on to the next module.
                module.release();
            } catch (Throwable e) {
                Assertions.check(false, e);
            }
            Assertions.check(modules.size() == size, "模块release函数里只能释放自己占用的资源，不允许访问其它模块" + module.toString());
        }
        modules.clear();
        modules = null;
    }

    /**
     * init runs before the module is added, so the list records only modules whose init returned.
     */
    private static void register(ModuleLifecycle module) {
        module.init();
        modules.add(module);
    }

    public static ListManager getListManager() {
        Assertions.assertMainThread();
        // Created on the first request; later calls return the same instance.
        if (listManager == null) {
            listManager = new ListManagerImpl();
            register(listManager);
        }
        return listManager;
    }

    public static LocalComicManager getLocalComicManager() {
        Assertions.assertMainThread();
        if (localComicManager == null) {
            localComicManager = new LocalComicManagerImpl();
            register(localComicManager);
        }
        return localComicManager;
    }
}
