// Stand-in for the script runtime's service registry: services by interface, replaceable.
package gw.config;

import gw.fs.IFileSystem;
import gw.lang.parser.ICoercionManager;
import gw.plugin.ij.filesystem.IDEAFileSystem;

public class CommonServices {
    private static final ServiceKernel KERNEL = new ServiceKernel();

    static {
        KERNEL.redefineService_Privileged(IFileSystem.class, new IDEAFileSystem());
        KERNEL.redefineService_Privileged(ICoercionManager.class, new StandardCoercionManager());
        KERNEL.redefineService_Privileged(IEntityAccess.class, new DefaultEntityAccess());
        KERNEL.redefineService_Privileged(IMemoryMonitor.class, new DefaultMemoryMonitor());
    }

    public static ServiceKernel getKernel() {
        return KERNEL;
    }

    public static IFileSystem getFileSystem() {
        return KERNEL.getService(IFileSystem.class);
    }

    public static ICoercionManager getCoercionManager() {
        return KERNEL.getService(ICoercionManager.class);
    }

    public static IEntityAccess getEntityAccess() {
        return KERNEL.getService(IEntityAccess.class);
    }
}
