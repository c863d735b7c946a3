/*
 * Binds the networking and meetings source-model interfaces to their implementations as Koin
 * singletons, with constructor arguments resolved from other Koin definitions.
 */
package org.brirelia.app.di

import org.koin.dsl.module.module
import org.brirelia.data.network.features.meetings.MeetingsSourceModel
import org.brirelia.data.network.features.meetings.MeetingsSourceModelImpl
import org.brirelia.data.network.features.networking.NetworkingSourceModel
import org.brirelia.data.network.features.networking.NetworkingSourceModelImpl

val networkSourceModelsModule = module {
    // SOURCE MODELS
    single<NetworkingSourceModel> { NetworkingSourceModelImpl(get()) }
    // Each get() resolves a constructor argument by its inferred type, so the graph must define
    // both of them.
    single<MeetingsSourceModel> { MeetingsSourceModelImpl(get(), get()) }
}
