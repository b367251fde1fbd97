/*
 * Extends a part entry with download state and maps it to and from a database row keyed by partid
 * and comicid. toContentValues and loadFromCursor cover the shared part fields plus path, status
 * and pos. progress, taskId and downloadedPages live only in memory and are never written or
 * loaded. getProgress adds progress to downloadedPages and divides by pageSum.
 */
package cn.welbeno.base.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.StringUtils;

/**
 * 漫画章节
 */
public class ComicPart extends PartItem {

    private long rowId = 0;

    public DownloadStatus status = DownloadStatus.Status_Null;

    public String path;

    public double progress = 0;

    public int taskId;

    public int downloadedPages = 0;

    /**
     * 获得此对象的ContentValues，comicId属性必须被提供
     */
    public ContentValues toContentValues(String comicId) {
        // type must be non-null, since its ordinal is stored; comicId comes from the caller
        // because the part has no field for it.
        ContentValues values = new ContentValues();
        values.put("partid", StringUtils.nullToEmpty(partId));
        values.put("comicid", StringUtils.nullToEmpty(comicId));
        values.put("name", StringUtils.nullToEmpty(name));
        values.put("pagesum", pageSum);
        values.put("new", isNew ? 1 : 0);
        values.put("type", type.ordinal());
        values.put("path", StringUtils.nullToEmpty(path));
        values.put("status", status.ordinal());
        values.put("pos", pos);
        return values;
    }

    @Override
    public PartItem copy() {
        return copyPart();
    }

    public void setId(long rowId) {
        this.rowId = rowId;
    }

    public boolean loadFromCursor(Cursor cursor) {
        try {
            rowId = cursor.getLong(cursor.getColumnIndex("id"));
            partId = StringUtils.nullToEmpty(cursor
                            .getString(cursor.getColumnIndex("partid")));
            name = StringUtils.nullToEmpty(cursor
                            .getString(cursor.getColumnIndex("name")));
            pageSum = cursor.getInt(cursor.getColumnIndex("pagesum"));
            isNew = cursor.getInt(cursor.getColumnIndex("new")) == 1;

            type = PartType
                    .fromIndex(cursor.getInt(cursor.getColumnIndex("type")));
            path = StringUtils.nullToEmpty(cursor
                            .getString(cursor.getColumnIndex("path")));
            // An out-of-range stored status or type falls back to Status_Null or CMPART_VOLUME
            // instead of throwing.
            status = DownloadStatus.fromIndex(cursor.getInt(cursor
                    .getColumnIndex("status")));
            pos = cursor.getInt(cursor.getColumnIndex("pos"));
        } catch (SQLException e) {
            e.printStackTrace();
            Assertions.check(false);
        }
        return true;
    }

    public ComicPart copyPart() {
        // Object.clone keeps the runtime class, so the cast holds. rowId and every other field are
        // copied as they are, unlike Comic.copy, which resets its row id.
        return (ComicPart) super.copy();
    }

    public double getProgress() {
        // For example, 3 pages done, progress 0.5 and pageSum 10 give 0.35. With pageSum 0 the
        // double division gives NaN or Infinity rather than an exception.
        return (downloadedPages + progress) * 1.0 / pageSum;
    }

    public long getId() {
        return rowId;
    }

}
