/*
 * Each call asks the Koin container reached through callbacks for an EventsPresenter, building the
 * request from the stored name, scope and parameters; because it implements Function0, it can be
 * passed wherever a no-argument provider is expected.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope
import org.brirelia.presentation.ui.features.events.EventsPresenter

// Resolves the EventsPresenter from Koin when the lazy injection is first used.
class EventsPresenterResolver(val callbacks: ComponentCallbacks, val name : String, val scope: Scope?, val parameters : ParametersDefinition) : Function0<EventsPresenter?> {
    override fun invoke(): EventsPresenter? {
        // A new InstanceRequest is built on every call, so the lookup runs again each time, and
        // the nullable return means callers must handle null.
        return callbacks.getKoin().instanceRegistry.resolve(
                InstanceRequest(name, EventsPresenter::class, scope, parameters)
        )
    }

}
