/*
 * Gson type token that captures List of RoutePool.GroupNode for generic deserialization.
 */
package app.router;

import com.google.gson.reflect.TypeToken;
import com.telvetia.media.lib_route.processor.RoutePool;

import java.util.List;

public final class GroupNodeListType extends TypeToken<List<RoutePool.GroupNode>> {
}
