/*
 * Holds the response code and error message fields shared by parsed responses.
 */
package com.nortetia.atvchannel.model.diaplay;

public class DisplayBaseModel
{
    /**
     * 响应码
     */
    public int res_code;

    /**
     * 错误信息
     */
    public String message;
}
