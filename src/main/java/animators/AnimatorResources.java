package animators;

/**
 * Attribute sets of the animator XML elements that ResourceNames.loadAnimatorSet and
 * loadValueAnimator read. Each array is in ascending attribute id order, and ResourceNames reads
 * its entries by these positions.
 */
public final class AnimatorResources {
    // 0 interpolator, 1 duration, 2 startOffset, 3 repeatCount, 4 repeatMode, 5 valueFrom, 6 valueTo, 7 valueType
    public static final int[] ANIMATOR = {android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startOffset,
            android.R.attr.repeatCount, android.R.attr.repeatMode, android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType};
    // 0 propertyName, 1 pathData, 2 propertyXName, 3 propertyYName
    public static final int[] PROPERTY_ANIMATOR = {android.R.attr.propertyName, android.R.attr.pathData,
            android.R.attr.propertyXName, android.R.attr.propertyYName};
    // 0 ordering
    public static final int[] ANIMATOR_SET = {android.R.attr.ordering};
    // 0 value, 1 interpolator, 2 valueType, 3 fraction
    public static final int[] KEYFRAME = {android.R.attr.value, android.R.attr.interpolator, android.R.attr.valueType, android.R.attr.fraction};
    // 0 valueFrom, 1 valueTo, 2 valueType, 3 propertyName
    public static final int[] PROPERTY_VALUES_HOLDER = {android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType,
            android.R.attr.propertyName};
}
