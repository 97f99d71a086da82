/*
 * One reservation: the type and id of the reserved entity, and the reservation time.
 */
package com.teldavik.teldavik.model.pay;

public class ReservelData {
    public String id;
    public String type;
    public String entityId;
    public String reserveTime;
}
