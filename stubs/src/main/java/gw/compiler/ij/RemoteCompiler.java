// Stand-in for the external compiler process the IDE drives (see IDEDriver's line protocol). No script
// compiler is available here: "compiling" a file runs the in-process class compile step's syntax check
// (an error is reported with its line, and the file fails), else copies the source to the output file and
// reports its content fingerprint and no dependencies.
package gw.compiler.ij;

import gw.plugin.ij.compiler.parser.GosuClassCompilerParser;
import gw.util.fingerprint.FP64;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class RemoteCompiler {
    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        String line;
        while ((line = in.readLine()) != null && !line.equals("exit")) {
            if (!line.startsWith("compile ")) {
                continue;
            }
            while ((line = in.readLine()) != null && !line.equals("end")) {
                String[] item = line.split("\t");
                File source = new File(item[0]);
                File output = new File(item[1]);
                out.println("compiling\t" + item[0]);
                long start = System.currentTimeMillis();
                try {
                    byte[] content = Files.readAllBytes(source.toPath());
                    GosuClassCompilerParser.Issue error = GosuClassCompilerParser.check(new String(content, StandardCharsets.UTF_8));
                    if (error != null) {
                        out.println("issue\t" + item[0] + "\tERROR\t" + error.offset + "\t" + error.line + "\t" + error.column + "\t" + error.message);
                        out.println("compiled\t" + item[0] + "\t" + (System.currentTimeMillis() - start) + "\tfalse\t0\t\t");
                        continue;
                    }
                    output.getAbsoluteFile().getParentFile().mkdirs();
                    Files.copy(source.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    long fingerprint = new FP64(content).getRawFingerprint();
                    out.println("compiled\t" + item[0] + "\t" + (System.currentTimeMillis() - start) + "\ttrue\t" + fingerprint + "\t\t");
                } catch (IOException e) {
                    out.println("issue\t" + item[0] + "\tERROR\t0\t0\t0\t" + e.getMessage());
                    out.println("compiled\t" + item[0] + "\t" + (System.currentTimeMillis() - start) + "\tfalse\t0\t\t");
                }
            }
            out.println("done");
        }
    }
}
