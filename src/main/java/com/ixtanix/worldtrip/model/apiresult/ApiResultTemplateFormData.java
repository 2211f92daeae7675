/*
 * Serializable bundle of one FormGroup, a list of Form templates and a list of FormValue data
 * entries; getters and setters store and return each reference unchanged.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.Form;
import com.ixtanix.worldtrip.model.entity.FormGroup;
import com.ixtanix.worldtrip.model.entity.FormValue;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiResultTemplateFormData implements Serializable {

    private FormGroup group;
    /**
     * Nothing in this class relates entries of templates to entries of data; the two lists may
     * differ in length.
     */
    private ArrayList<Form> templates;
    private ArrayList<FormValue> data;

    public FormGroup getGroup() {
        return group;
    }

    public void setGroup(FormGroup group) {
        this.group = group;
    }

    public ArrayList<Form> getTemplates() {
        return templates;
    }

    public void setTemplates(ArrayList<Form> templates) {
        this.templates = templates;
    }

    public ArrayList<FormValue> getData() {
        return data;
    }

    public void setData(ArrayList<FormValue> data) {
        this.data = data;
    }
}
