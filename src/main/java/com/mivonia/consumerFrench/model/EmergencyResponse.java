package com.mivonia.consumerFrench.model;

import java.util.List;

/**
 * The emergencies file, Json/<EMERGENCIES>.json.
 */
public class EmergencyResponse {

    private List<EmergencyList> emergencyList;
    private List<Injury> injuries;

    public List<EmergencyList> getEmergencyList() {
        return emergencyList;
    }

    public List<Injury> getInjuries() {
        return injuries;
    }
}
