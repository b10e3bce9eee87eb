/*
 * Abstract source of a RecyclerView row that carries no data. Subclasses build the row's view in
 * createView and refresh it in update. createViewHolder wraps that view in an EmptyViewHolder,
 * which sends each bind back to update.
 */
package ir.jalnomex.videoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EmptyState {

    public abstract View createView(RecyclerView.Adapter<EnhancedViewHolder> adapter, ViewGroup parent);

    public abstract void update(View view);

    public final EmptyViewHolder createViewHolder(RecyclerView.Adapter<EnhancedViewHolder> adapter, ViewGroup parent) {
        return new EmptyViewHolder(this.createView(adapter, parent), this);
    }

    public static final class EmptyViewHolder extends EnhancedViewHolder<Void> {

        private EmptyState mState;

        @SuppressWarnings("unchecked")
        private EmptyViewHolder(View itemView, EmptyState state) {
            super(itemView);

            this.mState = state;
        }

        @Override
        public void update(Void data, int position) {
            // The Void data and the position are ignored; the state only receives the holder's
            // root view.
            this.mState.update(this.itemView);
        }
    }
}
