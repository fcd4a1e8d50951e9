// Stand-in for the platform's logger categories.
package com.elnovio.pl.system.logging;

import org.apache.log4j.Logger;

public class PLLoggerCategory {
    public static final Logger STUDIO = Logger.getLogger("Studio");

    private PLLoggerCategory() {
    }
}
