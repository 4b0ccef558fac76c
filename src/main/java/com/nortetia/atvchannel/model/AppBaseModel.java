package com.nortetia.atvchannel.model;

/**
 * Common response fields of the store and display servers: a result code (1 is success) and its
 * message text.
 */
public class AppBaseModel {
    public int res_code;
    public String message;
}
