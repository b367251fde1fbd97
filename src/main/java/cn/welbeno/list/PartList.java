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

/**
 * Parts of one comic, stored in v3_part under comicId. Here dirty marks unsaved changes and saving
 * marks a queued PartListSaveTask.
 */
public class PartList implements Cloneable,Iterable {
    protected ArrayList parts;
    Lock lock = new ReentrantLock();
    boolean dirty = false;
    boolean saving;
    /**
     * Name hashes used only as a "not present" test. Removals leave stale entries until
     * rebuildIndex, so indexOf confirms hits by name.
     */
    private Collection indexIds = new HashSet();
    Collection modifiedParts = new HashSet();
    Collection deletedIds = new HashSet();
    public String comicId;

    public PartList() {
        this.parts = new ArrayList();
    }

    /**
     * Inserts parts whose id is 0 under comicId and stores the new row id. A failed insert stores
     * -1, so the part is not inserted again. Row errors are only logged.
     */
    boolean insertParts(SQLiteDatabase paramSQLiteDatabase) {
        if (this.parts.size() == 0)
            return true;
        Iterator iterator = this.parts.iterator();
        while (iterator.hasNext()) {
            ComicPart part = (ComicPart) iterator.next();
            if (part.getId() == 0L) {
                try {
                    long id = paramSQLiteDatabase.insert("v3_part", null, part.toContentValues(this.comicId));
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

    boolean deleteParts(SQLiteDatabase paramSQLiteDatabase) {
        if (this.deletedIds.size() == 0)
            return true;
        Iterator localIterator = this.deletedIds.iterator();
        while (localIterator.hasNext()) {
            try {
                int ret = paramSQLiteDatabase.delete("v3_part", "id = ?", new String[]{Long.toString(((Long) localIterator.next()).longValue())});
                if (ret != 1)
                    Logger.debug("PartList", "deletePart(error):ret = " + ret);
            } catch (SQLException localSQLException) {
                localSQLException.printStackTrace();
                Logger.debug("PartList", "deletePart(error):" + localSQLException.getMessage());
            }
        }
        return true;
    }

    /**
     * Parts still at id 0 are skipped. The save task inserts before updating, so newly added parts
     * already have an id by then.
     */
    boolean updateParts(SQLiteDatabase paramSQLiteDatabase) {
        if (this.modifiedParts.size() == 0)
            return true;
        Iterator iterator = this.modifiedParts.iterator();
        while (iterator.hasNext()) {
            ComicPart localPart = (ComicPart) iterator.next();
            if (localPart.getId() == 0L) {
                Logger.debug("PartList", "modifyPart(error):no id");
                continue;
            }

            try {
                String[] arrayOfString = new String[1];
                arrayOfString[0] = Long.toString(localPart.getId());
                long updateRet = paramSQLiteDatabase.update("v3_part", localPart.toContentValues(this.comicId), "id = ?", arrayOfString);
                if (updateRet != 1L)
                    Logger.debug("PartList", "modifyPart(error):" + updateRet);
            } catch (SQLException localSQLException) {
                localSQLException.printStackTrace();
                Logger.debug("PartList", "modifyPart(error):" + localSQLException.getMessage());
            }

        }
        return true;
    }

    // Rebuilds the name hash index once it holds far more entries than the list itself.
    private void rebuildIndex() {
        // Same rule as ComicList: 60 entries and 29 parts gives 30 > 29 and rebuilds.
        if ((this.indexIds.size() <= 50) || (this.indexIds.size() / 2 <= this.parts.size()))
            return;
        this.indexIds.clear();
        Iterator localIterator = this.parts.iterator();
        while (localIterator.hasNext()) {
            ComicPart localPart = (ComicPart) localIterator.next();
            this.indexIds.add(Integer.valueOf(localPart.nameHashCode()));
        }
    }

    public int size() {
        return this.parts.size();
    }

    /**
     * Matches by name and returns -1 when absent.
     */
    public int indexOf(PartItem paramPartItem) {
        if (paramPartItem == null)
            Assertions.check(false);
        if (this.indexIds.contains(paramPartItem.nameHashCode())) {
            int i = 0;
            while (i < this.parts.size()) {
                if (((ComicPart) this.parts.get(i)).name.equals(paramPartItem.name))
                    return i;
                ++i;
            }
        }
        return -1;
    }

    public ComicPart getPart(int paramInt) {
        return (ComicPart) this.parts.get(paramInt);
    }

    /**
     * Reads every row for comicId and always returns true. An SQLException keeps the parts read so
     * far.
     */
    boolean loadParts(SQLiteDatabase paramSQLiteDatabase) {
        Cursor localCursor = null;
        try {
            localCursor = paramSQLiteDatabase.query("v3_part", null, "comicid = ?", new String[]{this.comicId}, null, null, null);
            while ((localCursor != null) && (localCursor.moveToNext())) {
                ComicPart localPart = new ComicPart();
                if (localPart.loadFromCursor(localCursor)) {

                    // Progress is recomputed rather than read back. Finished parts count as
                    // complete; others count the files under path, or 0 when path is empty or
                    // cannot be listed.
                    if (localPart.status != DownloadStatus.Status_DownFinish)
                    {
                        if (TextUtils.isEmpty(localPart.path)) {
                            localPart.downloadedPages = 0;
                        } else {
                            File[] files = FileUtils.listFiles(localPart.path);
                            if (files != null)
                                localPart.downloadedPages = files.length;
                            else {
                                localPart.downloadedPages = 0;
                            }
                        }
                    } else {
                        localPart.downloadedPages = localPart.pageSum;
                    }
                    // Downloading and waiting parts load as paused, so getWaitingPart finds none
                    // among loaded parts. The change is not marked modified, so the stored status
                    // stays until the part is next updated.
                    if ((localPart.status == DownloadStatus.Status_Downing) || (localPart.status == DownloadStatus.Status_Waiting)) {
                        localPart.status = DownloadStatus.Status_Pause;
                    }
                    addLoadedPart(localPart);
                }
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
            Logger.debug("PartList", "loadPart:" + localSQLException.getMessage());
            Assertions.check(false);
        } finally {
            if ((localCursor != null) && (!localCursor.isClosed()))
                localCursor.close();
        }
        return true;
    }

    public boolean contains(ComicPart paramPart) {

        return this.parts.contains(paramPart);
    }

    /**
     * First part in list order that is waiting, or null.
     */
    public ComicPart getWaitingPart() {
        Iterator iterator = this.parts.iterator();
        ComicPart localPart;
        do {
            if (!iterator.hasNext())
                return null;
            localPart = (ComicPart) iterator.next();
        } while (localPart.status != DownloadStatus.Status_Waiting);
        return localPart;
    }


    /**
     * Out-of-range positions return null. Stored parts are queued for deletion and dropped from
     * modifiedParts, so no update targets a deleted row.
     */
    public ComicPart removePart(int paramInt) {
        ComicPart localPart;
        if ((paramInt < 0) || (paramInt >= size())) {
            Assertions.check(false);
            localPart = null;
        } else {
            this.lock.lock();
            try {
                localPart = (ComicPart) this.parts.get(paramInt);
                if (localPart.getId() > 0L) {
                    this.dirty = true;
                    this.deletedIds.add(Long.valueOf(localPart.getId()));
                    this.modifiedParts.remove(localPart);
                }
                this.parts.remove(paramInt);
                rebuildIndex();
            } finally {
                this.lock.unlock();
            }
        }
        return localPart;
    }

    /**
     * New parts must have id 0 to be inserted on save, so any id already set is reset.
     */
    public boolean addPart(ComicPart paramPart) {
        if (paramPart == null) {
            Assertions.check(false);
            return false;
        }
        if (paramPart.getId() != 0L) {
            Assertions.check(false);
            paramPart.setId(0L);
        }
        this.lock.lock();
        try {
            this.parts.add(paramPart);
            this.indexIds.add(Integer.valueOf(paramPart.nameHashCode()));
            this.dirty = true;
        } finally {
            this.lock.unlock();
        }
        return true;
    }

    /**
     * Queues every stored part for deletion. With no parts left, rebuildIndex empties the index
     * only above 50 entries; smaller stale sets stay but only cost an empty scan in indexOf.
     */
    public void clearParts() {
        this.lock.lock();
        try {
            Iterator iterator = this.parts.iterator();
            while (iterator.hasNext()) {
                ComicPart localPart = (ComicPart) iterator.next();
                if (localPart.getId() > 0L) {
                    this.dirty = true;
                    this.deletedIds.add(Long.valueOf(localPart.getId()));
                    this.modifiedParts.remove(localPart);
                }
            }
            this.parts.clear();
            rebuildIndex();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Takes no lock and also accepts unsaved parts. Membership is tested with equals.
     */
    public void markModified(ComicPart paramPart) {
        if (contains(paramPart)) {
            if (this.modifiedParts.contains(paramPart))
                return;
            this.modifiedParts.add(paramPart);
            this.dirty = true;
        }
    }

    /**
     * Always returns true. A task is posted only when changes are pending and none is already
     * queued.
     */
    public boolean save() {
        if ((this.saving) || (!(this.dirty)))
            return true;
        PartListSaveTask localPartsSaveTask = new PartListSaveTask(this);
        this.saving = true;
        TaskDispatcher.post(TaskPriority.NORMAL, localPartsSaveTask);
        return true;
    }


    /**
     * Parts read from storage must have a positive row id and are not queued for saving.
     */
    public boolean addLoadedPart(ComicPart paramPart) {
        if ((paramPart == null) || (paramPart.getId() <= 0L)) {
            Assertions.check(false);
            return false;
        }
        this.lock.lock();
        try {
            this.parts.add(paramPart);
            this.indexIds.add(Integer.valueOf(paramPart.nameHashCode()));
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
