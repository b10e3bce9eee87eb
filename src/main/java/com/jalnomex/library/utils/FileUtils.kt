package com.jalnomex.library.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileUtils {
    /**
     * The file path behind a file: or content: URI; null for any other scheme or an unknown row.
     */
    fun getPath(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            "file" -> uri.path
            "content" -> context.contentResolver.query(
                uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null
            )?.use { if (it.moveToFirst()) it.getString(0) else null }
            else -> null
        }
    }
}
