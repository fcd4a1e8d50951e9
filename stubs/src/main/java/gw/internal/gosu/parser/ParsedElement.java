// Plain parsed element of the stand-in expression parser: a source range, a parent and its issues.
package gw.internal.gosu.parser;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IParserState;
import gw.lang.parser.exceptions.IWarningSuppressor;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.exceptions.ParseWarning;
import gw.lang.parser.resources.ResourceKey;
import gw.lang.reflect.gs.IGosuClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ParsedElement implements IParsedElement {
    private final List<IParseIssue> _errors = new ArrayList<>();
    private final List<IParseIssue> _warnings = new ArrayList<>();
    private final List<IParseTree> _children = new ArrayList<>();
    private ParsedElement _parent;
    private int _offset;
    private int _length;
    private String _source = "";

    public void setRange(String source, int offset, int length) {
        _source = source;
        _offset = offset;
        _length = length;
    }

    public void addChild(ParsedElement child) {
        child._parent = this;
        _children.add(child.getLocation());
    }

    public IParseTree getLocation() {
        return new IParseTree() {
            public IParsedElement getParsedElement() {
                return ParsedElement.this;
            }

            public List<IParseTree> getChildren() {
                return Collections.unmodifiableList(_children);
            }

            public IParseTree getParent() {
                return _parent == null ? null : _parent.getLocation();
            }

            public int getOffset() {
                return _offset;
            }

            public int getLength() {
                return _length;
            }

            public int getExtent() {
                return _offset + _length - 1;
            }

            public int getLineNum() {
                int line = 1;
                for (int i = 0; i < _offset && i < _source.length(); i++) {
                    if (_source.charAt(i) == '\n') {
                        line++;
                    }
                }
                return line;
            }
        };
    }

    public IParsedElement getParent() {
        return _parent;
    }

    public IGosuClass getGosuClass() {
        return _parent == null ? null : _parent.getGosuClass();
    }

    public IParserState state() {
        final int line = getLocation().getLineNum();
        return new IParserState() {
            public int getLineNumber() {
                return line;
            }

            public int getTokenColumn() {
                return _offset - _source.lastIndexOf('\n', Math.max(0, _offset - 1));
            }

            public int getTokenStart() {
                return _offset;
            }

            public int getTokenEnd() {
                return _offset + _length;
            }

            public String getSource() {
                return _source;
            }
        };
    }

    public void addParseException(ResourceKey key, Object... args) {
        addParseException(new ParseException(state(), key, args));
    }

    public void addParseException(ParseException exception) {
        exception.setSource(this);
        _errors.add(exception);
    }

    public void addParseWarning(ParseWarning warning) {
        warning.setSource(this);
        _warnings.add(warning);
    }

    public void clearParseExceptions() {
        _errors.clear();
        for (IParseTree child : _children) {
            child.getParsedElement().clearParseExceptions();
        }
    }

    public boolean isSuppressed(IWarningSuppressor suppressor) {
        return false;
    }

    /** The errors of this element and of every element below it. */
    public void collectIssues(List<IParseIssue> errors, List<IParseIssue> warnings) {
        errors.addAll(_errors);
        warnings.addAll(_warnings);
        for (IParseTree child : _children) {
            ((ParsedElement) child.getParsedElement()).collectIssues(errors, warnings);
        }
    }
}
