package cn.welbeno.list;

import android.database.sqlite.SQLiteDatabase;

import cn.welbeno.base.database.ComicDatabase;
import cn.welbeno.base.log.Logger;
import cn.welbeno.base.utils.Assertions;

class PartListSaveTask implements Runnable {
	final PartList partList;

	PartListSaveTask(PartList paramPartList) {
		this.partList = paramPartList;
	}

	@Override
	public void run() {
		// Holds the list lock for the whole write, so edits cannot interleave with clearing the
		// pending sets.
		this.partList.lock.lock();
		try {
			if (!this.partList.dirty)
				return;
			SQLiteDatabase db = ComicDatabase.getInstance().getWritableDatabase();
			if (!db.isOpen()) {
				Assertions.check(false);
				return;
			}
			ComicDatabase.getInstance().lock("PartList.save");
			db.beginTransaction();
			try {
				this.partList.deleteParts(db);
				// Insert runs before update, so a part added and then marked modified gets its id
				// first and updateParts writes it instead of skipping it.
				this.partList.insertParts(db);
				this.partList.updateParts(db);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug("PartList", "save(error):" + e.getMessage());
				Assertions.check(false, e);
			} finally {
				try {
					db.endTransaction();
				} catch (Exception exception1) {
				}
				ComicDatabase.getInstance().unlock();
			}
		} finally {
			// Runs on every exit, failure included. Pending changes are dropped rather than
			// retried.
			this.partList.saving = false;
			this.partList.dirty = false;
			this.partList.deletedIds.clear();
			this.partList.modifiedParts.clear();
			this.partList.lock.unlock();
		}
	}
}
