package unnamed;

/**
 * Base type of the transport runtime's object graph (TransportRuntimeComponent).
 */
public class TransportComponent {
}
