package app.measurement;

/**
 * A deletion request; MeasurementClient does not support it.
 */
public final class DeletionParams {
}
