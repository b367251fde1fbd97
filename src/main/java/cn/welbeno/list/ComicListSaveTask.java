package cn.welbeno.list;

import android.database.sqlite.SQLiteDatabase;

import cn.welbeno.base.database.ComicDatabase;
import cn.welbeno.base.log.Logger;
import cn.welbeno.base.utils.Assertions;

class ComicListSaveTask implements Runnable{
	final ComicList comicList;
	
	ComicListSaveTask(ComicList paramComicList){
		this.comicList = paramComicList;
	}
	
	@Override
	public void run(){
		// The list lock is held for the whole write, so no edit lands between writing and clearing
		// the pending sets.
		this.comicList.lock.lock();
		try{
			if (!this.comicList.saving)
				return;
			SQLiteDatabase db = ComicDatabase.getInstance().getWritableDatabase();
			if (!db.isOpen()){
				Assertions.check(false);
				return;
			}
			ComicDatabase.getInstance().lock("ComicList.save");
			// All three steps commit together. An exception skips setTransactionSuccessful, so
			// endTransaction rolls them all back.
			db.beginTransaction();
			try{
				this.comicList.deleteComics(db);
				this.comicList.updateComics(db);
				this.comicList.insertComics(db);
				db.setTransactionSuccessful();
				}catch (Exception e){
					e.printStackTrace();
					Logger.debug("ComicList", "save(error):" + e.getMessage());
					Assertions.check(false, e);
				}finally{
					try{
						db.endTransaction();
					}catch (Exception exception1){}
					ComicDatabase.getInstance().unlock();
				}
			}
			finally{
				// Runs on every exit, failure included. Pending changes are dropped rather than
				// retried, and scheduleSave may post again.
				this.comicList.saving = false;
				this.comicList.dirty = false;
				this.comicList.deletedIds.clear();
				this.comicList.modifiedComics.clear();
				this.comicList.lock.unlock();
			}
	}
}
