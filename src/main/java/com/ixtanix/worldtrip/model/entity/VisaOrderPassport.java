/*
 * Mutable, Serializable passport record: full name, surname and given name, sex, passport number,
 * birthday, birthplace and issue place each with a _py companion, issue date and expiry date.
 * Every field is a String with a plain getter and setter and no parsing or checks, so dates and
 * codes are kept exactly as given.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 护照信息
 */
public class VisaOrderPassport implements Serializable {

    /**
     * The full name is stored separately from last_name and first_name and is not built from them.
     */
    private String name;
    /**
     * The snake_case field names are mirrored in the accessors, and renaming a field changes the
     * serialized form.
     */
    private String last_name;
    private String first_name;
    private String sex;
    private String passport_code;
    private String birthday;
    /**
     * The birthplace and its _py companion are independent, so setting one does not update the
     * other.
     */
    private String birth_place;
    private String birth_place_py;
    private String issued_place;
    private String issued_place_py;
    /**
     * Issue and expiry dates are plain strings, so no ordering between them is checked.
     */
    private String issued_date;
    private String valid_date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPassport_code() {
        return passport_code;
    }

    public void setPassport_code(String passport_code) {
        this.passport_code = passport_code;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirth_place() {
        return birth_place;
    }

    public void setBirth_place(String birth_place) {
        this.birth_place = birth_place;
    }

    public String getBirth_place_py() {
        return birth_place_py;
    }

    public void setBirth_place_py(String birth_place_py) {
        this.birth_place_py = birth_place_py;
    }

    public String getIssued_place() {
        return issued_place;
    }

    public void setIssued_place(String issued_place) {
        this.issued_place = issued_place;
    }

    public String getIssued_place_py() {
        return issued_place_py;
    }

    public void setIssued_place_py(String issued_place_py) {
        this.issued_place_py = issued_place_py;
    }

    public String getIssued_date() {
        return issued_date;
    }

    public void setIssued_date(String issued_date) {
        this.issued_date = issued_date;
    }

    public String getValid_date() {
        return valid_date;
    }

    public void setValid_date(String valid_date) {
        this.valid_date = valid_date;
    }
}
