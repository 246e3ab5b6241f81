package com.caltevik.android.api.content;

import java.util.List;

/**
 * What an upload may ask of the paging service: the specialties that can be paged, by section, and the texts that
 * explain paging.
 */
public class UploadOptions {
    public List<PagingOptionsSection> pagingOptions;
    public PagingText pagingText;

    public static class PagingOptionsSection {
        public String label;
        public List<PagingOptionsItem> members;

        @Override
        public String toString() {
            return label;
        }
    }

    /** One specialty to page; two items with the same id are the same choice. */
    public static class PagingOptionsItem {
        public String id;
        public String label;

        @Override
        public boolean equals(Object o) {
            return o instanceof PagingOptionsItem && id != null && id.equals(((PagingOptionsItem) o).id);
        }

        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static class PagingText {
        public String header;
        public String description;
    }
}
