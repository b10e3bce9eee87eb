package ir.jalnomex.videoeditor.utils

/**
 * One video of the device as the list shows it; location is the file's path.
 */
class Song(
    val songName: String?,
    val artistName: String?,
    val albumName: String?,
    val location: String?
)
