/*
 * Plain record of a result string stored for a URL, with a millisecond time; id stays null until
 * its DAO inserts the row.
 */
package com.tm.netapi.http.cookie;

public class CookieResult {
    Long id;
    String url;
    public String resulte;
    public long time;
    public CookieResult(String url, String resulte, long timeMillis) {
        this.url = url;
        this.resulte = resulte;
        this.time = timeMillis;
    }
    public CookieResult(Long id, String url, String resulte,long time) {
        this.id=id;
        this.url = url;
        this.resulte = resulte;
        this.time = time;
    }
    public CookieResult() {
    }
}
