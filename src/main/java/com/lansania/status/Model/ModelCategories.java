/*
 * Plain holder pairing an image resource id, a category label and a view-type integer.
 */
package com.lansania.status.Model;

public class ModelCategories {
    public int imgRes;
    public String category;
    public int viewType;

    public ModelCategories(int imgRes, String category, int viewType) {
        this.imgRes = imgRes;
        this.category = category;
        this.viewType = viewType;
    }
}
