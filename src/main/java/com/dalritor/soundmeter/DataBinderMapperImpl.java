/*
 * Answers the data binding runtime's lookups for this module, which has no layouts of its own. The
 * layout-tag table is empty and tagRequired holds no entries, so the tag check in either
 * getDataBinder overload never throws, and both overloads return null. Lookups for library layouts
 * go through the single mapper that collectDependencies returns. Binding id 0, mapped to "_all",
 * is the only id known here.
 */
package com.dalritor.soundmeter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  public static final SparseIntArray tagRequired = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
    }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so with the empty table localizedLayoutId is
    // 0 and the tag check is skipped.
    int localizedLayoutId = tagRequired.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequired.get(layoutId);
    if(localizedLayoutId > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value returned for any tag missing from the lookup table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys;
    static {
      HashMap<String, Integer> tmpKeys = new HashMap<String, Integer>(0);

      sKeys = tmpKeys;
    }
  }

  public static class InnerBrLookup {
      public static final SparseArray<String> sKeys;
      static {
          SparseArray<String> tmpKeys = new SparseArray<String>(1);
          tmpKeys.put(0, "_all");

          sKeys = tmpKeys;
      }
  }

}
