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
    }

    private val viewBinding by ActivityBinderLazy(ActivityOfflineMapListBinding::class.java, this)

    private val viewModel by viewModels<OfflineMapListViewModel>()

    private val downloadManageFragment = DownloadManageFragment()
    private val offlineMapListFragment = OfflineMapListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fragments are added once into the same container. The list starts hidden, so only
        // download management shows. Later switches toggle visibility rather than replacing, so
        // neither fragment is removed.
        supportFragmentManager.beginTransaction().apply {
            add(viewBinding.flFragmentContainer.id, offlineMapListFragment)
            hide(offlineMapListFragment)

            add(viewBinding.flFragmentContainer.id, downloadManageFragment)
        }.commit()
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
        // Checking this fires the listener set above, so the listener must be registered first.
        viewBinding.radioDownloadManage.isChecked = true
    }

    /**
     * Any fragment other than offlineMapListFragment shows download management.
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
