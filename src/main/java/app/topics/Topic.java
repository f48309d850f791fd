/*
 * Immutable value for one topic code under a taxonomy and a model version; equality needs all
 * three to match, and hashCode folds each long's high and low halves.
 */
package app.topics;

import kotlin.jvm.internal.Intrinsics;

public final class Topic {

    public Topic(int topicCode, long taxonomyVersion, long modelVersion) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Topic)) {
            return false;
        } else if (this.taxonomyVersion == ((Topic) other).taxonomyVersion && this.modelVersion == ((Topic) other).modelVersion && this.topicCode == ((Topic) other).topicCode) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        long taxonomy = this.taxonomyVersion;
        long model = this.modelVersion;
        // Example: taxonomy 1, model 2, code 3 gives (1*31+2)*31+3 = 1026.
        return ((int) (taxonomy ^ taxonomy >>> 32) * 31 + (int) (model ^ model >>> 32)) * 31 + this.topicCode;
    }

    @Override
    public final String toString() {
        return Intrinsics.stringPlus("Topic { ", "TaxonomyVersion=" + this.taxonomyVersion + ", ModelVersion=" + this.modelVersion + ", TopicCode=" + this.topicCode + " }");
    }

    /**
     * Declared after the methods but assigned once in the constructor.
     */
    public final long taxonomyVersion;
    public final long modelVersion;
    public final int topicCode;
}
