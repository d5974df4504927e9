// Stand-in for com.canhub.cropper.CropImageView, written for this project: the served cropper
// (4.x) has another API than the code calls. Only the crop shape the requests name lives here.
package com.canhub.cropper;

public class CropImageView {

    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
