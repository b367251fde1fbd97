/*
 * Cursor for one dispatch: position walks group's observers up to limit.
 */
package cn.welbeno.message;

public final class PoolFrame {
    public int position;
    public int group;
    public int limit;
}
