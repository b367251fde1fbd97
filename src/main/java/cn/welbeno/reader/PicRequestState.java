/*
 * Holds the loader's single active picture download; requestId and pageIndex are -1 while it is
 * idle.
 */
package cn.welbeno.reader;

public class PicRequestState {
    String picId;
    final ComicPicLoader owner;
    int requestId = -1;
    int pageIndex = -1;

    public PicRequestState(ComicPicLoader loader) {
        this.owner = loader;
    }
}
