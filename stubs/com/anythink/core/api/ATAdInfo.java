package com.anythink.core.api;

/**
 * Stand-in for the ad network's SDK (com.anythink), written from the calls this project makes.
 * The ad that filled a placement. Its eCPM is read from the system property
 * "anythink.ecpm.<placement id>" (0 when unset), so that a run can make one placement outbid another.
 */
public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getAdsourceId() {
        return "source-" + placementId;
    }

    public double getEcpm() {
        return Double.parseDouble(System.getProperty("anythink.ecpm." + placementId, "0"));
    }
}
