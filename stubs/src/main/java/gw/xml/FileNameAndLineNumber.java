// Stand-in for the XML library's source location of a node: file, line and column (1-based).
package gw.xml;

import gw.config.CommonServices;
import gw.fs.IFile;

import java.io.File;
import java.util.Objects;

public class FileNameAndLineNumber {
    private final IFile _iFile;
    private final File _file;
    private final int _line;
    private final int _column;
    private final String _fileName;
    private FileNameAndLineNumber _realLocation;

    public FileNameAndLineNumber(IFile file, int line, int column, String fileName) {
        _iFile = file;
        _file = file == null ? null : file.toJavaFile();
        _line = line;
        _column = column;
        _fileName = fileName != null ? fileName : (_file != null ? _file.getPath() : null);
    }

    public FileNameAndLineNumber(IFile file, int line, int column) {
        this(file, line, column, null);
    }

    public FileNameAndLineNumber(IFile file, int line) {
        this(file, line, 0, null);
    }

    public FileNameAndLineNumber(File file, int line, int column, String fileName) {
        _iFile = null;
        _file = file;
        _line = line;
        _column = column;
        _fileName = fileName != null ? fileName : (file != null ? file.getPath() : null);
    }

    public FileNameAndLineNumber(File file, int line) {
        this(file, line, 0, null);
    }

    public File getFile() {
        return _file;
    }

    /** The file in the type system's file system; looked up from the java.io.File when made from one. */
    public IFile getIFile() {
        if (_iFile == null && _file != null && CommonServices.getFileSystem() != null) {
            return CommonServices.getFileSystem().getIFile(_file);
        }
        return _iFile;
    }

    public String getFileName() {
        return _fileName;
    }

    public int getLineNumber() {
        return _line;
    }

    public int getColumnNumber() {
        return _column;
    }

    /** Where the node really comes from when this one was copied (e.g. a merged base node); else this. */
    public FileNameAndLineNumber getRealLocation() {
        return _realLocation != null ? _realLocation : this;
    }

    public void setRealLocation(FileNameAndLineNumber realLocation) {
        _realLocation = realLocation == this ? null : realLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileNameAndLineNumber)) {
            return false;
        }
        FileNameAndLineNumber that = (FileNameAndLineNumber) o;
        return _line == that._line && _column == that._column && Objects.equals(_fileName, that._fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_fileName, _line, _column);
    }

    @Override
    public String toString() {
        return (_fileName == null ? "" : _fileName) + ":" + _line + (_column > 0 ? ":" + _column : "");
    }
}
