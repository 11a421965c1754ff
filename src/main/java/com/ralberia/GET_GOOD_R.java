package com.ralberia;

import java.util.List;

/**
 * Reply to GET_GOOD: sections[0] is the banner, the others are the featured rows.
 */
public class GET_GOOD_R {
    /**
     * Index 0 is the banner, so featured rows start at 1; null until set.
     */
    private List<SectionInfo> sections;

    public GET_GOOD_R() {
    }

    public List<SectionInfo> getSections() {
        return sections;
    }

    public void setSections(List<SectionInfo> sections) {
        this.sections = sections;
    }
}
