/*
 * Holds the parts of one comic, named by comicId, and tracks pending database changes the same way
 * ComicList does. loadParts reads the v3_part rows for comicId, sets each part's downloaded page
 * count and pauses parts that were downloading or waiting. addPart, removePart, clearParts and
 * markModified record changes and set dirty. save posts a PartListSaveTask that deletes, inserts
 * and then updates rows in one transaction while holding lock. Parts are looked up by name through
 * indexIds, a set of name hash values.
 */
package cn.welbeno.list;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.TaskDispatcher;
import cn.welbeno.base.utils.TaskPriority;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PartList implements Cloneable,Iterable {
    protected ArrayList parts;
    Lock lock = new ReentrantLock();
    /**
     * Set by each recorded change; cleared only by a committed save.
     */
    boolean dirty = false;
    /**
     * True from save posting a task until that task ends, so save does not post a second task
     * while one is pending.
     */
    boolean saving;
    /**
     * Name hash values of added parts; removing a part leaves its entry until rebuildIndex trims
     * the set.
     */
    private Collection indexIds = new HashSet();
    /**
     * Stored parts changed since the last committed save.
     */
    Collection modifiedParts = new HashSet();
    /**
     * Database ids (Long) of removed parts that had been stored.
     */
    Collection deletedIds = new HashSet();
    /**
     * Written into each part row on insert and update, and used by loadParts to select rows, so it
     * must be set before either.
     */
    public String comicId;

    public PartList() {
        this.parts = new ArrayList();
    }

    /**
     * Inserts each part whose id is 0 and keeps the new row id on it; a failure is logged and the
     * loop goes on. Always returns true.
     */
    boolean insertParts(SQLiteDatabase db) {
        if (this.parts.size() == 0)
            return true;
        Iterator iterator = this.parts.iterator();
        while (iterator.hasNext()) {
            ComicPart part = (ComicPart) iterator.next();
            if (part.getId() == 0L) {
                try {
                    long id = db.insert("v3_part", null, part.toContentValues(this.comicId));
                    if (id == -1L)
                        Logger.debug("PartList", "savePart(error): insert " + this.comicId);
                    part.setId(id);
                } catch (SQLException e) {
                    e.printStackTrace();
                    Logger.debug("PartList", "savePart(error):" + e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Deletes each queued id; any row count other than 1 is only logged.
     */
    boolean deleteParts(SQLiteDatabase db) {
        if (this.deletedIds.size() == 0)
            return true;
        Iterator iterator = this.deletedIds.iterator();
        while (iterator.hasNext()) {
            try {
                int ret = db.delete("v3_part", "id = ?", new String[]{Long.toString(((Long) iterator.next()).longValue())});
                if (ret != 1)
                    Logger.debug("PartList", "deletePart(error):ret = " + ret);
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.debug("PartList", "deletePart(error):" + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Parts with id 0 have no row yet, so they are skipped with a log entry; insertParts writes
     * them.
     */
    boolean updateParts(SQLiteDatabase db) {
        if (this.modifiedParts.size() == 0)
            return true;
        Iterator iterator = this.modifiedParts.iterator();
        while (iterator.hasNext()) {
            ComicPart part = (ComicPart) iterator.next();
            if (part.getId() == 0L) {
                Logger.debug("PartList", "modifyPart(error):no id");
                continue;
            }

            try {
                String[] idArray = new String[]{Long.toString(part.getId())};
                long updateRet = db.update("v3_part", part.toContentValues(this.comicId), "id = ?", idArray);
                if (updateRet != 1L)
                    Logger.debug("PartList", "modifyPart(error):" + updateRet);
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.debug("PartList", "modifyPart(error):" + e.getMessage());
            }

        }
        return true;
    }

    // Rebuilds the name hash index once it holds far more entries than the list itself.
    private void rebuildIndex() {
        // Example: 60 entries and 25 parts give 30 > 25, so the set is rebuilt from the current
        // names; a set of 40 entries is never rebuilt, however few parts remain.
        if ((this.indexIds.size() <= 50) || (this.indexIds.size() / 2 <= this.parts.size()))
            return;
        this.indexIds.clear();
        Iterator iterator = this.parts.iterator();
        while (iterator.hasNext()) {
            ComicPart part = (ComicPart) iterator.next();
            this.indexIds.add(part.nameHashCode());
        }
    }

    public int size() {
        return this.parts.size();
    }

    /**
     * Finds a part by name, not by id: a name hash missing from indexIds gives -1 at once;
     * otherwise the first part with an equal name gives its position.
     */
    public int indexOf(PartItem item) {
        if (item == null)
            Assertions.check(false);
        if (this.indexIds.contains(item.nameHashCode())) {
            int i = 0;
            while (i < this.parts.size()) {
                if (((ComicPart) this.parts.get(i)).name.equals(item.name))
                    return i;
                ++i;
            }
        }
        return -1;
    }

    public ComicPart getPart(int index) {
        return (ComicPart) this.parts.get(index);
    }

    boolean loadParts(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("v3_part", null, "comicid = ?", new String[]{this.comicId}, null, null, null);
            while ((cursor != null) && (cursor.moveToNext())) {
                ComicPart part = new ComicPart();
                if (part.loadFromCursor(cursor)) {

                    // A finished part counts all its pages. Otherwise the count is the number of
                    // files under part.path, e.g. 12 files give 12; an empty path or a null
                    // listing gives 0.
                    if (part.status != DownloadStatus.Status_DownFinish)
                    {
                        if (TextUtils.isEmpty(part.path)) {
                            part.downloadedPages = 0;
                        } else {
                            File[] files = FileUtils.listFiles(part.path);
                            if (files != null)
                                part.downloadedPages = files.length;
                            else {
                                part.downloadedPages = 0;
                            }
                        }
                    } else {
                        part.downloadedPages = part.pageSum;
                    }
                    // A download that was running or queued when the row was stored comes back
                    // paused.
                    if ((part.status == DownloadStatus.Status_Downing) || (part.status == DownloadStatus.Status_Waiting)) {
                        part.status = DownloadStatus.Status_Pause;
                    }
                    addLoadedPart(part);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.debug("PartList", "loadPart:" + e.getMessage());
            Assertions.check(false);
        } finally {
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
        }
        return true;
    }

    public boolean contains(ComicPart part) {

        return this.parts.contains(part);
    }

    /**
     * Returns the first part whose status is Status_Waiting, or null; right after loadParts no
     * part is waiting, since waiting parts were paused.
     */
    public ComicPart getWaitingPart() {
        Iterator iterator = this.parts.iterator();
        ComicPart part;
        do {
            if (!iterator.hasNext())
                return null;
            part = (ComicPart) iterator.next();
        } while (part.status != DownloadStatus.Status_Waiting);
        return part;
    }


    public ComicPart removePart(int position) {
        ComicPart part;
        // An out-of-range position is asserted and returns null without any change.
        if ((position < 0) || (position >= size())) {
            Assertions.check(false);
            part = null;
        } else {
            this.lock.lock();
            try {
                part = (ComicPart) this.parts.get(position);
                // Only a stored part needs a delete, and its pending update is dropped; an unsaved
                // part just leaves memory.
                if (part.getId() > 0L) {
                    this.dirty = true;
                    this.deletedIds.add(part.getId());
                    this.modifiedParts.remove(part);
                }
                this.parts.remove(position);
                rebuildIndex();
            } finally {
                this.lock.unlock();
            }
        }
        return part;
    }

    public boolean addPart(ComicPart part) {
        if (part == null) {
            Assertions.check(false);
            return false;
        }
        // New parts must have id 0 so insertParts writes them; a non-zero id is asserted and
        // reset.
        if (part.getId() != 0L) {
            Assertions.check(false);
            part.setId(0L);
        }
        this.lock.lock();
        try {
            this.parts.add(part);
            this.indexIds.add(part.nameHashCode());
            this.dirty = true;
        } finally {
            this.lock.unlock();
        }
        return true;
    }

    /**
     * Queues deletes for every stored part, then empties the list. With 0 parts left, rebuildIndex
     * clears indexIds only when it holds more than 50 entries; otherwise the old names stay, and
     * indexOf scans an empty list and returns -1.
     */
    public void clearParts() {
        this.lock.lock();
        try {
            Iterator iterator = this.parts.iterator();
            while (iterator.hasNext()) {
                ComicPart part = (ComicPart) iterator.next();
                if (part.getId() > 0L) {
                    this.dirty = true;
                    this.deletedIds.add(part.getId());
                    this.modifiedParts.remove(part);
                }
            }
            this.parts.clear();
            rebuildIndex();
        } finally {
            this.lock.unlock();
        }
    }

    public void markModified(ComicPart part) {
        // Only a part present by equals is recorded, and only once. A part with id 0 can be
        // recorded, but updateParts skips it.
        if (contains(part)) {
            if (this.modifiedParts.contains(part))
                return;
            this.modifiedParts.add(part);
            this.dirty = true;
        }
    }

    public boolean save() {
        // Posts nothing when a save is pending or nothing is dirty; the result is always true.
        if ((this.saving) || (!(this.dirty)))
            return true;
        PartListSaveTask saveTask = new PartListSaveTask(this);
        this.saving = true;
        TaskDispatcher.post(TaskPriority.NORMAL, saveTask);
        return true;
    }


    public boolean addLoadedPart(ComicPart part) {
        // For rows read from the database: the id must be positive, and dirty is not set.
        if ((part == null) || (part.getId() <= 0L)) {
            Assertions.check(false);
            return false;
        }
        this.lock.lock();
        try {
            this.parts.add(part);
            this.indexIds.add(part.nameHashCode());
        } finally {
            this.lock.unlock();
        }
        return true;
    }

    @Override
    public Iterator iterator() {
        return parts.iterator();
    }


}
