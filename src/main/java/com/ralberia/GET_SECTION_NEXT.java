package com.ralberia;

/**
 * Request for the next page of one section's posts: those older than tid. Same fields as
 * GET_SECTION.
 */
public class GET_SECTION_NEXT extends GET_SECTION {

    /**
     * Pass the tid of the last post shown, or the same page repeats.
     */
    public GET_SECTION_NEXT(String command, int pid, int get_count, int tid) {
        super(command, pid, get_count, tid);
    }
}
