/*
 * Base for the profile list's view holders. It caches the item view's context for subclasses and
 * requires each one to fill its views from a Profile in bind and to blank them in invalidate.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ut.eld.view.tab.profile.data.model.Profile;

import javax.annotation.Nullable;

public abstract class AbsProfileViewHolder extends RecyclerView.ViewHolder {

    @Nullable
    protected Context context;

    AbsProfileViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public abstract void invalidate();

    public abstract void bind(@NonNull Profile profile);
}
