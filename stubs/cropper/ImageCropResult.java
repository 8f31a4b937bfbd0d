// Stand-in for the image cropper library's crop result (the cropper is not served): the image
// URI that came back and, for a file URI, its path.
package cropper;

import android.net.Uri;

public class ImageCropResult {

    private final Uri uri;

    public ImageCropResult(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFilePath() {
        return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
