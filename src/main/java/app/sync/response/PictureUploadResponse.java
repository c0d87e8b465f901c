package app.sync.response;

/**
 * Where the server stored an uploaded picture: avatar for the user's picture, path for a
 * sheep's.
 */
public class PictureUploadResponse {
    private String avatar;
    private String path;

    public String getAvatar() {
        return avatar;
    }

    public String getPath() {
        return path;
    }
}
