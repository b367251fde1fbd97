/*
 * Contract for registry modules: init runs when the module is registered, and release runs when
 * all modules are released.
 */
package cn.welbeno.module;

public interface ModuleLifecycle {
    void init();

    void release();
}
