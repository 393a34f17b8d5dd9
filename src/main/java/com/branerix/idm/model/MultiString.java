/*
 * Holds a name, a description, a type and the definition properties of one attribute as unparsed
 * strings, plus one boolean flag. It performs no conversion or checking of its own.
 */
package com.branerix.idm.model;

import java.io.Serializable;

/**
 * One value of a multi-valued IDM attribute (its name, the value text and the attribute's definition), as the multi-value editor lists it.
 */
public class MultiString implements Serializable {
    private String name;
    private String desc;
    /**
     * Qualifier, representation, required, searchable, size and unique are all kept as the
     * caller's text. A size or a required mark is never turned into a number or a boolean here,
     * and malformed text passes through unchanged.
     */
    private String qual;
    private String repr;
    private String required;
    private String searchable;
    private String size;
    private String type;
    private String unique;
    /**
     * This is a boolean, not text. It stays false until setValue is called.
     */
    private boolean value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setQual(String qual) {
        this.qual = qual;
    }

    public void setRepr(String repr) {
        this.repr = repr;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
