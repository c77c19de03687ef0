// In-process stand-in for Firebase Storage (firebase-storage is not served): a path to a file under
// FirebaseStorage's local folder. Uploads are written at once; putFile reads file:// URIs.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String c = pathString.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(path.isEmpty() ? c : path + "/" + c);
    }

    private File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    public UploadTask putBytes(byte[] bytes) {
        try {
            File f = file();
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public UploadTask putFile(Uri uri) {
        try (InputStream in = new FileInputStream(uri.getPath())) {
            return putBytes(in.readAllBytes());
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        File f = file();
        // A missing object fails the task with FileNotFoundException in this stub, whereas
        // Firebase Storage fails it with a StorageException whose code is object-not-found.
        return f.isFile() ? Tasks.forResult(Uri.fromFile(f)) : Tasks.forException(new FileNotFoundException(path));
    }
}
