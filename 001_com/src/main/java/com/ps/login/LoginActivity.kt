/*
 * Hosts the login flow: applies an optional theme and window flags, pads the content for system
 * bars, and builds the navigation graph in code. The start screen is picked from the configured
 * login function on the LoginViewModel, which the fragments share through activityViewModels.
 */
package com.ps.login

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.ps.login.navigator.WebInfo
import com.ps.login.options.LoginFunction
import com.ps.login.ui.fragment.MobileNumberAuthFragment
import com.ps.login.ui.fragment.MobileNumberInputFragment
import com.ps.login.ui.fragment.VerificationCodeFragment
import com.ps.login.ui.fragment.WebFragment

class LoginActivity : AppCompatActivity() {

    /**
     * Created with the activity's default factory, so the view model's SavedStateHandle is seeded
     * from the intent extras, and the option it reads must be present there.
     */
    val loginViewModel by viewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = intent.getIntExtra("login_ui_page_style", -1)
        // -1 marks the extra as absent; the theme is set before super.onCreate and setContentView
        // so the inflated views use it.
        if (theme != -1) {
            setTheme(theme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        enableEdgeToEdge()
        loginViewModel.loginUIOption.windowFlags.forEach { window.addFlags(it) }
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<ViewGroup>(R.id.container)
        ) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        val navController = navHostFragment.navController
        navController.setGraph(
            navController.createGraph(startDestination = loginViewModel.run {
                val f = loginUIOption.loginFunction
                // OnlyVerify skips number entry: its area code and number are stored on the view
                // model before VerificationCode opens, so that screen starts with them.
                when (f) {
                    is LoginFunction.OnlyVerify -> {
                        areaCode = f.areaCode
                        phoneNumber = f.mobileNumber
                        "VerificationCode"
                    }
                    is LoginFunction.MobileNumberAuth -> {
                        "MobileNumberAuth"
                    }
                    else -> {
                        "MobileNumberInput"
                    }
                }
            }) {
                // These route strings must match the start destinations chosen above and the
                // MobileNumberAuth check in LoginFragment's back handling.
                fragment<MobileNumberAuthFragment>("MobileNumberAuth")
                fragment<MobileNumberInputFragment>("MobileNumberInput")
                fragment<VerificationCodeFragment>("VerificationCode")
                fragment<WebFragment, WebInfo>()
            }, null)
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
