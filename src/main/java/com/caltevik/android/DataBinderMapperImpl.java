/*
 * Maps this module's three data-binding layouts to their generated binding classes, and maps view
 * tags back to layout resource ids. A layout id is first turned into a local case number through
 * INTERNAL_LAYOUT_ID_LOOKUP. The view's tag is then checked against the expected tag string before
 * the binding is built. InnerLayoutIdLookup holds the reverse map from tag to layout id, and
 * collectDependencies hands over the base adapters mapper.
 */
package com.caltevik.android;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import unnamed.FragmentCategorySelectionBinding;
import unnamed.FragmentGalleryBinding;
import unnamed.IncludeGalleryImageBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout ids and values are local case numbers 1 to 3. SparseIntArray.get returns 0
   * for a missing key, so 0 means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category_selection, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gallery, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_gallery_image, 3);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id missing from the static block gives 0 and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly, including the _0 suffix. A tagged view with any other tag
          // throws IllegalArgumentException instead of returning null.
          if ("layout/fragment_category_selection_0".equals(tag)) {
            return new FragmentCategorySelectionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_selection is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_gallery_0".equals(tag)) {
            return new FragmentGalleryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gallery is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/include_gallery_image_0".equals(tag)) {
            return new IncludeGalleryImageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_gallery_image is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input gives null. For a known layout only the first view's tag is checked, and
    // a missing tag throws.
    if(views == null || views.length == 0) {
      return null;
    }
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
        final Object tag = views[0].getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // An unknown tag, or null, yields 0, the same value the forward lookup uses for an unknown
    // layout.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_category_selection_0", R.layout.fragment_category_selection);
      sKeys.put("layout/fragment_gallery_0", R.layout.fragment_gallery);
      sKeys.put("layout/include_gallery_image_0", R.layout.include_gallery_image);
    }
  }
}
