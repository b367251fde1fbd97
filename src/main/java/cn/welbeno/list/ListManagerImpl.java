/*
 * Owns one ComicList per DownloadListType and forwards add and remove calls to the list of the
 * given type. init loads the restore and download lists from the database, then starts a UiTimer
 * with a period of 10000. On each tick its ListManagerUpdater calls refreshAll, so lists with
 * pending changes are saved in the background, and release calls refreshAll once more. Until init
 * has run, lists is empty and every lookup returns null.
 */
package cn.welbeno.list;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.welbeno.base.database.ComicDatabase;
import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.UiTimer;

import java.util.ArrayList;
import java.util.Iterator;

public class ListManagerImpl implements ListManager {
    private UiTimer refreshTimer;
    /**
     * Filled only by loadLists: the restore list first, then the download list.
     */
    protected ArrayList lists;

    public ListManagerImpl() {
        this.lists = new ArrayList();
    }

    private ComicList findList(DownloadListType listType) {
        Iterator iterator = this.lists.iterator();
        while (iterator.hasNext()) {
            ComicList comicList = (ComicList) iterator.next();
            if (comicList.getListType() == listType) {
                return comicList;
            }
        }
        return null;
    }

    @Override
    public ComicList getList(DownloadListType listType) {
        // Same lookup as findList, but a null type is asserted and gives null.
        if (listType != null) {
            Iterator iterator = this.lists.iterator();
            ComicList comicList;
            do {
                if (!iterator.hasNext())
                    return null;
                comicList = (ComicList) iterator.next();
            } while (comicList.getListType() != listType);
            return comicList;
        }
        Assertions.check(false);
        return null;
    }

    @Override
    public Comic addComic(DownloadListType listType, Comic comic) {
        ComicList comicList = findList(listType);
        if (comicList == null) {
            Logger.debug("ListMgrImpl", "add comic error,not exist type:" + listType.getTypeName());
            return null;
        }
        // A comic that findIndex already finds in this list is refused with null.
        if (comicList.findIndex(comic) != -1) {
            Logger.debug("ListMgrImpl", "add comic error,exist same comic:" + comic.name);
            return null;
        }
        // The list stores a copy and returns that copy; the caller's object itself is not added.
        Comic copy = comic.copy();
        comicList.addComic(copy);
        return copy;
    }

    @Override
    public void init() {
        loadLists();
        refreshTimer = new UiTimer(new ListManagerUpdater(this));
        refreshTimer.start(10000);
    }

    boolean loadComics(SQLiteDatabase db, ComicList comicList) {
        // A list id of 0 is refused, since rows are selected by listid.
        if (comicList == null || comicList.getListId() == 0) {
            Assertions.check(false);
            Logger.debug("ListMgrImpl", "loadMusic: check error");
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("v3_comic", null,
                    "listid = ?", new String[]{Long.toString(comicList.getListId())},
                    null, null, null);

            while (cursor != null && cursor.moveToNext()) {
                Comic comic = new Comic();
                // Rows that loadFromCursor rejects are skipped. Loaded comics go in through
                // addLoadedComic, so the list is not marked dirty.
                if (comic.loadFromCursor(cursor)) {
                    // Only download-list comics carry parts, and partList is set only when loadParts
                    // returns true.
                    if (comicList.getListType() == DownloadListType.LIST_DOWNLOAD) {
                        PartList partList = new PartList();
                        partList.comicId = comic.comicId;
                        if (partList.loadParts(db))
                            comic.partList = partList;
                    }
                    comicList.addLoadedComic(comic);
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
            Logger.debug("ListMgrImpl", "loadComic:" + e.getMessage());
            Assertions.check(false);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return true;
    }

    @Override
    public boolean removeComic(DownloadListType listType, int position) {
        ComicList comicList = findList(listType);
        if (comicList == null) {
            Logger.debug("ListMgrImpl", "delete comic error,not exist type:" + listType.getTypeName());
            return false;
        }
        // The result of ComicList.removeComic is ignored, so an out-of-range position still
        // returns true.
        comicList.removeComic(position);
        return true;
    }

    @Override
    public void release() {
        refreshAll();
    }

    protected void loadLists() {
        SQLiteDatabase db = ComicDatabase.getInstance().getReadableDatabase();
        if ((db == null) || (!(db.isOpen()))) {
            Logger.debug("ListMgrImpl", "load:db open error");
            Assertions.check(false);
            return;
        }
        // The database lock is held across both loads and released in finally, even if a load
        // throws.
        ComicDatabase.getInstance().lock("Listcomic.load");

        try {
            // The id is the ordinal plus one, e.g. ordinal 0 gives id 1, so it is never 0 and
            // loadComics does not refuse it.
            ComicList comicListR = new ComicList(DownloadListType.LIST_RESTORE.ordinal() + 1,
                    DownloadListType.LIST_RESTORE);
            lists.add(comicListR);
            loadComics(db, comicListR);
            ComicList comicListD = new ComicList(DownloadListType.LIST_DOWNLOAD.ordinal() + 1,
                    DownloadListType.LIST_DOWNLOAD);
            lists.add(comicListD);
            loadComics(db, comicListD);

        } catch (Exception e) {
            e.printStackTrace();
            Assertions.check(false, e);
        } finally {
            ComicDatabase.getInstance().unlock();
        }
    }

    /**
     * Posts a save for each list that needs one and returns without waiting for the saves.
     */
    public void refreshAll() {
        Iterator iterator = this.lists.iterator();
        while (iterator.hasNext()) {
            ComicList comicList = (ComicList) iterator.next();
            comicList.scheduleSave();
        }
    }
}
