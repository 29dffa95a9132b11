package text;

public abstract class TextBuilder {

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends to the builder it is given, so the builder's earlier text is kept and the builder
     * itself is changed.
     */
    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String join(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }
}
