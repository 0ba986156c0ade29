/*
 * Empty marker interface that MediaServiceClient implements, with no contract to fulfil.
 */
package aaddee1;

public interface ServiceEndpoint {
}
