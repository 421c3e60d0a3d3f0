package unnamed;

/**
 * Names of downloaded effects: an effect archive "name.zip" unpacks into the folder "name".
 */
public class NameUtils {

    public static String toKey(String fileName) {
        return fileName.toLowerCase().endsWith(".zip") ? fileName.substring(0, fileName.length() - 4) : fileName;
    }
}
