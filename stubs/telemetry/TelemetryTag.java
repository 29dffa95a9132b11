// Stand-in for the Play services feature tag (a named client feature) that ResourceNames declares;
// not the real library.
package telemetry;

public final class TelemetryTag {
    public TelemetryTag(String name) {
    }
}
