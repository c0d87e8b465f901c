package app.sync.model;

/**
 * The server's answer for one pushed record; a sheep whose tag the farm already holds answers
 * success false with the message "Exists" and that sheep's tag and name.
 */
public class SyncResult {
    private boolean success;
    private String uid;
    private String message;
    private String tag;
    private String name;

    public boolean isSuccess() {
        return success;
    }

    public String getUid() {
        return uid;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}
