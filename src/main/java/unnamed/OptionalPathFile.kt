package unnamed

import java.io.File

/**
 * Adds no behaviour. optionalPath and pathname default to null and go straight to FileSystemException.
 */
class OptionalPathFile(
        file: File,
        optionalPath: File? = null,
        pathname: String? = null
) : FileSystemException(file, optionalPath, pathname)
