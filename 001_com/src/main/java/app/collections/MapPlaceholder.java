/*
 * An empty final class with no fields or methods of its own.
 */
package app.collections;

public final class MapPlaceholder {

}
