package com.mivonia.consumerFrench.model;

import java.util.List;

/**
 * The sections file, Json/<SECTION>s.json.
 */
public class SectionResponse {

    private List<Sections> sections;

    public List<Sections> getSections() {
        return sections;
    }
}
