/*
 * A LitePal entity for one exercise; each field is stored as a column, and rows are kept per
 * country.
 */
package com.torrilin.my8.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One exercise, per country.
 */
public class Ex_Mstr extends LitePalSupport {

    /**
     * The id that ExMstrListAdapter reports when the row is tapped.
     */
    private int ex_id;
    private String country;
    private String ex_name;
    private String ex_desc;
    /**
     * 1 warm, 2 motion, 3 relax.
     */
    private int ex_phase;
    /**
     * A file name; Constants.videoPath drops any extension and looks for .mp4, then .MP4, in the
     * video folder, so "warm1.avi" becomes warm1.mp4 or warm1.MP4.
     */
    private String ex_video;
    /**
     * 1 when the exercise shows the UBD level selector.
     */
    private int ubd;

    public int getEx_id() {
        return ex_id;
    }

    public void setEx_id(int ex_id) {
        this.ex_id = ex_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEx_name() {
        return ex_name;
    }

    public void setEx_name(String ex_name) {
        this.ex_name = ex_name;
    }

    public String getEx_desc() {
        return ex_desc;
    }

    public void setEx_desc(String ex_desc) {
        this.ex_desc = ex_desc;
    }

    public int getEx_phase() {
        return ex_phase;
    }

    public void setEx_phase(int ex_phase) {
        this.ex_phase = ex_phase;
    }

    public String getEx_video() {
        return ex_video;
    }

    public void setEx_video(String ex_video) {
        this.ex_video = ex_video;
    }

    public int getUbd() {
        return ubd;
    }

    public void setUbd(int ubd) {
        this.ubd = ubd;
    }
}
