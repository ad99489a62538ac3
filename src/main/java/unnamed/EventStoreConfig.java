/*
 * Immutable set of five event-store limits with value equality, a matching hash and a readable
 * dump. equals and hashCode cover the same five fields, so two configs built from equal numbers
 * compare equal and hash alike.
 */
package unnamed;

public final class EventStoreConfig extends StoreConfigBase {
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final long eventCleanUpAge;
    public final int criticalSectionEnterTimeoutMs;
    public final int maxBlobByteSizePerRow;

    /**
     * The parameters take the timeout before the clean-up age, unlike the field order; the builder
     * argument is not stored.
     */
    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, long eventCleanUpAge, int maxBlobByteSizePerRow, EventStoreConfigBuilder builder) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof StoreConfigBase) {
                StoreConfigBase storeConfigBase = (StoreConfigBase) obj;
                // Any other StoreConfigBase is cast to EventStoreConfig and compared field by
                // field; the same reference gives true at once, and objects that are not a
                // StoreConfigBase, null included, give false.
                return this.maxStorageSizeInBytes == ((EventStoreConfig) storeConfigBase).maxStorageSizeInBytes &&
                        this.loadBatchSize == ((EventStoreConfig) storeConfigBase).loadBatchSize &&
                        this.criticalSectionEnterTimeoutMs == ((EventStoreConfig) storeConfigBase).criticalSectionEnterTimeoutMs &&
                        this.eventCleanUpAge == ((EventStoreConfig) storeConfigBase).eventCleanUpAge && this.maxBlobByteSizePerRow == ((EventStoreConfig) storeConfigBase).maxBlobByteSizePerRow;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 1000003 and xors in the next field; the long is folded by xoring
        // its high and low halves, e.g. 5 gives 0 ^ 5 = 5.
        int i = (1000003 * (((1000003 * (((int) ((this.maxStorageSizeInBytes >>> 32) ^ this.maxStorageSizeInBytes)) ^ 1000003)) ^
                this.loadBatchSize)) ^ this.criticalSectionEnterTimeoutMs);
        // These two lines fold eventCleanUpAge the same way, high half first and then low half, so
        // the result equals Long.hashCode of the age xored into i * 1000003.
        int i2 = (int) ((i * 1000003) ^ (this.eventCleanUpAge >>> 32));
        return this.maxBlobByteSizePerRow ^ (((int) (((long) i2) ^ this.eventCleanUpAge)) * 1000003);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EventStoreConfig{maxStorageSizeInBytes=");
        sb.append(this.maxStorageSizeInBytes);
        sb.append(", loadBatchSize=");
        sb.append(this.loadBatchSize);
        sb.append(", criticalSectionEnterTimeoutMs=");
        sb.append(this.criticalSectionEnterTimeoutMs);
        sb.append(", eventCleanUpAge=");
        sb.append(this.eventCleanUpAge);
        sb.append(", maxBlobByteSizePerRow=");
        sb.append(this.maxBlobByteSizePerRow);
        sb.append("}");
        return sb.toString();
    }
}
