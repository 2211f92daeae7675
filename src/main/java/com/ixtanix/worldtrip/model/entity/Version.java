/*
 * Holds the result of a version check: a VersionResult describing a version and a string flag for
 * whether an update is needed. Both fields are null until a setter or a deserializer fills them.
 */
package com.ixtanix.worldtrip.model.entity;

public class Version {

    private VersionResult version;
    /**
     * Kept as a String rather than a boolean, so callers compare its text; it is null if never
     * set.
     */
    private String isNeedUpdate;

    public VersionResult getVersion() {
        return version;
    }

    public void setVersion(VersionResult version) {
        this.version = version;
    }

    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }
}
