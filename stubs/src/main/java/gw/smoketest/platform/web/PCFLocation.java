// Stand-in for the smoke-test harness's location of a PCF page (its name), whose instances the debugger shows.
package gw.smoketest.platform.web;

public class PCFLocation {
    private final String _name;

    public PCFLocation(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
