// Stand-in for the platform's web service end point node <webservice name=".." wsdl-location="..">: its settings, and the fetched WSDL (<name>.wsdl beside the .rws, imported documents in the <name> folder).
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.util.fingerprint.FP64;
import gw.xml.IXMLNodeFormat;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class EndPoint extends PLXMLNode implements IEndPoint {
    public static final String ELEMENT_NAME = "webservice";
    public static final String FILE_EXTENSION = "rws";
    public static final String WSDL_EXTENSION = "wsdl";

    public static final XMLAttributeDeclaration<String> NAME = new XMLAttributeDeclaration<>(EndPoint.class, "name", String.class, true);
    public static final XMLAttributeDeclaration<String> WSDL_LOCATION =
        new XMLAttributeDeclaration<>(EndPoint.class, "wsdl-location", String.class, false);
    public static final XMLChildListDeclaration<EndPointSettings> SETTINGS =
        new XMLChildListDeclaration<>(EndPoint.class, EndPointSettings.ELEMENT_NAME, EndPointSettings.class);

    private File _sourceFile;

    public EndPoint() {
        super(ELEMENT_NAME);
    }

    @Override
    public String getName() {
        return getAttributeValue(NAME);
    }

    public void setName(String name) {
        setAttributeValue(NAME, name);
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public String getFileName() {
        File file = getSourceFile();
        return file != null ? file.getName() : getName() + "." + FILE_EXTENSION;
    }

    public File getSourceFile() {
        if (_sourceFile == null && getLocation() != null) {
            return getLocation().getFile();
        }
        return _sourceFile;
    }

    public void setSourceFile(File file) {
        _sourceFile = file;
    }

    @Override
    public String getWsdlLocation() {
        return getAttributeValue(WSDL_LOCATION);
    }

    @Override
    public void setWsdlLocation(String location) {
        setAttributeValue(WSDL_LOCATION, location == null || location.isEmpty() ? null : location);
    }

    @Override
    public File getWSDLFile(String module) {
        File dir = getSourceFile() != null ? getSourceFile().getParentFile()
            : module != null ? PLConfigResourceKeys.WEBSERVICES_DIR.getDir().getDirForModule(module) : null;
        String fileName = getFileName();
        String base = fileName.endsWith("." + FILE_EXTENSION) ? fileName.substring(0, fileName.length() - FILE_EXTENSION.length() - 1) : getName();
        return dir == null ? null : new File(dir, base + "." + WSDL_EXTENSION);
    }

    /** The folder of the documents a WSDL file imports: beside it, named as the file without extension. */
    public static File getResourcesDirectory(File wsdlFile) {
        String name = wsdlFile.getName();
        int dot = name.lastIndexOf('.');
        return new File(wsdlFile.getParentFile(), dot < 0 ? name : name.substring(0, dot));
    }

    /** Reads the WSDL (and what it imports) at {@code location} and fingerprints it; fails when it can't be read. */
    public static FP64 calculateFingerprintForWSDLLocation(String location) throws IOException {
        FP64 fp = new FP64();
        for (URL url : SOAPLoader.collectDocuments(new URL(location))) {
            try (InputStream in = url.openStream()) {
                fp = fp.extend(in.readAllBytes());
            }
        }
        return fp;
    }

    @Override
    public void fetchAndSaveWSDLGraph(String module) throws IOException {
        if (getWsdlLocation() == null) {
            throw new IOException("The end point " + getName() + " has no WSDL location");
        }
        File wsdlFile = getWSDLFile(module);
        File resources = getResourcesDirectory(wsdlFile);
        URL root = new URL(getWsdlLocation());
        wsdlFile.getParentFile().mkdirs();
        Set<String> written = new HashSet<>();
        for (URL url : SOAPLoader.collectDocuments(root)) {
            File target;
            if (url.equals(root)) {
                target = wsdlFile;
            } else {
                String name = new File(url.getPath()).getName();
                target = new File(resources, written.add(name) ? name : Integer.toHexString(url.toString().hashCode()) + "_" + name);
                resources.mkdirs();
            }
            try (InputStream in = url.openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        VirtualFile dir = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(wsdlFile.getParentFile());
        if (dir != null) { // the IDE (and the WSDL types) see the written files at once
            dir.refresh(false, true);
        }
        buildServicesFromWSDL();
    }

    private void buildServicesFromWSDL() {
        for (EndPointSettings settings : getSettingsList()) {
            settings.buildServicesFromWSDL();
        }
    }

    // ---- settings ----

    @Override
    public List<EndPointSettings> getSettingsList() {
        return getChildList(SETTINGS);
    }

    @Override
    public EndPointSettings getSettings(String env, String server) {
        String e = env == null || env.isEmpty() ? null : env;
        String s = server == null || server.isEmpty() ? null : server;
        for (EndPointSettings settings : getSettingsList()) {
            if (Objects.equals(e, settings.getEnv()) && Objects.equals(s, settings.getServer())) {
                return settings;
            }
        }
        return null;
    }

    /** The settings for no particular environment or server, made when missing. */
    @Override
    public EndPointSettings getDefaultSettings() {
        EndPointSettings settings = getSettings(null, null);
        if (settings == null) {
            settings = new EndPointSettings();
            addChildElement(SETTINGS, 0, settings);
        }
        return settings;
    }

    @Override
    public void addSetting(EndPointSettings settings) {
        addChildElement(SETTINGS, settings);
    }

    @Override
    public void removeSetting(EndPointSettings settings) {
        removeChildElement(settings);
    }

    /** Writes the end point as UTF-8 text in the diff-friendly layout. */
    public void writeTo(OutputStream out) throws IOException {
        writeTo(out, IXMLNodeFormat.DIFF_FRIENDLY);
    }
}
