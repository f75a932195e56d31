/*
 * Value object for one store row, holding a title, an image and a price text that are set once in
 * the constructor and only read afterwards.
 */
package com.ixsanix.game99android;

import android.graphics.drawable.Drawable;

/**
 * One row of the store list in PaymentFragment.
 */
public class Item {

    private String itemTitle;
    private Drawable itemImageDrawable;
    private String price;

    public Item(String itemTitle, Drawable itemImageDrawable, String price) {
        this.itemTitle = itemTitle;
        this.itemImageDrawable = itemImageDrawable;
        this.price = price;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public Drawable getItemImageDrawable() {
        return itemImageDrawable;
    }

    public String getPrice() {
        return price;
    }
}
