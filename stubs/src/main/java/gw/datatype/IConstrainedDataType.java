// Stand-in for the constraints of a data type on its values.
package gw.datatype;

public interface IConstrainedDataType {
    /** The maximum length of a value (Integer.MAX_VALUE when unlimited); context and property may be null. */
    Integer getLength(Object context, Object property);
}
