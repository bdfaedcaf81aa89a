/*
 * Checks under Robolectric that the app's Hilt graph knows every view model in the build, and that
 * each one resolves both in the activity and in a NavHost destination. The test first finds the
 * view models by scanning the compiled classes for Hilt's lazy map-key classes. It then compares
 * that list with the activity's view-model key set and the view-model factory map. Last, it
 * creates every view model in both owners and checks which instances must be the same or
 * different.
 */
package com.lanlarex

import android.app.Application
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.TestEnvironment
import com.lanlarex.ui.dispute.DisputeViewModel
import java.io.File
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HiltComponentsTest {
    /**
     * The rule launches HiltTestActivity; its activity component supplies the view-model keys, and
     * its composition is where hiltViewModel() runs.
     */
    @get:Rule
    val compose = createAndroidComposeRule<HiltTestActivity>()

    @Before
    fun setUp() = TestEnvironment.setUp()

    @Test
    fun everyRegisteredViewModelResolvesThroughTheAppsComponent() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The entry points below come from this SingletonC, so the check also confirms the run
        // uses the app's own generated graph.
        assertTrue(app is LanlaRexApp && app.generatedComponent() is LanlaRexApp_HiltComponents.SingletonC)
        assertNotNull((app as LanlaRexApp).appPreloadManager) // injected in onCreate

        // Every view model in the build (its *_KeyModule_Provide_LazyMapKey names it) is in the key
        // set and in the view-model map, as HiltViewModelFactory reads them.
        val classes = File(LanlaRexApp::class.java.getResource("LanlaRexApp.class")!!.toURI()).parentFile.parentFile.parentFile
        val keys = classes.walk().filter { it.name.endsWith("_HiltModules_KeyModule_Provide_LazyMapKey.class") }.map {
            val key = it.relativeTo(classes).path.removeSuffix(".class").replace(File.separatorChar, '.')
            @Suppress("UNCHECKED_CAST")
            Class.forName(Class.forName(key).getField("lazyClassKeyName").get(null) as String) as Class<ViewModel>
        }.toList()
        val activity = compose.activity
        val creator = EntryPoints.get(activity, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint::class.java)
        // The view-model component is built by hand from an empty SavedStateHandle and a new
        // retained lifecycle, only to reach its factory map.
        val viewModelComponent = creator.viewModelComponentBuilder
            .savedStateHandle(SavedStateHandle()).viewModelLifecycle(RetainedLifecycleImpl()).build()
        val map = EntryPoints.get(viewModelComponent, ViewModelFactoriesEntryPoint::class.java).hiltViewModelMap
        // Both sizes must equal the scanned count, so an extra key or map entry fails here just as
        // a missing one does.
        assertEquals(listOf(keys.size, keys.size), listOf(creator.viewModelKeys.size, map.size))
        assertTrue(keys.all { creator.viewModelKeys[it] == true && map.containsKey(it) })
        // This index is kept to compare the hiltViewModel() result with the activity's instance at
        // the end.
        val dispute = keys.indexOfFirst { it == DisputeViewModel::class.java }
        assertTrue(dispute >= 0)

        // hiltViewModel() in a screen of the activity and inside a NavHost destination.
        lateinit var fromScreen: DisputeViewModel
        lateinit var inDestination: List<ViewModel>
        compose.setContent {
            fromScreen = hiltViewModel()
            NavHost(rememberNavController(), startDestination = "screen") {
                composable("screen") { entry ->
                    val factory = HiltViewModelFactory(LocalContext.current, entry)
                    inDestination = keys.map { ViewModelProvider(entry, factory)[it.kotlin] }
                }
            }
        }
        compose.waitForIdle()
        // These go through HiltTestActivity's default factory and are scoped to the activity.
        val inActivity = keys.map { ViewModelProvider(activity)[it.kotlin] }
        keys.forEachIndexed { i, type ->
            assertTrue(type.isInstance(inActivity[i]) && type.isInstance(inDestination[i]))
            // The two owners each hold their own instance, so the two must differ.
            assertNotSame(inActivity[i], inDestination[i])
        }
        // hiltViewModel() outside the NavHost uses the activity as its owner, so the provider
        // returns the instance the screen already created.
        assertSame(fromScreen, inActivity[dispute])
    }
}
