// Stand-in for the platform's end point repair: an end point needs one default settings entry and at most one settings entry per environment and server.
package com.elnovio.pl.system.webservices.typeloader.repair;

import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;

import java.util.HashSet;
import java.util.Set;

public class RepairEndPointUtil {
    private RepairEndPointUtil() {
    }

    public static boolean needsRepair(IEndPoint endPoint) {
        boolean hasDefault = false;
        Set<String> keys = new HashSet<>();
        for (EndPointSettings settings : endPoint.getSettingsList()) {
            hasDefault |= settings.isDefault();
            if (!keys.add(key(settings))) {
                return true;
            }
        }
        return !hasDefault;
    }

    /** Adds the missing default settings and drops later duplicates. */
    public static void repair(EndPoint endPoint) {
        Set<String> keys = new HashSet<>();
        for (EndPointSettings settings : endPoint.getSettingsList()) {
            if (!keys.add(key(settings))) {
                endPoint.removeSetting(settings);
            }
        }
        endPoint.getDefaultSettings();
    }

    private static String key(EndPointSettings settings) {
        return settings.getEnv() + "\u0000" + settings.getServer();
    }
}
