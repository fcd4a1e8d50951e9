// Stand-in for the platform's marker of undoable edits that change no model state (selection, tab switches).
package com.elnovio.pl.system.util;

public interface INonStateEdit {
}
