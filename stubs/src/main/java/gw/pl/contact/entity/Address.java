// Stand-in for the platform's Address entity (only named as a parameter type).
package gw.pl.contact.entity;

public interface Address {
}
