/*
 * Holds a title and a list of Item values, read through getters only.
 */
package app.sms.model;

import java.util.List;

public class ItemListResponse {


    private String title;

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }
}
