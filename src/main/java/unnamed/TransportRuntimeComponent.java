/*
 * Wires the event transport runtime by hand from generated factories. The app context feeds a
 * creation-context factory and a backend registry, and a schema manager feeds the SQLite event
 * store. The store, the scheduling config and the uptime clock feed the work scheduler. Scheduler,
 * uploader and work initializer are then built on the shared executor, registry, store and work
 * scheduler, and all three feed the runtime provider. Providers wrapped in DoubleCheck hand out
 * one cached instance; the rest build a new object on each get.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.runtime.ExecutionModule_ExecutorFactory;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.TransportRuntime_Factory;
import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class TransportRuntimeComponent extends TransportComponent {
    public Provider<Context> context;
    public Provider<DefaultScheduler> scheduler;
    public Provider schemaManager;
    public Provider<SchedulerConfig> schedulerConfig;
    public Provider creationContextFactory;
    public Provider<WorkScheduler> workScheduler;
    public Provider metadataBackendRegistry;
    public Provider<WorkInitializer> workInitializer;
    public Provider<SQLiteEventStore> eventStore;
    public Provider<Uploader> uploader;
    public Provider<TransportRuntime> transportRuntime;
    /**
     * Field initialisers run before the constructor body, so this executor is already set when the
     * scheduler, uploader and initializer are built there.
     */
    public Provider<Executor> executor = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());

    public TransportRuntimeComponent(Context context, TransportComponentBuilder builder) {
        // The context provider is assigned inside the call so that the same InstanceFactory is
        // reused by every later factory that needs the context.
        this.creationContextFactory = CreationContextFactory_Factory
                .create(this.context = InstanceFactory.create(context), TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
        this.metadataBackendRegistry = DoubleCheck.provider(MetadataBackendRegistry_Factory
                .create(this.context, this.creationContextFactory));
        // Not wrapped in DoubleCheck, so each get builds a new schema manager from the context,
        // the database name and the schema version.
        this.schemaManager = SchemaManager_Factory.create(this.context, EventStoreModule_DbNameFactory.create(), EventStoreModule_SchemaVersionFactory.create());
        // One cached event store is shared by every consumer below; the raw Provider casts let the
        // same store fill parameters declared with other provider types, which is why it appears
        // twice in several calls.
        this.eventStore = DoubleCheck.provider(
                SQLiteEventStore_Factory.create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), EventStoreModule_StoreConfigFactory.create(), this.schemaManager));
        this.schedulerConfig = SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
        this.workScheduler = SchedulingModule_WorkSchedulerFactory
                .create(this.context, (Provider) this.eventStore, this.schedulerConfig, TimeModule_UptimeClockFactory.create());
        // Built after the work scheduler and registry it needs; this provider is not cached, so
        // each get makes a new scheduler.
        this.scheduler = DefaultScheduler_Factory
                .create(this.executor, this.metadataBackendRegistry, this.workScheduler, (Provider) this.eventStore, (Provider) this.eventStore);
        this.uploader = Uploader_Factory
                .create(this.context, this.metadataBackendRegistry, (Provider) this.eventStore, this.workScheduler, this.executor, (Provider) this.eventStore, TimeModule_EventClockFactory.create());
        this.workInitializer = WorkInitializer_Factory.create(this.executor, (Provider) this.eventStore, this.workScheduler, (Provider) this.eventStore);
        // Cached with DoubleCheck, so every get returns the same TransportRuntime built from the
        // clocks, scheduler, uploader and work initializer.
        this.transportRuntime = DoubleCheck.provider(TransportRuntime_Factory
                .create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), (Provider) this.scheduler, this.uploader, this.workInitializer));
    }
}
