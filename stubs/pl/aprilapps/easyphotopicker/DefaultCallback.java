// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker): the callbacks with empty
// onImagePickerError and onCanceled, so a caller overrides only onImagesPicked.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
