/*
 * Serializable base that most response types here extend to share the status and message strings.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;

public class ModelBase implements Serializable {
    public String status;
    public String message;
}
