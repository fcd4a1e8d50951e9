// Stand-in for the script language.
package gw.plugin.ij.lang;

import com.intellij.lang.Language;

public class GosuLanguage extends Language {
    private static final GosuLanguage INSTANCE = new GosuLanguage();

    private GosuLanguage() {
        super("Gosu");
    }

    public static GosuLanguage instance() {
        return INSTANCE;
    }
}
