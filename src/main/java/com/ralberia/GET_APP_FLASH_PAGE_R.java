package com.ralberia;

import java.util.List;

/**
 * Reply to GET_APP_FLASH_PAGE: the start-up pages, each downloaded from its REMOTE_PATH.
 */
public class GET_APP_FLASH_PAGE_R {
    /**
     * Null until setPages is called, so check it before iterating.
     */
    private List<PAGES> pages;

    /**
     * No-argument constructor, so the reply can be filled through the setters.
     */
    public GET_APP_FLASH_PAGE_R() {
    }

    public List<PAGES> getPages() {
        return pages;
    }

    public void setPages(List<PAGES> pages) {
        this.pages = pages;
    }
}
