/*
 * Holds a list of Topic values and compares it as a set of elements plus a size.
 */
package app.topics;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class Topics {
    public final List topics;

    public Topics(List list) {
        Intrinsics.checkNotNullParameter(list, "topics");
        this.topics = list;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Topics)) {
            return false;
        } else if (this.topics.size() == ((Topics) other).topics.size() && Intrinsics.areEqual(new HashSet<>((Collection) this.topics), new HashSet<>((Collection) ((Topics) other).topics))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the set, so equal instances hash alike.
        return Objects.hash(new HashSet<>((Collection) this.topics));
    }

    @Override
    public final String toString() {
        return "Topics=" + this.topics;
    }
}
