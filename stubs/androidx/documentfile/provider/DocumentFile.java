// Stand-in for androidx.documentfile's DocumentFile (served only by Google's registry): a document
// backed by a java.io.File. A tree URI of the external storage documents provider
// (content://com.android.externalstorage.documents/tree/primary%3A<path>[/document/primary%3A<path>])
// stands for <external storage>/<path>, as that provider maps it on a device.
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import java.io.File;
import java.util.List;

public class DocumentFile {
    private final File file;

    private DocumentFile(File file) {
        this.file = file;
    }

    public static DocumentFile fromFile(File file) {
        return new DocumentFile(file);
    }

    /** The document id is the last path segment: the tree's, or the document's inside the tree. */
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        List<String> segments = treeUri.getPathSegments();
        String id = segments.get(segments.size() - 1);
        return new DocumentFile(new File(Environment.getExternalStorageDirectory(), id.substring(id.indexOf(':') + 1)));
    }

    public DocumentFile[] listFiles() {
        File[] children = file.listFiles();
        if (children == null) return new DocumentFile[0];
        DocumentFile[] documents = new DocumentFile[children.length];
        for (int i = 0; i < children.length; i++) documents[i] = new DocumentFile(children[i]);
        return documents;
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean canRead() {
        return file.canRead();
    }

    public long length() {
        return file.length();
    }

    public String getName() {
        return file.getName();
    }

    /** Deletes the document; a folder goes with its content. */
    public boolean delete() {
        for (DocumentFile child : listFiles()) child.delete();
        return file.delete();
    }
}
