/*
 * A layout id is matched only when the root view's tag also names that layout, and then the
 * matching binding class is built; anything else gives null, and getLayoutId gives 0. Bindings
 * spread over several views and BR ids are not mapped, so both of those methods return null.
 */
package com.melbetor.prvn.cngpumpsforme;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melbetor.prvn.cngpumpsforme.databinding.ActivityAllstationsBindingImpl;
import com.melbetor.prvn.cngpumpsforme.databinding.ActivityNearestBindingImpl;

/**
 * Maps the app's binding layouts (by id, checked against the root view's "layout/NAME_0" tag) to their
 * binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.activity_nearest && "layout/activity_nearest_0".equals(tag)) {
            return new ActivityNearestBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_allstations && "layout/activity_allstations_0".equals(tag)) {
            return new ActivityAllstationsBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * The reverse lookup from a root tag to its layout id; an unknown tag gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_nearest_0".equals(tag)) {
            return R.layout.activity_nearest;
        }
        if ("layout/activity_allstations_0".equals(tag)) {
            return R.layout.activity_allstations;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
