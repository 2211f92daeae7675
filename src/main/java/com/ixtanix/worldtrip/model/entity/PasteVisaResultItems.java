/*
 * Splits PasteVisaResultItem records into a success list and a failure list. Nothing here stops
 * one item from appearing in both. Either list is null until set and is returned by reference.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

public class PasteVisaResultItems {
    private List<PasteVisaResultItem> success;
    private List<PasteVisaResultItem> failure;

    public List<PasteVisaResultItem> getSuccess() {
        return success;
    }

    public void setSuccess(List<PasteVisaResultItem> success) {
        this.success = success;
    }

    public List<PasteVisaResultItem> getFailure() {
        return failure;
    }

    public void setFailure(List<PasteVisaResultItem> failure) {
        this.failure = failure;
    }
}
