// Stand-in for the image cropper library's activity result contract (the cropper is not served):
// there is no crop screen, so it asks the system for an image and hands back what was picked.
package cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

public class ImageCropContract extends ActivityResultContract<ImageCropOptions, ImageCropResult> {

    @Override
    public Intent createIntent(Context context, ImageCropOptions options) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    @Override
    public ImageCropResult parseResult(int resultCode, Intent intent) {
        return new ImageCropResult(resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null);
    }
}
