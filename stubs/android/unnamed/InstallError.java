// Stand-in for the install-attribution SDK's error (see InstallTracker).
package unnamed;

public class InstallError {
    private final String message;

    public InstallError(String message) {
        this.message = message != null ? message : "install tracking failed";
    }

    public String getMessage() {
        return message;
    }
}
