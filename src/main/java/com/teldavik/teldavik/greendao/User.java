package com.teldavik.teldavik.greendao;

// In the shape greenDAO 2.1.0's generator writes; custom members only in KEEP sections.
/**
 * Entity mapped to table "USER".
 */
public class User {

    private Long id;
    private String userId;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public User(Long id, String userId) {
        this.id = id;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
