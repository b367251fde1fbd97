package cn.welbeno.list;

import android.database.sqlite.SQLiteDatabase;

import cn.welbeno.base.database.ComicDatabase;
import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.utils.Assertions;

import java.util.ArrayList;

class ComicListSaveTask implements Runnable{
	final ComicList comicList;
	
	ComicListSaveTask(ComicList comicList){
		this.comicList = comicList;
	}
	
	@Override
	public void run(){
		// The list lock is held for the whole write, so no edit lands between writing and clearing
		// the pending sets.
		boolean saved = false;
		ArrayList inserted = new ArrayList();
		this.comicList.lock.lock();
		try{
			if (!this.comicList.dirty)
				return;
			SQLiteDatabase db = ComicDatabase.getInstance().getWritableDatabase();
			if (!db.isOpen()){
				Assertions.check(false);
				return;
			}
			ComicDatabase.getInstance().lock("ComicList.save");
			for (Object comic : this.comicList)
				if (((Comic) comic).getId() == 0L)
					inserted.add(comic);
			// All three steps commit together. An exception skips setTransactionSuccessful, so
			// endTransaction rolls them all back.
			db.beginTransaction();
			try{
				this.comicList.deleteComics(db);
				this.comicList.updateComics(db);
				this.comicList.insertComics(db);
				db.setTransactionSuccessful();
				saved = true;
				}catch (Exception e){
					e.printStackTrace();
					Logger.debug("ComicList", "save(error):" + e.getMessage());
					Assertions.check(false, e);
				}finally{
					try{
						db.endTransaction();
					}catch (Exception e){
						saved = false;
					}
					ComicDatabase.getInstance().unlock();
				}
			}
			finally{
				// Runs on every exit, so scheduleSave may post again. Pending changes are dropped
				// only once stored; after a failure they stay for the next save, and comics whose
				// insert was rolled back get id 0 again.
				this.comicList.saving = false;
				if (saved) {
					this.comicList.dirty = false;
					this.comicList.deletedIds.clear();
					this.comicList.modifiedComics.clear();
				} else {
					for (Object comic : inserted)
						((Comic) comic).setId(0L);
				}
				this.comicList.lock.unlock();
			}
	}
}
