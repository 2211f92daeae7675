/*
 * Holds a passport, file and thumbnail URLs, a validity string, a message and an id as public
 * fields, with no accessors or checks.
 */
package com.ixtanix.worldtrip.model.entity;

public class TravelerSaveFileItem {
    public VisaOrderPassport passport;
    public String fileUrl;
    public String thumbnailUrl;
    public String isValid;
    public String message;
    public String id;
}
