// Stand-in for a category of features shown in property sheets.
package gw.lang.reflect;

public class FeatureCategory {
    public static final FeatureCategory GENERAL = new FeatureCategory("General", 0, true);

    private final String _name;
    private final int _order;
    private final boolean _important;

    public FeatureCategory(String name, int order, boolean important) {
        _name = name;
        _order = order;
        _important = important;
    }

    public String getName() {
        return _name;
    }

    public int getOrder() {
        return _order;
    }

    public boolean isImportant() {
        return _important;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureCategory && _name.equals(((FeatureCategory) o)._name);
    }

    @Override
    public int hashCode() {
        return _name.hashCode();
    }

    @Override
    public String toString() {
        return _name;
    }
}
