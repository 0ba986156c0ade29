/*
 * Abstract class with no members; RouteDispatcher keeps a list of instances.
 */
package app.router;

public abstract class RouteInterceptor {
}
