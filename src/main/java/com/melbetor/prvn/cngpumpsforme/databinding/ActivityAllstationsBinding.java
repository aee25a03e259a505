/*
 * Declares the typed binding for the all-stations layout, with its pull-to-refresh container and
 * its list held as public final fields that are set once in the constructor. The static inflate
 * overloads build a new view tree from R.layout.activity_allstations, while bind wraps a tree
 * already inflated from that layout. Overloads without a component argument pass DataBindingUtil's
 * default component. A concrete subclass hands the found views to the constructor, so callers
 * reach the widgets through these fields rather than by id lookups.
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

public abstract class ActivityAllstationsBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout activityAllSwipeRefreshLayout;
    @NonNull
    public final RecyclerView refreshAllList;

    /**
     * Receives the two widgets already located in the inflated tree; _localFieldCount is how many
     * observable fields the base class tracks for this binding.
     */
    protected ActivityAllstationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SwipeRefreshLayout activityAllSwipeRefreshLayout, RecyclerView refreshAllList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityAllSwipeRefreshLayout = activityAllSwipeRefreshLayout;
        this.refreshAllList = refreshAllList;
    }

    @NonNull
    public static ActivityAllstationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAllstationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the parent only supplies layout parameters, and the caller adds
        // the returned root view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_allstations, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAllstationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAllstationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the root view gets no parent layout
        // parameters.
        return ViewDataBinding.<ActivityAllstationsBinding>inflateInternal(inflater, R.layout.activity_allstations, null, false, component);
    }

    public static ActivityAllstationsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAllstationsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the view was inflated from activity_allstations, because the base
        // bind resolves the binding by that layout id.
        return (ActivityAllstationsBinding)bind(component, view, R.layout.activity_allstations);
    }
}
