/*
 * A LitePal entity for one user account and its profile. It is Serializable, so a whole object can
 * be put into an Intent or Bundle extra and passed between screens. The login data, the question
 * and its answer, the language and country, the picture, the body values and the usage totals all
 * sit on the same row.
 */
package com.torrilin.my8.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A registered user and the profile shown on the user screens; lives in the "user_info" database.
 */
public class User_Info extends LitePalSupport implements Serializable {

    private String username;
    private String password;
    /**
     * The question and its answer are kept as plain strings.
     */
    private String hint_question;
    private String hint_answer;
    /**
     * Language and country in "en_US" form.
     */
    private String country;
    /**
     * A string that refers to the picture; the image itself is not stored in this row.
     */
    private String head_img;
    private String name;
    private String surname;
    /**
     * Weight, age and height are strings, not numbers, so any entered text is stored as it is and
     * must be parsed before arithmetic.
     */
    private String weight;
    private String age;
    private String height;
    /**
     * A float, unlike the string body values.
     */
    private float gf_average;
    /**
     * A long, so a running total can go past the int limit of about 2.1 billion.
     */
    private long total_time;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHint_question() {
        return hint_question;
    }

    public void setHint_question(String hint_question) {
        this.hint_question = hint_question;
    }

    public String getHint_answer() {
        return hint_answer;
    }

    public void setHint_answer(String hint_answer) {
        this.hint_answer = hint_answer;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public float getGf_average() {
        return gf_average;
    }

    public void setGf_average(float gf_average) {
        this.gf_average = gf_average;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }
}
