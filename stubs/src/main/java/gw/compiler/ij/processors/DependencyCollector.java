// Stand-in for the compiler's walk of a parse tree that collects the types its expressions use.
package gw.compiler.ij.processors;

import gw.lang.parser.IExpression;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;

public class DependencyCollector {
    public static void collect(IParseTree tree, DependencySink sink) {
        if (tree == null) {
            return;
        }
        IParsedElement pe = tree.getParsedElement();
        if (pe instanceof IExpression) {
            sink.addType(((IExpression) pe).getType());
        }
        for (IParseTree child : tree.getChildren()) {
            collect(child, sink);
        }
    }
}
