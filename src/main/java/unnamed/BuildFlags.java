package unnamed;

/**
 * Build switches. Off in the app: on, unzipping also tries directory entries as files, and the
 * permission flow goes on past a permission that needs a rationale.
 */
public class BuildFlags {

    public static boolean isEnabled = false;
}
