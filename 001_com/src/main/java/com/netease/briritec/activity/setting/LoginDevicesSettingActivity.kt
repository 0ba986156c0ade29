package com.netease.briritec.activity.setting

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.adapter.DeviceListAdapter
import com.netease.briritec.databinding.ActivityLoginDevicesSettingBinding
import com.netease.briritec.network.request.AccountDevice
import com.netease.briritec.network.request.GetAccountDevicesRequest
import com.netease.briritec.utils.setOnClick
import com.netease.filmlytv.core.FilmlyActivity

/**
 * The account's logged-in devices: the primary device card (opens the primary-device setting) and
 * the list of devices. The list is fetched again each time the screen comes back.
 */
class LoginDevicesSettingActivity : FilmlyActivity() {

    enum class State { LOADING, CONTENT, ERROR }

    lateinit var binding: ActivityLoginDevicesSettingBinding

    val adapter = DeviceListAdapter()

    /** This device's entry in the list. */
    var currentDevice: AccountDevice? = null

    /** The account's primary device. */
    var mainDevice: AccountDevice? = null

    val accountDevice: AccountDevice?
        get() = currentDevice

    val primaryDevice: AccountDevice?
        get() = mainDevice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginDevicesSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 2))
        binding.backButton.setOnClickListener(BackNavigationClickListener(this, 2))
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.adapter = adapter
        binding.cardLayout.setOnClick(true, SettingClickHandler(this, 1))
        binding.loadingView.setPerformRetryRequest { LoginDevicesSettingCallback(this).invoke() }
    }

    override fun onResume() {
        super.onResume()
        refreshDevices()
    }

    fun refreshDevices() {
        showState(State.LOADING)
        dispatchRequest(
            GetAccountDevicesRequest(Request.Method.GET, ApiConfig.Url.accountDevicesUrl, null, null, FetchDataListener(this))
        )
    }

    fun showState(state: State) {
        when (state) {
            State.LOADING -> binding.loadingView.showLoading()
            State.CONTENT -> binding.loadingView.showContent()
            State.ERROR -> binding.loadingView.showError()
        }
        binding.emptyContainer.visibility = if (state == State.CONTENT) View.GONE else View.VISIBLE
        binding.deviceList.visibility = if (state == State.CONTENT) View.VISIBLE else View.INVISIBLE
    }

    companion object
}
