package com.ut.eld.shared;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create the holder and bind one item to
 * it; the list itself is kept here, as a copy of what refresh was given.
 */
public abstract class AbsAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @NonNull
    private final List<T> items = new ArrayList<>();

    protected abstract VH createHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void bind(@NonNull VH holder, @NonNull T item);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final T item = getItem(position);
        if (item != null) {
            bind(holder, item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter. A null
     * list empties the adapter.
     */
    public void refresh(@Nullable List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * The live list of the adapter; change it only through refresh, moveItem and removeItem.
     */
    @NonNull
    public List<T> getItems() {
        return items;
    }

    /**
     * Null for a position outside the list, such as RecyclerView.NO_POSITION.
     */
    @Nullable
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Moves an item already in the list to the given position. An item not in the list, or a
     * position outside it, changes nothing.
     */
    public void moveItem(@NonNull T item, int toPosition) {
        final int fromPosition = items.indexOf(item);
        if (fromPosition < 0 || toPosition < 0 || toPosition >= items.size() || fromPosition == toPosition) {
            return;
        }
        items.remove(fromPosition);
        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Removes the first occurrence of the item; an item not in the list changes nothing.
     */
    public void removeItem(@NonNull T item) {
        final int position = items.indexOf(item);
        if (position < 0) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }
}
