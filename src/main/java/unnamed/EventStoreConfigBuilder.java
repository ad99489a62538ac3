package unnamed;

/**
 * Builder that EventStoreConfig is made from.
 */
public class EventStoreConfigBuilder {
}
