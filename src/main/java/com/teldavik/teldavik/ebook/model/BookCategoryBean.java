/*
 * Reply model for e-book categories: data lists the top-level categories, each listing its
 * children in child, and only the second level carries an image.
 */
package com.teldavik.teldavik.ebook.model;

import com.teldavik.teldavik.model.ModelBase;

import java.io.Serializable;
import java.util.List;

/** E-book category tree (common/queryClassic, type 2): top categories, each with its child list. */
public class BookCategoryBean extends ModelBase {
    public List<BookCategoryBean_One> data;

    public static class BookCategoryBean_One implements Serializable {
        public String id;
        public String name;
        public List<BookCategoryBean_Two> child;
    }

    public static class BookCategoryBean_Two implements Serializable {
        public String id;
        public String name;
        public String image;
    }
}
