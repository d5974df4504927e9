/*
 * Base for home screens with a sync button whose icon spins while a named unique WorkManager job
 * is enqueued or running. A subclass calls registerUniqueWorkWatcher. That call turns on the
 * options menu and invalidates it so that onPrepareOptionsMenu shows and tints the sync item. It
 * also observes the job's work infos. Each update starts or stops a looping rotation on an action
 * view swapped into the sync item. Tapping the item calls the subclass's sync.
 */
package de.elmero.meinsalus.home.base

import android.animation.ValueAnimator
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.animation.LinearInterpolator

import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkManager

import de.elmero.meinsalus.R
import de.elmero.meinsalus.home.UiUtils

abstract class SyncableHomeFragment : HomeFragment() {

    private var uniqueWorkName: String? = null
    private var workInfo: WorkInfo? = null
    /**
     * Assigned in onPrepareOptionsMenu; the work observer must not fire before that, since start
     * and stop read it.
     */
    private lateinit var syncItem: MenuItem
    private var syncAnimation: ValueAnimator? = null

    protected fun registerUniqueWorkWatcher(uniqueWorkName: String) {
        setHasOptionsMenu(true)
        this.uniqueWorkName = uniqueWorkName
        activity?.invalidateOptionsMenu()

        WorkManager.getInstance(requireContext())
            .getWorkInfosForUniqueWorkLiveData(uniqueWorkName)
            .observe(this, Observer<List<WorkInfo>> { workInfoList: List<WorkInfo> ->
                workInfo = workInfoList.firstOrNull()
                // An empty list, such as before the work is ever enqueued, leaves the animation as
                // it is.
                if (workInfo == null) return@Observer
                Log.d("tickets", workInfo.toString())
                if (workInfo?.state == WorkInfo.State.ENQUEUED || workInfo?.state == WorkInfo.State.RUNNING) {
                    startSyncRotationAnimation()
                } else {
                    stopSyncRotationAnimation()
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.sync, menu)
    }

    private fun startSyncRotationAnimation() {
        // An action view that is already set means the spinner is running, so repeated RUNNING
        // updates do not start a second animator.
        if (syncItem.actionView != null) {
            return
        }
        val actionView = LayoutInflater.from(requireContext()).inflate(R.layout.sync_action_view, null)
        syncItem.actionView = actionView

        val animator = ValueAnimator.ofFloat(0f, 360f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 1200
        // -1 repeats forever; one full 0 to 360 degree turn takes 1200 ms.
        animator.repeatCount = -1
        animator.addUpdateListener {
            actionView.rotation = it.animatedValue as Float
        }

        syncAnimation = animator
        animator.start()
    }

    private fun stopSyncRotationAnimation() {
        syncAnimation?.cancel()
        syncAnimation = null
        // Removing the action view brings back the item's normal icon.
        syncItem.actionView = null
    }

    override fun onDestroy() {
        syncAnimation?.cancel()
        syncAnimation = null
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        syncItem = menu.findItem(R.id.action_sync)
        if (uniqueWorkName == null) {
            syncItem.isVisible = false
        } else {
            syncItem.isVisible = true
            UiUtils.tintMenuItem(syncItem, Color.parseColor("#ffffff"))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_sync) {
            sync()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    abstract fun sync()
}
