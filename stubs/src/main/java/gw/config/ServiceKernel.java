// Stand-in for the runtime's service kernel: the service registered for each interface.
package gw.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceKernel {
    private final Map<Class<?>, Object> _services = new ConcurrentHashMap<>();

    public <T> void redefineService_Privileged(Class<? super T> service, T implementation) {
        _services.put(service, implementation);
    }

    public <T> T getService(Class<T> service) {
        return service.cast(_services.get(service));
    }
}
