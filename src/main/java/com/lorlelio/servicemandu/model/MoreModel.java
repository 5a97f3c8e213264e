/*
 * Pairs a title string with an int image value.
 */
package com.lorlelio.servicemandu.model;

public class MoreModel {
    public String title;
    public int image;

    public MoreModel(String title, int image) {
        this.title = title;
        this.image = image;
    }
}
