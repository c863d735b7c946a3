/*
 * Collects the storage, navigation, network, repository and presentation Koin modules into one
 * list.
 */
package org.brirelia.app.di

val appModule = listOf(
    storageModule,
    navigationModule,
    networkServicesModule,
    networkSourceModelsModule,
    repositoryModule,
    presentationModule
)
