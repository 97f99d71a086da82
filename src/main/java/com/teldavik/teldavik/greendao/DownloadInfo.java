/*
 * Holds one row of the DOWNLOAD_INFO table as plain fields with getters and setters.
 * DownloadInfoDao fills it through the full constructor or the setters when reading, and reads it
 * through the getters when writing. After an insert, the DAO sets id. The public isSelect field
 * lies outside that mapping, so it is never stored, and an instance built by the DAO's readEntity
 * starts with it false.
 */
package com.teldavik.teldavik.greendao;

// In the shape greenDAO 2.1.0's generator writes; custom members only in KEEP sections.
/**
 * Entity mapped to table "DOWNLOAD_INFO".
 */
public class DownloadInfo {

    /**
     * Null until an insert: the column is INTEGER PRIMARY KEY, so an insert with a null id lets
     * SQLite choose the row id, which DownloadInfoDao then writes back here.
     */
    private Long id;
    private String domain;
    private String startTime;
    private String endTime;
    private String vodId;
    private String downLoadUrl;
    private String filepath;
    private String vodSubject;
    private String fileInfo;
    private String index;
    private String serviceType;
    /**
     * Kept as text, not a number; the N_PERCENT column is TEXT, so any arithmetic on it needs the
     * caller to parse it.
     */
    private String nPercent;
    private String filelength;
    /**
     * The only numeric field besides id, stored in the INTEGER column N_STATUS; a null value stays
     * NULL in the table rather than 0.
     */
    private Integer nStatus;

    // KEEP FIELDS - put your custom fields here
    public boolean isSelect;
    // KEEP FIELDS END

    public DownloadInfo() {
    }

    /**
     * Sets only the key; every other field stays null and would be written as NULL.
     */
    public DownloadInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows column order 0 to 13, which DownloadInfoDao.readEntity relies on
     * when it passes cursor values positionally. Reordering parameters here without changing
     * readEntity would put values into the wrong fields.
     */
    public DownloadInfo(Long id, String domain, String startTime, String endTime, String vodId, String downLoadUrl, String filepath, String vodSubject, String fileInfo, String index, String serviceType, String nPercent, String filelength, Integer nStatus) {
        this.id = id;
        this.domain = domain;
        this.startTime = startTime;
        this.endTime = endTime;
        this.vodId = vodId;
        this.downLoadUrl = downLoadUrl;
        this.filepath = filepath;
        this.vodSubject = vodSubject;
        this.fileInfo = fileInfo;
        this.index = index;
        this.serviceType = serviceType;
        this.nPercent = nPercent;
        this.filelength = filelength;
        this.nStatus = nStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVodId() {
        return vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getVodSubject() {
        return vodSubject;
    }

    public void setVodSubject(String vodSubject) {
        this.vodSubject = vodSubject;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getNPercent() {
        return nPercent;
    }

    public void setNPercent(String nPercent) {
        this.nPercent = nPercent;
    }

    public String getFilelength() {
        return filelength;
    }

    public void setFilelength(String filelength) {
        this.filelength = filelength;
    }

    public Integer getNStatus() {
        return nStatus;
    }

    public void setNStatus(Integer nStatus) {
        this.nStatus = nStatus;
    }
}
