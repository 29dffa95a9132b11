package morphing;

import android.animation.TypeEvaluator;

import androidx.core.graphics.PathParser;

/**
 * Morphs path data for ResourceNames.createPropertyValuesHolder (valueType 2): each frame is the
 * start nodes moved towards the end nodes by the fraction. The returned array is reused between
 * frames. kind is the evaluator id the caller passes; 1 (path nodes) is the only one.
 */
public final class PathNodeEvaluator implements TypeEvaluator<PathParser.PathDataNode[]> {
    private PathParser.PathDataNode[] nodes;

    public PathNodeEvaluator(int kind) {
    }

    @Override
    public PathParser.PathDataNode[] evaluate(float fraction, PathParser.PathDataNode[] start, PathParser.PathDataNode[] end) {
        // The buffer is copied again when the node layout of start differs, because interpolation
        // needs matching node lists.
        if (nodes == null || !PathParser.canMorph(nodes, start)) {
            nodes = PathParser.deepCopyNodes(start);
        }
        // Writes into the shared buffer, so a caller must not keep the returned array beyond the
        // frame.
        PathParser.interpolatePathDataNodes(nodes, start, end, fraction);
        return nodes;
    }
}
