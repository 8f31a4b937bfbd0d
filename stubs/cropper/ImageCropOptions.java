// Stand-in for the image cropper library's crop options (the cropper is not served): the app only
// names it as the input type of ScanGenerateActivity's crop launcher, which it never launches.
package cropper;

public class ImageCropOptions {
}
