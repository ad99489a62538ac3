package unnamed;

/**
 * Builder that TransportRuntimeComponent is made from.
 */
public class TransportComponentBuilder {
}
