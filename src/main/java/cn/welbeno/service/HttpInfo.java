/*
 * A mutable holder for one HTTP request's details, whose fields start as empty strings or zero
 * instead of null.
 */
package cn.welbeno.service;

/**
 * Http请求信息
 * 
 */
public final class HttpInfo {
    public String url = ""; 
    public String redirectUrl = ""; 
    public int code = 0;
    public String ip = "";
    public String proxy = "";
    public long contentLength = 0L;
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Fields are joined with '|' and short keys, so a code of 404 appears as "|c:404".
        buf.append("HttpInfo ");
        buf.append("u:").append(url);
        buf.append("|302:").append(redirectUrl);
        buf.append("|c:").append(code);
        buf.append("|sip:").append(ip);
        buf.append("|p:").append(proxy);
        buf.append("|ct:").append(contentLength);
        return buf.toString();
    }
}
