/*
 * Koin module that registers one singleton client for each service interface, built by Retrofit on
 * first request. Every service except MeetingsV3Service is created from RetrofitFactory.retrofit,
 * while MeetingsV3Service comes from retrofitV3.
 */
package org.brirelia.app.di

import org.koin.dsl.module.module
import org.brirelia.data.net.RetrofitFactory
import org.brirelia.data.services.AboutService
import org.brirelia.data.services.EventsService
import org.brirelia.data.services.FaceCameraService
import org.brirelia.data.services.MainService
import org.brirelia.data.services.MeetingsService
import org.brirelia.data.services.MeetingsV3Service
import org.brirelia.data.services.QrQuestService
import org.brirelia.data.services.ScheduleService

val networkServicesModule = module {
    // Retrofit.create makes a new proxy on each call, so single keeps one proxy per interface for
    // the app's lifetime.
    single { RetrofitFactory.retrofit.create(MainService::class.java) }
    single { RetrofitFactory.retrofit.create(AboutService::class.java) }
    single { RetrofitFactory.retrofit.create(EventsService::class.java) }
    single { RetrofitFactory.retrofit.create(ScheduleService::class.java) }
    single { RetrofitFactory.retrofit.create(QrQuestService::class.java) }
    single { RetrofitFactory.retrofit.create(FaceCameraService::class.java) }
    single { RetrofitFactory.retrofit.create(MeetingsService::class.java) }
    single { RetrofitFactory.retrofitV3.create(MeetingsV3Service::class.java) }
}
