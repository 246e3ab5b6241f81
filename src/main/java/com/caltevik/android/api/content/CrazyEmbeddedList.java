package com.caltevik.android.api.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grouped list response: {@code _embedded.list_groups[]}, each group with a {@code displayText}
 * and {@code _embedded.list[]}, each list entry holding its content in an {@code _embedded} map.
 */
public class CrazyEmbeddedList <T> {
    /**
     * Filled only by JSON deserialization. There is no setter.
     */
    private Embedded<T> _embedded;

    private static class Embedded <U> {
        List<ListGroup<U>> list_groups;
    }

    private static class ListGroup <V>{
        Subembedded<V> _embedded;
        String displayText;
    }

    private static class Subembedded <W>{
        List<ContentContainer<W>> list;
    }

    private static class ContentContainer <X>{
        Map<String, X> _embedded;
    }

    public int getGroupCount() {
        return _embedded.list_groups.size();
    }

    public String getGroupTitle(int index) {
        return _embedded.list_groups.get(index).displayText;
    }

    /**
     * Returns one entry per container, in order. A container without embeddedKey adds null, so the
     * size always equals the container count. A bad groupIndex throws IndexOutOfBoundsException.
     */
    public List<T> getList(int groupIndex, String embeddedKey) {
        List<T> list = new ArrayList<T>();

        List<ContentContainer<T>> containers = _embedded.list_groups.get(groupIndex)._embedded.list;
        for (ContentContainer<T> container : containers) {
            list.add(container._embedded.get(embeddedKey));
        }

        return list;
    }
}
