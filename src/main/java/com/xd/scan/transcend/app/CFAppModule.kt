/*
 * Wires dependencies with Koin: viewModelModule declares how four view models are built, and
 * repositoryModule declares one shared remote data source and four repositories. Each get() asks
 * Koin for the constructor's argument by type, so the definition it needs must be in a loaded
 * module.
 */
package com.xd.scan.transcend.app

import com.xd.scan.transcend.repository.CSFeedbackRepository
import com.xd.scan.transcend.repository.CSInstallAppRepository
import com.xd.scan.transcend.repository.CSMainRepository
import com.xd.scan.transcend.repository.CameraRepositor
import com.xd.scan.transcend.repository.datasource.CSRemoteDataSource
import com.xd.scan.transcend.vm.CFCameraViewModel
import com.xd.scan.transcend.vm.CFFeedbackViewModel
import com.xd.scan.transcend.vm.CFInstallAppViewModel
import com.xd.scan.transcend.vm.CFMainViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val viewModelModule = module {
    viewModel {
        CFFeedbackViewModel(get())
    }

    viewModel {
        CFMainViewModel(get())
    }

    viewModel {
        CFInstallAppViewModel(get())
    }

    viewModel {
        CFCameraViewModel(get())
    }
}

val repositoryModule = module {
    // With single, Koin creates this instance on first request and then reuses it instead of
    // building a new one.
    single {
        CSRemoteDataSource()
    }

    single {
        CSFeedbackRepository(get())
    }

    single {
        CSMainRepository(get())
    }

    single {
        CSInstallAppRepository(get())
    }

    single {
        CameraRepositor(get())
    }
}

/**
 * Bundles both modules so they can be loaded together.
 */
val appModule: List<Module> = listOf(viewModelModule, repositoryModule)
