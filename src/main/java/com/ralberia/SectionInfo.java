/*
 * Holds one section of a GET_GOOD_R reply. The empty constructor and the setters let it be filled
 * field by field, and posts holds that section's Share items.
 */
package com.ralberia;

import com.talveno.receivebean.fresh.Share;
import java.util.List;

/**
 * One forum section with its featured posts.
 */
public class SectionInfo {
    /**
     * The number that GET_SECTION and GET_SECTION_NEXT take as pid to page through this section's
     * posts.
     */
    private int pid;
    private String title;
    private String backimg;
    private List<Share> posts;

    public SectionInfo() {
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackimg() {
        return backimg;
    }

    public void setBackimg(String backimg) {
        this.backimg = backimg;
    }

    public List<Share> getPosts() {
        return posts;
    }

    public void setPosts(List<Share> posts) {
        this.posts = posts;
    }
}
