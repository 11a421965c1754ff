/*
 * Describes one page entry as a position, an integer type and a remote path, mapped by fastjson to
 * the JSON keys POS, TYPE and REMOTE_PATH.
 */
package com.ralberia;

import com.alibaba.fastjson.annotation.JSONField;

public class PAGES {
    @JSONField(name = "POS")
    private int pos;

    @JSONField(name = "TYPE")
    private int type;

    @JSONField(name = "REMOTE_PATH")
    private String remote_path;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemote_path() {
        return remote_path;
    }

    public void setRemote_path(String remote_path) {
        this.remote_path = remote_path;
    }

    public PAGES(int pos, int type, String remote_path) {
        this.pos = pos;
        this.type = type;
        this.remote_path = remote_path;
    }

    /**
     * Leaves pos and type at 0 and remote_path null until the setters fill them.
     */
    public PAGES() {
    }

}
