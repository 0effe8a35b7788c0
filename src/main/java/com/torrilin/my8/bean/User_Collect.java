/*
 * A LitePal entity recording one favourite: whose it is, the title shown in the favourites list,
 * and which data item it points to.
 */
package com.torrilin.my8.bean;

import org.litepal.crud.LitePalSupport;

/**
 * A favourite of a user: an exercise or a program; lives in the "user_info" database.
 */
public class User_Collect extends LitePalSupport {

    /**
     * Ties the favourite to one user, so each user's favourites can be read by this name.
     */
    private String username;
    /**
     * The text that CollectAdapter shows for the row.
     */
    private String title;
    private int data_id;
    private int data_type;
    /**
     * 1 exercise, 2 program.
     */
    private int type;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
