/*
 * Stores one review's author, rating, title and body as Serializable text, so review lists inside
 * Item and Product serialize with them.
 */
package com.cs.afrahcom.model;

import java.io.Serializable;

public class Review implements Serializable {
    String author;
    /**
     * Rating is free text; nothing here bounds it or parses it as a number.
     */
    String rating;
    String title;
    String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
