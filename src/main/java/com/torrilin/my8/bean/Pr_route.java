/*
 * A LitePal entity for one step of a routine: the level it belongs to, its place in that level,
 * and the exercise it plays with its timing values. All steps of one level share pr_leve and are
 * told apart by pr_seq.
 */
package com.torrilin.my8.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One step of a program level (or of a prepare / recover routine, pr_leve 15-20).
 */
public class Pr_route extends LitePalSupport {

    private int pr_id;
    private int pr_leve;
    /**
     * The step's order within its level.
     */
    private int pr_seq;
    /**
     * The exercise this step plays, as an exercise id.
     */
    private int ex_id;
    private int ex_time;
    private int ex_sleep;
    private int ex_gf;

    public int getPr_id() {
        return pr_id;
    }

    public void setPr_id(int pr_id) {
        this.pr_id = pr_id;
    }

    public int getPr_leve() {
        return pr_leve;
    }

    public void setPr_leve(int pr_leve) {
        this.pr_leve = pr_leve;
    }

    public int getPr_seq() {
        return pr_seq;
    }

    public void setPr_seq(int pr_seq) {
        this.pr_seq = pr_seq;
    }

    public int getEx_id() {
        return ex_id;
    }

    public void setEx_id(int ex_id) {
        this.ex_id = ex_id;
    }

    public int getEx_time() {
        return ex_time;
    }

    public void setEx_time(int ex_time) {
        this.ex_time = ex_time;
    }

    public int getEx_sleep() {
        return ex_sleep;
    }

    public void setEx_sleep(int ex_sleep) {
        this.ex_sleep = ex_sleep;
    }

    public int getEx_gf() {
        return ex_gf;
    }

    public void setEx_gf(int ex_gf) {
        this.ex_gf = ex_gf;
    }
}
