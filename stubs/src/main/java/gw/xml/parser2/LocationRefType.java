// Stand-in for the platform's type of a reference to a PCF location (page, popup, ...).
package gw.xml.parser2;

import gw.lang.reflect.IType;

public interface LocationRefType extends IType {
}
