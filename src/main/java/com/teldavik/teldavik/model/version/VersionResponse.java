package com.teldavik.teldavik.model.version;

/** Version check reply; status 0 is success. */
public class VersionResponse {
    public int status;
    public String message;
    public VersionData data;
}
