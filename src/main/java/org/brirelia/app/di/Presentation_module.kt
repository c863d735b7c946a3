/*
 * Exposes the presentation Koin module, built from PresentationModuleDefinitions.
 */
package org.brirelia.app.di

import org.koin.dsl.module.module

val presentationModule = module(definition = PresentationModuleDefinitions)
