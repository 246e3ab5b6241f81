/*
 * Returns the list of categories held in the embedded block of a categories response.
 */
package com.caltevik.android.api.content;

import java.util.List;

public class CategoriesFeed extends HALObject {
    private Embedded _embedded;

    public List<Category> getCategories() {
        return _embedded.category;
    }

    class Embedded {
        public List<Category> category;

        private Embedded() {
        }
    }
}
