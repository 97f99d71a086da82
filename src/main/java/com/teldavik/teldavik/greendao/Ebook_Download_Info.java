/*
 * Holds one row of EBOOK__DOWNLOAD__INFO as plain fields for Ebook_Download_InfoDao, which reads
 * and writes each mapped field by column position. It also carries a download listener that is not
 * part of the mapping. The DAO never reads or writes the listener, so it exists only on the
 * instance it was set on. An instance built by the DAO's constructing readEntity starts with it
 * null.
 */
package com.teldavik.teldavik.greendao;

// In the shape greenDAO 2.1.0's generator writes; custom members only in KEEP sections.
/**
 * Entity mapped to table "EBOOK__DOWNLOAD__INFO".
 */
public class Ebook_Download_Info {

    /**
     * Null until inserted; the DAO sets it from the row id SQLite assigns to the INTEGER PRIMARY
     * KEY column.
     */
    private Long id;
    private String bookId;
    private String bookName;
    private String picUrl;
    private String downloadUrl;
    private String state;
    /**
     * Boxed, like fileLength, so an unset value is written as NULL in the INTEGER column and read
     * back as null rather than 0.
     */
    private Long progress;
    private Long fileLength;

    // KEEP FIELDS - put your custom fields here
    private transient com.teldavik.teldavik.common.DownLoadBack downloadListener;
    // KEEP FIELDS END

    public Ebook_Download_Info() {
    }

    public Ebook_Download_Info(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches column order 0 to 7, which the DAO's readEntity relies on when
     * passing cursor values positionally.
     */
    public Ebook_Download_Info(Long id, String bookId, String bookName, String picUrl, String downloadUrl, String state, Long progress, Long fileLength) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.picUrl = picUrl;
        this.downloadUrl = downloadUrl;
        this.state = state;
        this.progress = progress;
        this.fileLength = fileLength;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getProgress() {
        return progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public Long getFileLength() {
        return fileLength;
    }

    public void setFileLength(Long fileLength) {
        this.fileLength = fileLength;
    }

    // KEEP METHODS - put your custom methods here
    public com.teldavik.teldavik.common.DownLoadBack getDownloadListener() {
        return downloadListener;
    }

    /**
     * Only held in memory; bindValues never reads it, so setting it changes nothing in the table.
     */
    public void setDownloadListener(com.teldavik.teldavik.common.DownLoadBack downloadListener) {
        this.downloadListener = downloadListener;
    }
    // KEEP METHODS END
}
