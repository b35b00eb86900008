package nic.in.jsagramsabha.Model;

/**
 * One photo slot of the upload: the encoded JPEG, where and when it was taken, and whether it is
 * a main ("M") or an optional ("O") photo.
 */
public class JSAImageUpload {
    private int imageId;
    private String file;
    private String fileName;
    private String latitude;
    private String longitude;
    private String uploadType;
    private String captureDate;

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setCaptureDate(String captureDate) {
        this.captureDate = captureDate;
    }
}
