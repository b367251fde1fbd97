/*
 * Holds one comic's metadata and its part list, and maps it to and from a database row.
 * loadFromCursor fills the fields from the cursor's current row by column name, and
 * toContentValues builds the matching column values for a given list id. Booleans travel as 1 or
 * 0, and area and type travel as ordinals. copy gives an instance with no row id and its own list
 * of copied parts, and clone goes through copy.
 */
package cn.welbeno.base.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.StringUtils;
import cn.welbeno.list.PartList;

import java.util.ArrayList;

/**
 * 漫画实体
 */
public class Comic implements Cloneable {

    public String comicId = "";
    public String name = "";
    public String thumbnail = "";// thumbnail url
    public String cartoonist = "";// 作者
    public String updateTime = "";
    public String nextUpdateTime = "";
    public String intro = "";
    public String extra = ""; // extra info
    public boolean isEnd;//连载状态
    public boolean isRestore;//复刊状态
    public ComicArea area; // 区域
    public ComicType type; // 主题
    public int favoriteNum; // 喜欢人数
    public int watchNum; // 观看人数
    public int ranking;
    public float score; // 平均得分
    public String source; // 信息来源
    public String recentPart;//最近更新
    public String lastReadPart;//最近阅读的章节
    public int version; // 版本
    public boolean needUpdate;//是否需要更新
    public String partInfo;//分卷信息
    public ArrayList<PartItem> parts;// 章节列表
    public PartList partList; // 缓存的漫画章节列表

    /**
     * Database row id, where 0 means the comic is not tied to a row; it is set by loadFromCursor
     * or setId and never written by toContentValues.
     */
    private long rowId = 0;

    @Override
    public int hashCode() {
        // The hash depends only on comicId, and an empty id hashes to 0, so two comics with the
        // same id land in the same bucket.
        return TextUtils.isEmpty(comicId) ? 0 : comicId.hashCode();
    }

    public long getId() {
        return rowId;
    }

    public void setId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * The cursor must already sit on a row that holds every column named below. A null column
     * becomes an empty string for most text fields, but source, recentPart and lastReadPart keep
     * null.
     */
    public boolean loadFromCursor(Cursor cursor) {
        try {
            rowId = cursor.getLong(cursor.getColumnIndex("id"));
            comicId = StringUtils.nullToEmpty(cursor
                            .getString(cursor.getColumnIndex("comicid")));
            cursor.getInt(cursor.getColumnIndex("listid"));
            name = StringUtils.nullToEmpty(cursor
                            .getString(cursor.getColumnIndex("name")));
            thumbnail = StringUtils
                    .nullToEmpty(cursor.getString(cursor.getColumnIndex("thumbnail")));
            cartoonist = StringUtils.nullToEmpty(cursor
                            .getString(cursor.getColumnIndex("cartoonist")));
            updateTime = StringUtils.nullToEmpty(cursor
                    .getString(cursor.getColumnIndex("updatetime")));
            nextUpdateTime = StringUtils
                    .nullToEmpty(cursor.getString(cursor.getColumnIndex("nextupdatetime")));
            intro = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("intro")));

            // A stored flag counts as true only when it is exactly 1, matching the 1 or 0 that
            // toContentValues writes.
            isEnd = cursor.getInt(cursor.getColumnIndex("end")) == 1;
            isRestore = cursor.getInt(cursor.getColumnIndex("restore")) == 1;

            // Area and type are rebuilt from the ordinals that toContentValues stores.
            area = ComicArea.fromIndex(cursor.getInt(cursor.getColumnIndex("area")));
            type = ComicType.fromIndex(cursor.getInt(cursor.getColumnIndex("type")));
            favoriteNum = cursor.getInt(cursor.getColumnIndex("favoritenum"));
            watchNum = cursor.getInt(cursor.getColumnIndex("watchnum"));
            ranking = cursor.getInt(cursor.getColumnIndex("ranking"));
            score = cursor.getFloat(cursor.getColumnIndex("score"));
            source = cursor.getString((cursor.getColumnIndex("source")));
            recentPart = cursor.getString((cursor.getColumnIndex("recentpart")));
            lastReadPart = cursor.getString((cursor.getColumnIndex("lastreadpart")));
            version = cursor.getInt((cursor.getColumnIndex("version")));
            needUpdate = cursor.getInt((cursor.getColumnIndex("needupdate"))) == 1;
            partInfo = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("partinfo")));
            
        } catch (SQLException e) {
            // A SQLException is printed and then passed to Assertions.check with false; fields
            // read before the failure keep their new values.
            e.printStackTrace();
            Assertions.check(false);
        }
        // Returns true on every path, including the caught-exception path.
        return true;
    }

    /**
     * listId is the only column value taken from outside the object. rowId is not written, so the
     * database keeps its own id column, and null text fields other than comicId become empty
     * strings.
     */
    public ContentValues toContentValues(long listId) {
        ContentValues values = new ContentValues();
        values.put("comicid", comicId);
        values.put("listid", listId);
        values.put("name", StringUtils.nullToEmpty(name));
        values.put("thumbnail", StringUtils.nullToEmpty(thumbnail));
        values.put("cartoonist", StringUtils.nullToEmpty(cartoonist));
        values.put("updatetime", StringUtils.nullToEmpty(updateTime));
        values.put("nextupdatetime", StringUtils.nullToEmpty(nextUpdateTime));
        values.put("intro", StringUtils.nullToEmpty(intro));
        values.put("end", isEnd ? 1 : 0);
        values.put("restore", isRestore ? 1 : 0);
        // area and type must be non-null here, because their ordinal() is read.
        values.put("area", area.ordinal());
        values.put("type", type.ordinal());
        values.put("favoritenum", favoriteNum);
        values.put("watchnum", watchNum);
        values.put("ranking", ranking);
        values.put("score", score);
        values.put("source", StringUtils.nullToEmpty(source));
        values.put("recentpart", StringUtils.nullToEmpty(recentPart));
        values.put("lastreadpart", StringUtils.nullToEmpty(lastReadPart));
        values.put("version", version);
        values.put("needupdate", needUpdate ? 1 : 0);
        values.put("partinfo", StringUtils.nullToEmpty(partInfo));
        return values;
    }

    public Comic copy() {
        Comic comic = null;
        try {
            comic = (Comic) super.clone();
            // The clone starts with rowId 0, so it is not mistaken for the stored row of the
            // original.
            comic.rowId = 0;
            // parts must be non-null here. The list is rebuilt so the copy does not share it. Each
            // element must be a PartItem and is copied through its own copy(), so a ComicPart
            // stays a ComicPart. partList and other references stay shared.
            comic.parts = new ArrayList();
            for (int i = 0; i < parts.size(); ++i) {
                comic.parts.add(parts.get(i).copy());
            }
        } catch (CloneNotSupportedException e) {
            // If cloning throws, the trace is printed and null is returned.
            e.printStackTrace();
        }
        return comic;
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clone also resets the row id and rebuilds the parts list.
        return copy();
    }

}
