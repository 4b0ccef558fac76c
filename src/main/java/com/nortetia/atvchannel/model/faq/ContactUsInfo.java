/*
 * Holds a title and two telephone strings in private fields.
 */
package com.nortetia.atvchannel.model.faq;

public class ContactUsInfo
{
    private String title;
    private String tel01;
    private String tel02;
}
