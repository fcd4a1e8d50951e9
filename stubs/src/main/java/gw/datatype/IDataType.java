// Stand-in for a property's data type.
package gw.datatype;

public interface IDataType {
}

