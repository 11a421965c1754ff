package com.talveno.receivebean.fresh;

import java.util.List;

/**
 * Reply holding a page of posts (new posts, my posts, favourites, a section).
 */
public class ReceviceBean {
    /**
     * Kept as given by setPosts, without copying; null until set.
     */
    private List<Share> posts;

    public ReceviceBean() {
    }

    public List<Share> getPosts() {
        return posts;
    }

    public void setPosts(List<Share> posts) {
        this.posts = posts;
    }
}
