package app.velmetro;

import java.util.ArrayList;

/**
 * List of known Google Play installer package names.
 */
public final class InstallerPackageList extends ArrayList<String> {

    /**
     * Creates the list with the known Google Play installer packages pre-filled.
     */
    public InstallerPackageList() {
        super();
        // Insertion order fixes the list order: this entry is index 0 and the next is index 1.
        add("com.google.market");
        add("com.android.vending");
    }
}
