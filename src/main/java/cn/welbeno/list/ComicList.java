/*
 * Keeps one download list's comics in memory and records pending database changes: addComic and
 * markModified set dirty, removeComic queues the row id for deletion, and rows read from the
 * database enter through addLoadedComic without marking anything. scheduleSave posts a
 * ComicListSaveTask that holds the list's lock and runs deleteComics, updateComics and
 * insertComics in one transaction. That task clears the pending sets only when the transaction
 * commits. The saving flag stops a second task from being posted until the first one finishes.
 */
package cn.welbeno.list;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.TaskDispatcher;
import cn.welbeno.base.utils.TaskPriority;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ComicList implements Cloneable,Iterable {
    protected final DownloadListType listType;
    protected ArrayList comics;
    /**
     * Written to each row's listid column and used to load the list; ListManagerImpl sets it to
     * the type's ordinal plus one, so it is never 0 there.
     */
    protected int listId;
    /**
     * Guards edits to the list and the pending sets; the save task holds it for the whole save, so
     * edits made meanwhile wait.
     */
    Lock lock = new ReentrantLock();
    /**
     * True from the moment scheduleSave posts a task until that task's final cleanup.
     */
    boolean saving;
    /**
     * True while unsaved changes exist.
     */
    boolean dirty;
    /**
     * Database ids (Long) of removed comics that had been stored; deleteComics removes these rows.
     */
    Collection deletedIds = new HashSet();
    /**
     * Stored comics changed since the last committed save; updateComics rewrites their rows.
     */
    Collection modifiedComics = new HashSet();
    /**
     * Hash values added with each comic; removing a comic leaves its entry until rebuildIndex
     * trims the set.
     */
    private Collection indexIds = new HashSet();

    public ComicList(int listId, DownloadListType listType) {
        this.listId = listId;
        this.listType = listType;
        this.comics = new ArrayList();
    }

    /**
     * Writes every comic whose id is still 0 and stores the new row id on it, so later saves
     * update it instead of inserting it again. A failing insert is logged and the loop goes on;
     * the result is always true.
     */
    boolean insertComics(SQLiteDatabase db) {
        if (this.comics.size() == 0) {
            return true;
        }
        Iterator iterator = this.comics.iterator();
        while (iterator.hasNext()) {
            Comic comic = (Comic) iterator.next();

            if (comic.getId() == 0L)
                try {
                    long id = db.insert("v3_comic", null, comic.toContentValues(getListId()));
                    if (id == -1L)
                        Logger.debug("ComicList", "saveMusic(error): insert " + this.listType.getTypeName());
                    comic.setId(id);
                } catch (SQLException e) {
                    e.printStackTrace();
                    Logger.debug("ComicList", "saveMusic(error):" + e.getMessage());
                }
        }
        return true;
    }

    /**
     * Deletes each queued id; a row count other than 1, such as 0 when the row is already gone, is
     * only logged.
     */
    boolean deleteComics(SQLiteDatabase db) {
        if (this.deletedIds.size() == 0) {
            return true;
        }
        Iterator iterator = this.deletedIds.iterator();
        while (iterator.hasNext()) {
            try {
                int deleteRet = db.delete("v3_comic", "id = ?", new String[]{Long.toString(((Long) iterator.next()).longValue())});
                if (deleteRet != 1)
                    Logger.debug("ComicList", "deleteMusic(error):ret = " + deleteRet);
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.debug("ComicList", "deleteMusic(error):" + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Rewrites each modified comic by id. A comic with id 0 has no row yet and is skipped with a
     * log entry, since insertComics writes it.
     */
    boolean updateComics(SQLiteDatabase db) {
        if (this.modifiedComics.size() == 0) {
            return true;
        }
        Iterator iterator = this.modifiedComics.iterator();
        while (iterator.hasNext()) {
            Comic comic = (Comic) iterator.next();
            if (comic.getId() != 0L)
                try {
                    String[] idArray = new String[]{Long.toString(comic.getId())};
                    long update = db.update("v3_comic", comic.toContentValues(getListId()), "id = ?", idArray);
                    if (update != 1L)
                        Logger.debug("ComicList", "modifyComic(error):" + update);
                } catch (SQLException e) {
                    e.printStackTrace();
                    Logger.debug("ComicList", "modifyComic(error):" + e.getMessage());
                }
            else
                Logger.debug("ComicList", "modifyComic(error):no id");
        }
        return true;
    }

    // Rebuilds the hash index once it holds far more entries than the list itself.
    private void rebuildIndex() {
        // Example: with 60 entries and 20 comics, 60 > 50 and 30 > 20, so the set is rebuilt from
        // the current comics; with 30 comics, 30 > 30 fails and the set is kept.
        if (this.indexIds.size() > 50 && this.indexIds.size() / 2 > this.comics.size()) {
            this.indexIds.clear();
            Iterator iterator = this.comics.iterator();
            while (iterator.hasNext()) {
                Comic comic = ((Comic) iterator.next());
                this.indexIds.add(comic.hashCode());
            }
        } else {
            return;
        }
    }

    public int indexOf(Comic obj) {
        return this.comics.indexOf(obj);
    }

    /**
     * super.clone is shallow, so the copy shares the lock, pending sets and index with this list;
     * only the comics ArrayList is replaced, filled with a copy of each comic. Returns null only
     * if cloning throws.
     */
    public ComicList copy() {
        try {
            ComicList comicList = (ComicList) super.clone();
            comicList.comics = new ArrayList();
            Iterator iterator = this.comics.iterator();
            while (iterator.hasNext()) {
                Comic comic = ((Comic) iterator.next());
                comicList.comics.add(comic.copy());
            }
            return comicList;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Comic getComic(int comicIndex) {
        return (Comic) this.comics.get(comicIndex);
    }

    /**
     * Matches by comicId. If the hash of obj's comicId is absent from indexIds the result is -1 at
     * once; otherwise the list is scanned for the first equal comicId.
     */
    public int findIndex(Comic obj) {
        if (obj == null) {
            Assertions.check(false);
        }

        if (this.indexIds.contains(obj.comicId.hashCode())) {
            for (int i = 0; i < this.comics.size(); i++)
                if (((Comic) this.comics.get(i)).comicId.equals(obj.comicId))
                    return i;
        }
        return -1;
    }

    public DownloadListType getListType() {
        return this.listType;
    }

    public Comic removeComic(int position) {
        Comic comic;
        // An out-of-range position trips the assertion and returns null without touching the list.
        if (position < 0 || position >= size()) {
            Assertions.check(false);
            comic = null;
        } else {
            this.lock.lock();
            try {
                comic = (Comic) this.comics.get(position);
                // Only a stored comic needs a delete, and its pending update is dropped because
                // the row is going away. A comic with id 0 was never written, so removing it from
                // memory is enough and dirty is left as it was.
                if (comic.getId() > 0L) {
                    this.dirty = true;
                    this.deletedIds.add(comic.getId());
                    this.modifiedComics.remove(comic);
                }
                this.comics.remove(position);

                rebuildIndex();
            } finally {
                this.lock.unlock();
            }
        }
        return comic;
    }

    public int size() {
        return this.comics.size();
    }

    public boolean addComic(Comic comic) {
        if (comic == null) {
            Assertions.check(false);
            return false;
        }
        // New comics must have id 0 so insertComics writes them; a non-zero id is asserted and
        // reset.
        if (comic.getId() != 0L) {
            Assertions.check(false);
            comic.setId(0L);
        }
        this.lock.lock();
        try {
            this.comics.add(comic);
            this.indexIds.add(comic.hashCode());
            this.dirty = true;
        } finally {
            this.lock.unlock();
        }
        return true;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public boolean isEmpty() {
        return this.comics.isEmpty();
    }

    /**
     * For rows read from the database: the id must be positive, and dirty is not set because
     * nothing needs writing.
     */
    public boolean addLoadedComic(Comic comic) {
        if ((comic == null) || (comic.getId() <= 0L)) {
            Assertions.check(false);
            return false;
        }
        this.lock.lock();
        try {
            this.comics.add(comic);
            this.indexIds.add(comic.hashCode());
        } finally {
            this.lock.unlock();
        }
        return true;
    }

    public long getListId() {
        return this.listId;
    }

    public void markModified(Comic comic) {
        // Comics with id 0 are skipped; their insert writes their current values anyway.
        if (comic.getId() <= 0L) {
            return;
        }
        this.lock.lock();
        try {
            // indexOf uses equals, so only a comic present in the list is recorded, and recording
            // it twice changes nothing.
            int comicIdx = indexOf(comic);
            if (comicIdx != -1) {
                if (!modifiedComics.contains(comic)) {
                    this.dirty = true;
                    this.modifiedComics.add(comic);
                }
            } else {
                Logger.debug("ComicList", "MusicInfoBeModify: no music");
                Assertions.check(false);
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns false only when a save is already pending; returns true otherwise, including when
     * nothing is dirty and no task is posted.
     */
    public boolean scheduleSave() {
        if (this.saving) {
            return false;
        }
        if (this.dirty) {
            ComicListSaveTask saveTask = new ComicListSaveTask(this);
            this.saving = true;
            TaskDispatcher.post(TaskPriority.NORMAL, saveTask);
        }

        return true;
    }

    @Override
    public Iterator iterator() {
        return comics.iterator();
    }


}
