/*
 * Callback told whether a chapter load or retry ended in success.
 */
package cn.welbeno.reader;

public interface ChapterLoadListener {
    void onChapterReady(boolean success);
}
