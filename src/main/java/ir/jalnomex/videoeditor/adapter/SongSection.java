package ir.jalnomex.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.jalnomex.library.ui.VideoTrimmerActivity;
import com.jalnomex.videoeditor.R;

import ir.jalnomex.videoeditor.utils.Song;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.vrgsoft.videcrop.VideoCropActivity;

/**
 * <p>
 * This class is a {@link SongsListAdapter.ListSection} used in the {@link ir.jalnomex.videoeditor.adapter.SongsListAdapter}.</p>
 */

public class SongSection extends SongsListAdapter.ListSection<Song> {

    /**
     * id of the section.
     */
    public static final int ID = 9149;
    /**
     * Set for this section's holders by the three-argument constructor; the one-argument
     * constructor leaves them null.
     */
    public Context context;
    public Activity activity;

    /**
     * Constructor of this class.
     *
     * @param songs is a reference to all songs that would be shown in the view.
     */
    public SongSection(List<Song> songs) {
        super(ID, songs);
    }


    public SongSection(List<Song> songs, Context con, Activity act) {
        super(ID, songs);
        context = con;
        activity = act;


    }

    /**
     * Create a new ViewHolder which would be use to show a single item in the RecyclerView.
     *
     * @param parent    is the adapter that owns this section.
     * @param container is the parent that the view of a single item is inflated into.
     * @return a newly created {@link SongSection.ViewHolder} .
     */
    @Override
    public EnhancedViewHolder<Song> createViewHolder(SongsListAdapter parent, ViewGroup container) {
        // Holders share the section's list reference rather than a copy.
        return new SongSection.ViewHolder(LayoutInflater.from(container.getContext())
                .inflate(R.layout.media_select_row, container, false), this.getData());
    }

    /**
     * This method currently does nothing.
     */
    public void filter() {

    }

    public class ViewHolder extends EnhancedViewHolder<Song> implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {


        protected int index;
        protected Song reference;

        private View itemView;
        private TextView songName;
        private TextView detailText;

        private List<Song> songList;

        public ViewHolder(View itemView, List<Song> list) {

            super(itemView);
            this.itemView = itemView;
            songList = list;

            this.songName = itemView.findViewById(R.id.row_title);
            this.detailText = itemView.findViewById(R.id.row_artist);

            ImageView more = itemView.findViewById(R.id.row_options_button);
            itemView.setOnClickListener(this);
            more.setOnClickListener(this);
        }

        @Override
        public void update(Song reference, int index) {
            // Stored because click handlers run later and need the song bound at that moment.
            this.reference = reference;
            this.index = index;

            this.songName.setText(reference.getSongName());
            // Null artist or album parts appear as the text "null" through string concatenation.
            this.detailText.setText(reference.getArtistName() + " - " + reference.getAlbumName());
        }

        @Override
        public void onClick(View view) {

            // Any click except on the options button opens the editor, so the row itself acts as
            // the open action.
            if (view.getId() != R.id.row_options_button) {
                // Throws if no song has been bound yet, since reference is null until update runs.
                openEditor(reference.getLocation());


            }
        }

        public void openEditor(String path) {

            // Any failure to launch, including a null activity, is logged and told to the user.
            try {

                Intent intent = new Intent(activity, VideoTrimmerActivity.class);

                intent.putExtra("trim_video_uri", path);
                intent.putExtra("trimmed_video_path", "/storage/emulated/0/Movies/VideoEditor");

                activity.startActivity(intent);

            } catch (Exception ex) {
                Log.e("Editor", "Couldn't start editor");
                Toast.makeText(itemView.getContext(), R.string.something_is_wrong_i_can_feel_it, Toast.LENGTH_SHORT).show();

            }
        }

        private void dialogCutOrCrop(String path) {

            // Created once per dialog and filled in only when the cut option is chosen.
            Intent intent = new Intent(activity, VideoTrimmerActivity.class);


            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.dialog_cut_or_crop, null);

            dialogView.findViewById(R.id.layout_cut).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                    intent.putExtra("trim_video_uri", path);
                    intent.putExtra("trimmed_video_path", "/storage/emulated/0/Movies/VideoEditor");

                    activity.startActivity(intent);
                }
            });
            dialogView.findViewById(R.id.layoutCrop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                    // The current time in milliseconds names the output file, so two crops started
                    // in the same millisecond share a name.
                    long millis = System.currentTimeMillis();
                    File newFolder = new File("/storage/emulated/0/Movies/VideoEditor");
                    // The return value is ignored; an existing folder and a failed creation look
                    // the same here.
                    newFolder.mkdirs();
                    File cropOutFile = new File("/storage/emulated/0/Movies/VideoEditor/" + millis + ".mp4");
                    try {
                        // The empty file is made before the crop activity starts; if creation
                        // fails the crop still launches with that path.
                        cropOutFile.createNewFile();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Request code 747 is what the host activity's result handler must match to
                    // pick up the cropped file.
                    activity.startActivityForResult(VideoCropActivity.createIntent(activity, path, "/storage/emulated/0/Movies/VideoEditor/" + millis + ".mp4"), 747);
                }
            });


            alertDialog.setView(dialogView);
            alertDialog.show();
        }


        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            // Returning false reports every menu item as unhandled.
            return false;
        }


    }

}
