// Stand-in for the script language's file type (classes, programs, rules and rule sets).
package gw.plugin.ij.filetypes;

import com.intellij.openapi.fileTypes.LanguageFileType;
import gw.plugin.ij.lang.GosuLanguage;

import javax.swing.Icon;

public class GosuFileType extends LanguageFileType {
    public static final GosuFileType INSTANCE = new GosuFileType();
    /** The extensions the type is registered for. */
    public static final String[] EXTENSIONS = {"gs", "gsx", "gsp", "gr", "grs"};

    private GosuFileType() {
        super(GosuLanguage.instance());
    }

    public String getName() {
        return "Gosu";
    }

    public String getDescription() {
        return "Gosu script";
    }

    public String getDefaultExtension() {
        return "gs";
    }

    public Icon getIcon() {
        return null;
    }
}
