package unnamed

import java.io.File

/**
 * Adds no members and only gives FileReferenceBase a distinct type.
 */
internal class ValidatedFile(file: File, zipEntry: File?, message: String?) : FileReferenceBase(file, zipEntry, message)
