package unnamed

import java.io.File

/**
 * Adds no members and only gives FileSystemException a distinct type.
 */
internal class ValidatedFile(file: File, zipEntry: File?, message: String?) : FileSystemException(file, zipEntry, message)
