/*
 * A LitePal entity for one entry of the system service pages, grouped into pages by ser_page and
 * kept per country.
 */
package com.torrilin.my8.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One row of the system service pages, per country.
 */
public class Service_Data extends LitePalSupport {

    /**
     * The id that ServiceListAdapter reports when the row is tapped.
     */
    private int ser_id;
    /**
     * The page this row is listed on; 0 is the first page.
     */
    private int ser_page;
    /**
     * ser_name and ser_desc fill the name and description columns of the numbered row.
     */
    private String ser_name;
    private String ser_desc;
    private String country;

    public int getSer_id() {
        return ser_id;
    }

    public void setSer_id(int ser_id) {
        this.ser_id = ser_id;
    }

    public int getSer_page() {
        return ser_page;
    }

    public void setSer_page(int ser_page) {
        this.ser_page = ser_page;
    }

    public String getSer_name() {
        return ser_name;
    }

    public void setSer_name(String ser_name) {
        this.ser_name = ser_name;
    }

    public String getSer_desc() {
        return ser_desc;
    }

    public void setSer_desc(String ser_desc) {
        this.ser_desc = ser_desc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
