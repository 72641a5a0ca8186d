/*
 * Hosts the navigation graph and relays MainViewModel's events: navigation to enrollment, and the
 * screen-capture request, whose result goes back to the view model. Intents delivered to the
 * running activity are passed on as well.
 */
package com.pelvazo.mdm

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.pelvazo.mdm.databinding.ActivityMainBinding
import com.pelvazo.mdm.ui.RequestMediaProjectionContract
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    private val viewModel: MainViewModel by viewModels()
    private lateinit var binding: ActivityMainBinding

    /**
     * Registered while the activity is constructed, because the Activity Result API requires
     * registration before the activity is started.
     */
    private val requestMediaProjection =
        registerForActivityResult(RequestMediaProjectionContract()) { viewModel.onMediaProjectionResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navController = binding.navHostFragment.getFragment<NavHostFragment>().navController
        viewModel.navigateToEnrollment.collectEvent(this) {
            navController.navigate(NavGraphDirections.navigateToEnrollment())
        }
        viewModel.requestMediaProjection.collectEvent(this) {
            requestMediaProjection.launch(Unit)
        }
    }

    /**
     * Needed because an intent that reaches an existing instance does not go through onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        viewModel.onNewIntent(intent)
    }
}
