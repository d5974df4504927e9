package de.elmero.meinsalus.data.storage.utils

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import android.os.Bundle
import androidx.work.ListenableWorker
import de.elmero.meinsalus.data.utils.SyncUtils
import java.io.IOException

/**
 * Reports a worker's sync status for its authority: running when it starts, resting when it ends.
 */
object WorkHelper {

    @JvmStatic
    fun start(context: Context, authority: String) {
        SyncUtils.updateSyncStatus(context, authority, SyncUtils.SYNC_STATUS_RUNNING)
    }

    @JvmStatic
    fun success(context: Context, authority: String): ListenableWorker.Result =
        success(context, authority, null)

    /** The extras travel with the status broadcast (e.g. the version check's result). */
    @JvmStatic
    fun success(context: Context, authority: String, extras: Bundle?): ListenableWorker.Result {
        SyncUtils.updateSyncStatus(context, authority, SyncUtils.SYNC_STATUS_RESTING, extras)
        return ListenableWorker.Result.success()
    }

    @JvmStatic
    fun failure(context: Context, authority: String): ListenableWorker.Result {
        SyncUtils.updateSyncStatus(context, authority, SyncUtils.SYNC_STATUS_RESTING)
        return ListenableWorker.Result.failure()
    }

    @JvmStatic
    fun retry(context: Context, authority: String): ListenableWorker.Result {
        SyncUtils.updateSyncStatus(context, authority, SyncUtils.SYNC_STATUS_RESTING)
        return ListenableWorker.Result.retry()
    }

    /**
     * The account's full-access token, or null when the account manager can't give one. With
     * notifyAuthFailure true it may notify the user to sign in again.
     */
    @JvmStatic
    fun fullAccessToken(context: Context, account: Account): String? = try {
        AccountManager.get(context).blockingGetAuthToken(account, "AUTH_TOKEN_TYPE_FULL_ACCESS", true)
    } catch (e: OperationCanceledException) {
        null
    } catch (e: IOException) {
        null
    } catch (e: AuthenticatorException) {
        null
    }
}
