// Stand-in for the platform's Zone entity (only named as a parameter type).
package gw.pl.geodata.zone.entity;

public interface Zone {
}
