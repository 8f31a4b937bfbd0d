/*
 * Copies FileManager's folder path into a public File, so FileManager.init must have run first.
 */
package storage;

import android.content.Context;

import java.io.File;

import utils.FileManager;

/**
 * The folder saved codes go to: the same folder as utils.FileManager's, which the FileProvider
 * shares and which needs no storage permission.
 */
public class FolderUtil {

    public File saveFolder;

    public FolderUtil(Context context) {
        saveFolder = new File(FileManager.getInstance().getDirectory());
    }
}
