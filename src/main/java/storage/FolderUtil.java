package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The folder saved codes go to: the app's own Pictures folder on external storage, which the
 * FileProvider shares and which needs no storage permission.
 */
public class FolderUtil {

    public File saveFolder;

    public FolderUtil(Context context) {
        saveFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        saveFolder.mkdirs();
    }
}
