package app.velmetro;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON object holding the isInstalled flag. */
public final class InstalledFlagJson extends JSONObject {
    public InstalledFlagJson(boolean isInstalled) throws JSONException {
        super();
        // The key is fixed, and JSONException is declared only because put declares it.
        put("isInstalled", isInstalled);
    }
}
