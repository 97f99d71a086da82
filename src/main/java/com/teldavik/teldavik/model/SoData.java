/*
 * Describes one named file entry: a version, a force-update flag, a length, a crc32 string, and
 * path, phonePath and appPath strings.
 */
package com.teldavik.teldavik.model;

public class SoData {

    public String name;
    public int version;
    public boolean isForceUpdate;
    public long length;
    public String crc32;
    public String path;

    @Override
    public String toString() {
        // Includes all eight fields, even the two declared below this method, so logs show the
        // full entry.
        return "SoData{" +
                "name='" + name + '\'' +
                ", version=" + version +
                ", isForceUpdate=" + isForceUpdate +
                ", length=" + length +
                ", crc32='" + crc32 + '\'' +
                ", path='" + path + '\'' +
                ", phonePath='" + phonePath + '\'' +
                ", appPath='" + appPath + '\'' +
                '}';
    }

    public String phonePath;
    public String appPath;

    public SoData(String name, int version, boolean isForceUpdate, long length, String crc32, String path, String phonePath, String appPath) {
        this.name = name;
        this.version = version;
        this.isForceUpdate = isForceUpdate;
        this.length = length;
        this.crc32 = crc32;
        this.path = path;
        this.phonePath = phonePath;
        this.appPath = appPath;
    }

    /**
     * Leaves every field at its default (null, 0 or false) for later assignment.
     */
    public SoData() {
    }
}
