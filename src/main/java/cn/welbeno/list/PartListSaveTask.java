package cn.welbeno.list;

import android.database.sqlite.SQLiteDatabase;

import cn.welbeno.base.database.ComicDatabase;
import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.utils.Assertions;

import java.util.ArrayList;

class PartListSaveTask implements Runnable {
	final PartList partList;

	PartListSaveTask(PartList partList) {
		this.partList = partList;
	}

	@Override
	public void run() {
		// Holds the list lock for the whole write, so edits cannot interleave with clearing the
		// pending sets.
		boolean saved = false;
		ArrayList inserted = new ArrayList();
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
			for (Object part : this.partList)
				if (((ComicPart) part).getId() == 0L)
					inserted.add(part);
			db.beginTransaction();
			try {
				this.partList.deleteParts(db);
				// Insert runs before update, so a part added and then marked modified gets its id
				// first and updateParts writes it instead of skipping it.
				this.partList.insertParts(db);
				this.partList.updateParts(db);
				db.setTransactionSuccessful();
				saved = true;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug("PartList", "save(error):" + e.getMessage());
				Assertions.check(false, e);
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
					// The commit failed: nothing was stored.
					saved = false;
				}
				ComicDatabase.getInstance().unlock();
			}
		} finally {
			// Runs on every exit. Pending changes are dropped only once stored; after a failure
			// they stay for the next save, and parts whose insert was rolled back get id 0 again.
			this.partList.saving = false;
			if (saved) {
				this.partList.dirty = false;
				this.partList.deletedIds.clear();
				this.partList.modifiedParts.clear();
			} else {
				for (Object part : inserted)
					((ComicPart) part).setId(0L);
			}
			this.partList.lock.unlock();
		}
	}
}
