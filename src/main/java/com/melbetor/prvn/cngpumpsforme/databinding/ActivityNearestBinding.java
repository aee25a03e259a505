/*
 * Declares the typed binding for the nearest-stations layout, with its swipe-refresh container and
 * its RecyclerView held as public final fields assigned once by the constructor. The inflate
 * overloads create a fresh tree from R.layout.activity_nearest, and bind wraps a tree already
 * inflated from that layout. Variants that take no component fall back to DataBindingUtil's
 * default one. A concrete subclass finds the views and hands them to the constructor, so
 * activities reach the widgets through these fields.
 */
package com.melbetor.prvn.cngpumpsforme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbetor.prvn.cngpumpsforme.R;

public abstract class ActivityNearestBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout activityNearestSwipeRefreshLayout;
    @NonNull
    public final RecyclerView refreshNearestList;

    /**
     * Takes the widgets found in the view tree; _localFieldCount sets how many observable fields
     * the base class watches.
     */
    protected ActivityNearestBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SwipeRefreshLayout activityNearestSwipeRefreshLayout, RecyclerView refreshNearestList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityNearestSwipeRefreshLayout = activityNearestSwipeRefreshLayout;
        this.refreshNearestList = refreshNearestList;
    }

    @NonNull
    public static ActivityNearestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityNearestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, the parent is used only for layout parameters, and the
        // caller must add the root view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_nearest, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityNearestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityNearestBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attaching, so the inflated root has no parent layout parameters.
        return ViewDataBinding.<ActivityNearestBinding>inflateInternal(inflater, R.layout.activity_nearest, null, false, component);
    }

    public static ActivityNearestBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNearestBinding bind(@NonNull View view, @Nullable Object component) {
        // Valid only for a view inflated from activity_nearest, because the base bind picks the
        // binding by that layout id before the cast.
        return (ActivityNearestBinding)bind(component, view, R.layout.activity_nearest);
    }
}
