/*
 * Describes one variant of a product by color, size, stock and image as Serializable text, held in
 * Product's variants list.
 */
package com.cs.afrahcom.model;

import java.io.Serializable;

public class Variant implements Serializable {
    String color;
    String size;
    /**
     * Stock is text, not a number, so any arithmetic needs the caller to parse it first.
     */
    String stock;
    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
