package ir.jalnomex.videoeditor.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class is the base class for all RecyclerView ViewHolders. It has a type parameter for type
 * of data that is going to be represented by it.
 *
 * @param <Type> type of the data shown by the holder
 */
public abstract class EnhancedViewHolder<Type> extends RecyclerView.ViewHolder {
    /**
     * Subclasses bind their data in update, which the adapter calls on every rebind of a recycled
     * holder.
     */
    public EnhancedViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update(Type data, int position);
}
