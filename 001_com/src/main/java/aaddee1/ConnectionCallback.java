/*
 * Empty interface with no members, usable only as a marker type.
 */
package aaddee1;

public interface ConnectionCallback {
}
