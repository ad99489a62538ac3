package unnamed;

/**
 * Base type of the event store's limits (EventStoreConfig).
 */
public class StoreConfigBase {
}
