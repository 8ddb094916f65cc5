/*
 * Computes a file's MD5 by streaming the file through MessageDigest in 8 KB chunks, so large files
 * are never held in memory whole.
 */
package app.shell.core.util

import java.io.File
import java.security.MessageDigest

object FileHasher {
    /**
     * The file's md5 as lower-case hex.
     */
    fun hash(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        // Each byte becomes two hex digits; for example, byte -1 formats as ff.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
