/*
 * Callback told whether a part's page list was loaded into the loader.
 */
package cn.welbeno.reader;

public interface PageListListener {
    void onPageListLoaded(boolean success);
}
