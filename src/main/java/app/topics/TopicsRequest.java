/*
 * Immutable pair of a non-null SDK name and a record-observation flag that PlatformTopicsService
 * copies into the platform's GetTopicsRequest.
 */
package app.topics;

import kotlin.jvm.internal.Intrinsics;

public final class TopicsRequest {
    public final String adsSdkName;
    public final boolean shouldRecordObservation;

    public TopicsRequest(String adsSdkName, boolean shouldRecordObservation) {
        // A null name fails here, so equals and hashCode can rely on it.
        Intrinsics.checkNotNullParameter(adsSdkName, "adsSdkName");
        this.adsSdkName = adsSdkName;
        this.shouldRecordObservation = shouldRecordObservation;
    }

    public final String getAdsSdkName() {
        return adsSdkName;
    }

    public final boolean getShouldRecordObservation() {
        return shouldRecordObservation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (!(other instanceof TopicsRequest)) {
                return false;
            } else {
                // Both fields must match; the name is compared with a null-aware check.
                return Intrinsics.areEqual(this.adsSdkName, ((TopicsRequest) other).adsSdkName) && this.shouldRecordObservation == ((TopicsRequest) other).shouldRecordObservation;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so a true flag adds 1231 to the
        // name's hash times 31.
        return this.adsSdkName.hashCode() * 31 + Boolean.hashCode(this.shouldRecordObservation);
    }

    @Override
    public final String toString() {
        return "GetTopicsRequest: adsSdkName=" + this.adsSdkName + ", shouldRecordObservation=" + this.shouldRecordObservation;
    }
}
