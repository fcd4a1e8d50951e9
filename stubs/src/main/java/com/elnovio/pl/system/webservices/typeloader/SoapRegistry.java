// Stand-in for the platform's SOAP end point registry: the .rws end points in each module's config/webservices folder.
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.xml.parser2.BasicXMLNodeFactory;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoapRegistry {
    private static final BasicXMLNodeFactory FACTORY = new BasicXMLNodeFactory();

    static {
        FACTORY.register(EndPoint.ELEMENT_NAME, EndPoint.class);
        FACTORY.register(EndPointSettings.ELEMENT_NAME, EndPointSettings.class);
        FACTORY.register(EndPointService.ELEMENT_NAME, EndPointService.class);
        FACTORY.register(SimpleEndPointAuthentication.ELEMENT_NAME, SimpleEndPointAuthentication.class);
    }

    private SoapRegistry() {
    }

    /** A new end point with default settings. */
    public static EndPoint createEndpoint(String name, String wsdlLocation) {
        EndPoint endPoint = new EndPoint();
        endPoint.setName(name);
        endPoint.setWsdlLocation(wsdlLocation);
        endPoint.getDefaultSettings();
        return endPoint;
    }

    public static EndPoint parseEndPoint(File file) {
        return parseEndPoint(file, null);
    }

    /** The end point of the file, read from the text given (its document's), else from disk. */
    private static EndPoint parseEndPoint(File file, String text) {
        try (Reader reader = text != null ? new StringReader(text) : Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            PLXMLNode root = new PLXMLParser<PLXMLNode>(FACTORY).parseReader(reader, file, true, null);
            if (!(root instanceof EndPoint)) {
                throw new RuntimeException(file.getName() + " is not a web service end point: the root element must be <" + EndPoint.ELEMENT_NAME + ">");
            }
            EndPoint endPoint = (EndPoint) root;
            endPoint.setSourceFile(file);
            return endPoint;
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file, e);
        }
    }

    /** An end point as read, with its file's time and length then and its document's stamp (-1: read from disk). */
    private record Read(EndPoint endPoint, long time, long length, long stamp) {
    }

    // the registry keeps each end point (an editor changes it in place) until its file changes on disk or its
    // document, where one is loaded, changes (an undo there)
    private static final Map<File, Read> READ = new HashMap<>();

    /** The end points of the module's .rws files, each read again when its file or its document changed since. */
    public static synchronized List<IEndPoint> getEndPointsForModule(String module) {
        List<IEndPoint> endPoints = new ArrayList<>();
        File dir = PLConfigResourceKeys.WEBSERVICES_DIR.getDir().getDirForModule(module);
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.endsWith("." + EndPoint.FILE_EXTENSION));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                VirtualFile vfile = LocalFileSystem.getInstance().findFileByIoFile(file);
                Document document = vfile == null ? null : FileDocumentManager.getInstance().getCachedDocument(vfile);
                long stamp = document == null ? -1 : document.getModificationStamp();
                Read read = READ.get(file);
                if (read == null || read.time() != file.lastModified() || read.length() != file.length() || read.stamp() != stamp) {
                    READ.put(file, read = new Read(parseEndPoint(file, document == null ? null : document.getText()),
                            file.lastModified(), file.length(), stamp));
                }
                endPoints.add(read.endPoint());
            }
        }
        return endPoints;
    }
}
