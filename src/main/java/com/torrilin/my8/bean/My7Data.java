/*
 * A LitePal entity for one program entry, with a title and content text, tagged by type, level and
 * country; each field is one column.
 */
package com.torrilin.my8.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One program entry of a select screen, per country.
 */
public class My7Data extends LitePalSupport {

    private int data_id;
    private int type_id;
    /**
     * Kept on every row so a single table can hold the entries of all countries.
     */
    private String country;
    /**
     * The title and the content are free text, stored as given.
     */
    private String title;
    private String content;
    private int level_id;

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }
}
