// Stand-in for the IDE's driver of the external compiler process. It talks to the process by text
// lines: it sends "compile <module>", one "<source>\t<output>" line per item and "end"; the process
// answers "compiling\t<source>", "issue\t<file>\t<ERROR|WARNING>\t<offset>\t<line>\t<column>\t<message>",
// "compiled\t<source>\t<millis>\t<true|false>\t<fingerprint>\t<dependency paths ;-separated>\t<display keys ;-separated>"
// and "done" (or "fatal\t<message>").
package gw.compiler.ij.api;

import gw.compiler.ij.api.messages.CompilationItem;
import gw.compiler.ij.api.messages.CompileIssueMessage;
import gw.config.CommonServices;
import gw.fs.IFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class IDEDriver {
    private Process _process;
    private PrintWriter _out;
    private BufferedReader _in;

    protected abstract Process launchProcess() throws Exception;

    public synchronized void compile(String moduleName, List<CompilationItem> items, IDECallback callback) {
        try {
            ensureStarted();
            _out.println("compile " + moduleName);
            Map<String, CompilationItem> bySource = new HashMap<>();
            for (CompilationItem item : items) {
                bySource.put(item.sourceFile.getPath(), item);
                _out.println(item.sourceFile.getPath() + "\t" + item.outputFile.getPath());
            }
            _out.println("end");
            _out.flush();
            String line;
            while ((line = _in.readLine()) != null && !line.equals("done")) {
                String[] f = line.split("\t", -1);
                switch (f[0]) {
                    case "compiling":
                        callback.compiling(bySource.get(f[1]));
                        break;
                    case "issue":
                        callback.compileIssue(new File(f[1]), CompileIssueMessage.Category.valueOf(f[2]),
                                Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]), f[6]);
                        break;
                    case "compiled":
                        callback.compiled(bySource.get(f[1]), Integer.parseInt(f[2]), Boolean.parseBoolean(f[3]),
                                files(f[5]), strings(f[6]), Long.parseLong(f[4]));
                        break;
                    case "fatal":
                        callback.fatalError(f.length > 1 ? f[1] : "External compiler failed", null);
                        return;
                    default:
                        break;
                }
            }
            if (line == null) {
                close();
                callback.fatalError("External compiler process ended unexpectedly", null);
            }
        } catch (Exception e) {
            close();
            callback.fatalError("External compiler failed: " + e.getMessage(), e);
        }
    }

    private void ensureStarted() throws Exception {
        if (_process == null || !_process.isAlive()) {
            _process = launchProcess();
            _out = new PrintWriter(_process.getOutputStream(), false, StandardCharsets.UTF_8);
            _in = new BufferedReader(new InputStreamReader(_process.getInputStream(), StandardCharsets.UTF_8));
        }
    }

    private static Set<IFile> files(String paths) {
        Set<IFile> result = new LinkedHashSet<>();
        for (String p : strings(paths)) {
            result.add(CommonServices.getFileSystem().getIFile(new File(p)));
        }
        return result;
    }

    private static Set<String> strings(String list) {
        Set<String> result = new LinkedHashSet<>();
        for (String s : list.split(";")) {
            if (!s.isEmpty()) {
                result.add(s);
            }
        }
        return result;
    }

    /** Stops the compiler process (a later compile starts a new one). */
    public synchronized void close() {
        if (_process != null) {
            _out.println("exit");
            _out.flush();
            _process.destroy();
            _process = null;
            try {
                _in.close();
            } catch (IOException e) {
                // already gone
            }
        }
    }
}
