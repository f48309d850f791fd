package app.measurement;

/**
 * A web trigger registration request; MeasurementClient does not support it.
 */
public final class RecordParams {
}
