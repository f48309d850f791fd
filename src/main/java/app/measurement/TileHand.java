package app.measurement;

/**
 * A web source registration request; MeasurementClient does not support it.
 */
public final class TileHand {
}
