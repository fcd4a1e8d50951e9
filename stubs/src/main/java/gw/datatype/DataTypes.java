// Stand-in for the data-type lookup for entity properties.
package gw.datatype;

public class DataTypes {
}

