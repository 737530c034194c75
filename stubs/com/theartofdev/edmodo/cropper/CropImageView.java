// Stand-in for the Android Image Cropper library, which no registry here serves.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum CropShape {
        OVAL
    }
}
