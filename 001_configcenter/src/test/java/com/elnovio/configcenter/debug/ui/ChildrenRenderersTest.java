/*
 * Starts a second JVM running the nested Debuggee class under the debugger and checks the children
 * renderers chosen for values read from it. A class-level setup launches the process and runs it
 * to Debuggee.stop(), with up to three tries. It keeps the process, an evaluation context and the
 * debuggee's ClassType in static fields that both tests share, and teardown closes the process.
 * One test builds the children of an entity-like object with the entity setting on and then off.
 * The other builds those of a PCFLocation and checks that nothing is printed to standard error.
 */
package com.elnovio.configcenter.debug.ui;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.settings.StudioSettings;
import com.intellij.debugger.engine.JdiDebugProcess;
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl;
import com.intellij.debugger.settings.NodeRendererSettings;
import com.intellij.debugger.ui.impl.watch.NodeManagerImpl;
import com.intellij.debugger.ui.tree.DebuggerTreeNode;
import com.sun.jdi.ClassType;
import com.sun.jdi.StringReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;
import gw.smoketest.platform.web.PCFLocation;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ChildrenRenderersTest extends TestProject {
    /**
     * These are set once in start() and shared by every test. process stays null if the first
     * launch throws, which stop() allows for.
     */
    static JdiDebugProcess process;
    static EvaluationContextImpl context;
    static ClassType debuggee;

    /** The debugged program: it stops in stop() with an entity and a PCF location at hand. */
    public static class Debuggee {
        /**
         * These are static so that value() can read them through the ClassType, without any object
         * instance in the debugged JVM.
         */
        static Object contact = new Contact("Ann", "555-0100");
        static Object location = new PCFLocation("ContactPage");

        public static void main(String[] args) {
            stop();
        }

        /**
         * The body is empty: this is only the method the debugger runs to, so the debuggee is held
         * there while the tests read its fields.
         */
        static void stop() {
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // A debugged JVM on a loaded machine now and then drops its connection while starting: start it again.
        for (int attempt = 1; ; attempt++) {
            // Each attempt launches a fresh process on the test's own class path, so the debuggee
            // can load Contact and PCFLocation.
            process = JdiDebugProcess.launch(project, Debuggee.class.getName(), System.getProperty("java.class.path"));
            try {
                process.runToMethod(Debuggee.class.getName(), "stop");
                break;
            } catch (VMDisconnectedException e) {
                // The third disconnect is rethrown and fails the whole class; earlier ones fall
                // through to a new launch.
                if (attempt == 3) {
                    throw e;
                }
            }
        }
        context = process.createEvaluationContext();
        // Takes the first class of that name that the debugged JVM reports.
        debuggee = (ClassType) process.classesByName(Debuggee.class.getName()).get(0);
    }

    @AfterClass
    public static void stop() {
        if (process != null) {
            process.close();
        }
    }

    /**
     * Reads a static field of Debuggee as a JDI Value that lives in the debugged JVM, not as a
     * local object.
     */
    static Value value(String field) {
        return debuggee.getValue(debuggee.fieldByName(field));
    }

    @Test
    public void anEntityShowsItsPropertiesReadInTheDebuggedJvm() throws Exception {
        Value contact = value("contact");
        // With the entity setting on, the renderer for the Contact type must be
        // EntityChildrenRenderer, which lists getters as children.
        StudioSettings.getInstance().setDebuggerEnhanceEntities(true);
        assertTrue(NodeRendererSettings.getInstance().getChildrenRenderer(contact.type()) instanceof EntityChildrenRenderer);
        List<String> children = new ArrayList<>();
        for (DebuggerTreeNode node : new NodeManagerImpl().buildChildren(contact, context)) {
            // Each child is a GetterToFieldDescriptor whose value is computed in the debuggee. For
            // example, getName() yields the child Name with its String result.
            Value v = ((GetterToFieldDescriptor) node.getDescriptor()).calcValue(context);
            children.add(node.getDescriptor().getName() + "=" + ((StringReference) v).value());
        }
        assertEquals(List.of("Name=Ann", "Phone=555-0100"), children);

        // With the setting off, the same value shows its raw fields name and phone. The setting is
        // left off after this test.
        StudioSettings.getInstance().setDebuggerEnhanceEntities(false);
        List<String> fields = new ArrayList<>();
        for (DebuggerTreeNode node : new NodeManagerImpl().buildChildren(contact, context)) {
            fields.add(node.getDescriptor().getName());
        }
        assertEquals("switched off: the plain fields", List.of("name", "phone"), fields);
    }

    @Test
    public void aPcfLocationIsWalkedByItsRendererInTheDebuggedJvm() throws Exception {
        Value location = value("location");
        assertTrue(NodeRendererSettings.getInstance().getChildrenRenderer(location.type()) instanceof PCFTestChildrenRenderer);
        // System.err is swapped for a buffer so that anything the renderer prints while walking
        // the location is caught. The original stream is restored in finally.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            // The renderer yields no children for this location.
            assertEquals(List.of(), new NodeManagerImpl().buildChildren(location, context));
        } finally {
            System.setErr(err);
        }
        assertEquals("its calls in the debugged JVM succeed", "", printed.toString());
    }
}

/** An entity object of the debugged program (entity.Contact in the sample). */
class Contact {
    /**
     * These plain fields show as name and phone when entity rendering is off; the getters show as
     * Name and Phone when it is on.
     */
    private final String name;
    private final String phone;

    Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
