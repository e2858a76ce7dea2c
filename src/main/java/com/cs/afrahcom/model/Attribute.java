/*
 * Describes one named property as four text fields, name, value, unit and label, each read and
 * written through its own accessor pair.
 */
package com.cs.afrahcom.model;

import java.io.Serializable;

/**
 * Serializable, so Product's attributes list can be serialized along with it; the value is kept as
 * text even when it is numeric.
 */
public class Attribute implements Serializable {
    String name;
    String value;
    String unit;
    String label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
