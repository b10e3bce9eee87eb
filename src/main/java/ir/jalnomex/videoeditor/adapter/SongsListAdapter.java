/*
 * Stacks several sections in one RecyclerView, each section's visible rows following the previous
 * ones. Positions are resolved by walking the sections and subtracting each one's row count. A
 * section's id doubles as the view type that picks which section builds the holder, and a search
 * rebuilds every section's visible rows from its full data.
 */
package ir.jalnomex.videoeditor.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ir.jalnomex.videoeditor.utils.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter made of sections; each section's id is the view type of its rows.
 */
public class SongsListAdapter extends RecyclerView.Adapter<EnhancedViewHolder> {

    private final List<ListSection> sections = new ArrayList<>();

    public void addSection(ListSection section) {
        sections.add(section);
        notifyDataSetChanged();
    }

    /**
     * Keeps the rows whose song name holds the text, ignoring case; an empty or null text shows
     * every row again.
     */
    @SuppressWarnings("unchecked")
    public void searchInList(String text) {
        String query = text == null ? "" : text.toLowerCase();
        for (ListSection section : sections) {
            // Each search starts from the full data in a fresh list, so an earlier search never
            // narrows a later one.
            section.shown = new ArrayList<>();
            for (Object item : section.getData()) {
                // A row that is not a Song has no name, so any non-empty query hides it.
                String name = item instanceof Song ? ((Song) item).getSongName() : null;
                if (query.isEmpty() || (name != null && name.toLowerCase().contains(query))) {
                    section.shown.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With sections showing 2 and 3 rows, position 3 fails the first test, becomes 1 and
        // returns the second section's id; a position past the end throws.
        for (ListSection section : sections) {
            if (position < section.shown.size()) {
                return section.id;
            }
            position -= section.shown.size();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public EnhancedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sections sharing an id would all get holders from the first of them.
        for (ListSection section : sections) {
            if (section.id == viewType) {
                return section.createViewHolder(this, parent);
            }
        }
        throw new IllegalArgumentException("No section with id " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(EnhancedViewHolder holder, int position) {
        for (ListSection section : sections) {
            if (position < section.shown.size()) {
                // The holder gets the index inside its section, so position 3 above arrives as
                // item 1 with position 1.
                holder.update(section.shown.get(position), position);
                return;
            }
            position -= section.shown.size();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ListSection section : sections) {
            count += section.shown.size();
        }
        return count;
    }

    /**
     * A run of rows of one kind, shown by holders that the section creates.
     *
     * @param <T> type of the rows' data
     */
    public static abstract class ListSection<T> {

        private final int id;
        private final List<T> data;
        private List<T> shown;

        public ListSection(int id, List<T> data) {
            this.id = id;
            this.data = data;
            // Until the first search the shown rows are the caller's list itself.
            this.shown = data;
        }

        public List<T> getData() {
            return data;
        }

        public abstract EnhancedViewHolder<T> createViewHolder(SongsListAdapter parent, ViewGroup container);
    }
}
