package ir.jalnomex.videoeditor.utils

import android.content.Context
import android.provider.MediaStore

object Library {
    /**
     * Reads every video of the media store, one Song each; the list is empty when there are none.
     */
    fun scanSongs(context: Context): List<Song> {
        val songs = ArrayList<Song>()
        val projection = arrayOf(
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.ARTIST,
            MediaStore.Video.Media.ALBUM,
            MediaStore.Video.Media.DATA
        )
        // Sorted by title. query gives null when no provider answers, and the list then stays
        // empty.
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Video.Media.TITLE
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Indexes follow the projection order: title, artist, album, path. Any of them may
                // be null.
                songs.add(Song(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)))
            }
        }
        return songs
    }
}
