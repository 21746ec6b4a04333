package com.mivonia.consumerFrench.model;

import java.util.List;

/**
 * A group of symptoms (Json/symptoms.json is an array of groups).
 */
public class SymptomsGroup {

    private String title;
    private List<Symptoms> symptoms;

    public String getTitle() {
        return title;
    }

    public List<Symptoms> getSymptoms() {
        return symptoms;
    }
}
