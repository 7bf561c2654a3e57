/*
 * Hosts two tabs in one container, a download-management fragment and a city-list fragment,
 * switched by a radio group. Both fragments are added once on first creation and afterwards only
 * shown or hidden, never replaced, so each keeps its own state. Checking the download tab in
 * initView fires the first switch.
 */
package com.arcsoft.privarex.map

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.arcsoft.privarex.databinding.ActivityOfflineMapListBinding
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy

class OfflineMapListActivity : BaseFragmentActivity() {
    companion object {
        private const val TAG = "OfflineMapListActivity"
        private const val TAG_DOWNLOAD_MANAGE = "OfflineMapListActivity.downloadManage"
        private const val TAG_OFFLINE_MAP_LIST = "OfflineMapListActivity.offlineMapList"
    }

    private val viewBinding by ActivityBinderLazy(ActivityOfflineMapListBinding::class.java, this)

    private val viewModel by viewModels<OfflineMapListViewModel>()

    /**
     * Looks up by tag first, so after recreation the fragment restored by the FragmentManager is
     * reused instead of a new detached one.
     */
    private val downloadManageFragment by lazy {
        supportFragmentManager.findFragmentByTag(TAG_DOWNLOAD_MANAGE) as? DownloadManageFragment
            ?: DownloadManageFragment()
    }
    private val offlineMapListFragment by lazy {
        supportFragmentManager.findFragmentByTag(TAG_OFFLINE_MAP_LIST) as? OfflineMapListFragment
            ?: OfflineMapListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start; after recreation the FragmentManager restores both fragments
        // itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(viewBinding.flFragmentContainer.id, offlineMapListFragment, TAG_OFFLINE_MAP_LIST)
                // The city list starts hidden, leaving the download-management fragment as the
                // visible one.
                hide(offlineMapListFragment)

                add(viewBinding.flFragmentContainer.id, downloadManageFragment, TAG_DOWNLOAD_MANAGE)
            }.commit()
        }
        initData()
        initView()
    }

    private fun initData() {

    }

    private fun initView() {
        viewBinding.ivBack.setOnClickListener {
            finish()
        }
        viewBinding.rgSwitch.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == viewBinding.radioDownloadManage.id) {
                switchFragment(downloadManageFragment)
            } else if (checkedId == viewBinding.radioCityList.id) {
                switchFragment(offlineMapListFragment)
            }
        }
        // Set after the listener is registered, so when the button was not already checked this
        // runs switchFragment and sets visibility explicitly.
        viewBinding.radioDownloadManage.isChecked = true
    }

    /**
     * Compares with the cached list fragment; any other fragment passed in is treated as the
     * download tab.
     */
    private fun switchFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            if (offlineMapListFragment == fragment) {
                show(offlineMapListFragment)
                hide(downloadManageFragment)
            } else {
                show(downloadManageFragment)
                hide(offlineMapListFragment)
            }
        }.commit()
    }
}
