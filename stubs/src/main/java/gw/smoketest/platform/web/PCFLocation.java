// Stand-in for the smoke-test harness's PCF location.
package gw.smoketest.platform.web;

public class PCFLocation {
}

