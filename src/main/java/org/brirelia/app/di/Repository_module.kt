/*
 * Declares a Koin module that binds each repository interface to one implementation, kept as one
 * shared instance in the container. Each implementation's constructor arguments come from get(),
 * which Koin resolves by the parameter type from definitions in other loaded modules. One example
 * is AppPreferences from storageModule, so those modules must be loaded together with this one.
 */
package org.brirelia.app.di

import org.koin.dsl.module.module
import org.brirelia.data.repository.AboutRepositoryImpl
import org.brirelia.data.repository.EventsRepositoryImpl
import org.brirelia.data.repository.MainRepositoryImpl
import org.brirelia.data.repository.ScheduleRepositoryImpl
import org.brirelia.data.repository.meetings.MeetingsRepository
import org.brirelia.data.repository.meetings.MeetingsRepositoryImpl
import org.brirelia.data.repository.networking.NetworkingRepository
import org.brirelia.data.repository.networking.NetworkingRepositoryImpl
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.facecamera.repository.FaceCameraRepository
import org.brirelia.presentation.ui.activities.facecamera.repository.FaceCameraRepositoryImpl
import org.brirelia.presentation.ui.features.about.AboutRepository
import org.brirelia.presentation.ui.features.about.ScheduleRepository
import org.brirelia.presentation.ui.features.events.EventsRepository
import org.brirelia.presentation.ui.features.main.MainRepository
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestRepositoryImpl

val repositoryModule = module {
    // Binding to the interface type means callers must request MainRepository, not
    // MainRepositoryImpl.
    single<MainRepository> { MainRepositoryImpl(get()) }
    single<AboutRepository> { AboutRepositoryImpl(get()) }
    single<EventsRepository> { EventsRepositoryImpl(get()) }
    single<ScheduleRepository> { ScheduleRepositoryImpl(get()) }
    // The first argument names AppPreferences as its type explicitly, while the second get() takes
    // its type from the constructor parameter.
    single<QrQuestRepository> { QrQuestRepositoryImpl(get<AppPreferences>(), get()) }
    single<FaceCameraRepository> { FaceCameraRepositoryImpl(get()) }
    single<NetworkingRepository> { NetworkingRepositoryImpl(get()) }
    single<MeetingsRepository> { MeetingsRepositoryImpl(get()) }
}
