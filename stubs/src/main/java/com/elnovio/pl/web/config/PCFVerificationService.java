// Stand-in for the platform's PCF verifier: checks a .pcf file (XML, attribute values, references to shared
// sections) and keeps the errors and warnings found, by file.
package com.elnovio.pl.web.config;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.elnovio.pl.web.schema.current.InputSetRefNode;
import com.elnovio.pl.web.schema.current.ListViewInputNode;
import com.elnovio.pl.web.schema.current.MenuItemSetRefNode;
import com.elnovio.pl.web.schema.current.ModalCellRefNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.schema.current.PanelRefNode;
import com.elnovio.pl.web.schema.current.RowSetRefNode;
import com.elnovio.pl.web.schema.current.ScreenRefNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetRefNode;
import com.elnovio.pl.web.schema.current.WizardStepGroupRefNode;
import com.elnovio.pl.web.schema.current.WizardStepSetRefNode;
import gw.xml.FileNameAndLineNumber;
import gw.xml.XMLParseException;
import gw.xml.parser2.IXMLParseIssue;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.SchemaValidationResults;
import gw.xml.parser2.XMLParseError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PCFVerificationService {
    private static final PCFVerificationService INSTANCE = new PCFVerificationService();

    /** Issues found while verifying a file (they may lie in other files), keyed by the verified file. */
    private final Map<File, List<IXMLParseIssue>> _issuesFromFile = new ConcurrentHashMap<File, List<IXMLParseIssue>>();
    /** Issues keyed by the file they lie in. */
    private final Map<File, List<IXMLParseIssue>> _issuesInFile = new ConcurrentHashMap<File, List<IXMLParseIssue>>();
    private final ExecutorService _executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PCF verification");
        t.setDaemon(true);
        return t;
    });

    public static PCFVerificationService instance() {
        return INSTANCE;
    }

    /**
     * Verifies {@code file} (top element {@code id}). With a callback the work runs in the background and the
     * callback runs when the results are stored; without one it runs now. Sections the file includes are
     * verified too, at most {@code sectionInclusionLimit} of them when {@code limitSecondPass} is set.
     * No script parse trees are produced here, so {@code parseTreesOut} is left as it is.
     */
    @SuppressWarnings("rawtypes")
    public void verify(final File file, final String id, final List parseTreesOut, final boolean limitSecondPass,
                       final int sectionInclusionLimit, final Runnable callback) {
        if (callback == null) {
            doVerify(file, limitSecondPass, sectionInclusionLimit);
            return;
        }
        _executor.submit(() -> {
            try {
                doVerify(file, limitSecondPass, sectionInclusionLimit);
            } finally {
                callback.run();
            }
        });
    }

    public List<IXMLParseIssue> getErrorsFromFile(File file) {
        return select(_issuesFromFile.get(key(file)), false);
    }

    public List<IXMLParseIssue> getWarningsFromFile(File file) {
        return select(_issuesFromFile.get(key(file)), true);
    }

    public List<IXMLParseIssue> getErrorsInFile(File file) {
        return select(_issuesInFile.get(key(file)), false);
    }

    public List<IXMLParseIssue> getWarningsInFile(File file) {
        return select(_issuesInFile.get(key(file)), true);
    }

    private static List<IXMLParseIssue> select(List<IXMLParseIssue> issues, boolean warnings) {
        List<IXMLParseIssue> result = new ArrayList<IXMLParseIssue>();
        if (issues != null) {
            synchronized (issues) {
                for (IXMLParseIssue issue : issues) {
                    if (issue.isWarning() == warnings) {
                        result.add(issue);
                    }
                }
            }
        }
        return result;
    }

    private void doVerify(File file, boolean limitSecondPass, int sectionInclusionLimit) {
        List<IXMLParseIssue> found = new ArrayList<IXMLParseIssue>();
        Set<File> sectionFiles = new LinkedHashSet<File>();
        verifyOneFile(file, found, sectionFiles);
        int included = 0;
        for (File section : sectionFiles) {
            if (section.equals(key(file)) || (limitSecondPass && included >= sectionInclusionLimit)) {
                continue;
            }
            included++;
            verifyOneFile(section, found, new LinkedHashSet<File>());
        }
        _issuesFromFile.put(key(file), Collections.synchronizedList(found));
    }

    private void verifyOneFile(File file, List<IXMLParseIssue> found, Set<File> sectionFiles) {
        List<IXMLParseIssue> issues = new ArrayList<IXMLParseIssue>();
        PCFNode pcf = null;
        try {
            pcf = PCFFileParser.parseFile(file, null);
        } catch (XMLParseException e) {
            FileNameAndLineNumber location = e.getLocation() != null ? e.getLocation() : new FileNameAndLineNumber(file, 0);
            issues.add(new XMLParseError(e.getMessage(), location));
        } catch (RuntimeException e) {
            issues.add(new XMLParseError(String.valueOf(e.getMessage()), new FileNameAndLineNumber(file, 0)));
        }
        if (pcf != null) {
            SchemaValidationResults results = pcf.validateSchema();
            // The schema classes declare the attributes the tools use, not the whole schema: only bad values of
            // declared attributes are reported, not unknown attributes or children.
            for (XMLParseError error : results.getErrors()) {
                if (error.getAttribute() != null) {
                    issues.add(error);
                }
            }
            checkReferences(pcf, issues, sectionFiles);
        }
        _issuesInFile.put(key(file), Collections.synchronizedList(issues));
        found.addAll(issues);
    }

    private void checkReferences(PCFNode pcf, final List<IXMLParseIssue> issues, final Set<File> sectionFiles) {
        final PCFNodeMap map = PLDependencies.getPCFService().getPCFNodeMap();
        pcf.visit(node -> {
            PLXMLNode n = (PLXMLNode) node;
            String attribute = referenceAttribute(n);
            String value = attribute == null || n.isCommented() ? null : n.getAttributeValue(attribute);
            if (value == null || value.trim().isEmpty()) {
                return;
            }
            String target = value.trim();
            int paren = target.indexOf('(');
            if (paren >= 0) {
                target = target.substring(0, paren).trim();
            }
            List<PLXMLNode> defs = map.getNodesByID(target);
            if (defs.isEmpty()) {
                issues.add(new XMLParseError("<" + n.getElementName() + "> refers to '" + target
                    + "', which no PCF file defines", n, attribute));
            }
            for (PLXMLNode def : defs) {
                if (def.getLocation() != null && def.getLocation().getFile() != null) {
                    sectionFiles.add(key(def.getLocation().getFile()));
                }
            }
        });
    }

    /** The attribute that names a shared section, for the elements that include one. */
    private static String referenceAttribute(PLXMLNode node) {
        if (node instanceof PanelRefNode || node instanceof InputSetRefNode || node instanceof RowSetRefNode
            || node instanceof ScreenRefNode || node instanceof MenuItemSetRefNode || node instanceof ModalCellRefNode
            || node instanceof WizardStepSetRefNode || node instanceof WizardStepGroupRefNode
            || node instanceof ListViewInputNode) {
            return "def";
        }
        if (node instanceof ToolbarButtonSetRefNode) {
            return ToolbarButtonSetRefNode.TOOLBAR_BUTTON_SET_ATTRIBUTE.getAttributeName();
        }
        return null;
    }

    private static File key(File file) {
        return file.getAbsoluteFile();
    }
}
