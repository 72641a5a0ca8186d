/*
 * Runs the installation-state and profile-instance use cases against a Room database and a local
 * MDM server under Robolectric. setUp points the API at the server through the mdm.server.url
 * property and enrolls device-1, storing its token. It also fixes the IMEI that profile requests
 * are keyed by, and wires the repositories and use cases the same way for every test. The tests
 * cover sending and pruning saved installation states, and keeping duplicate versions out of the
 * install queue. They also cover syncing profile instances, retrying one action, and the statuses
 * reported for actions and instances as installation progress arrives.
 */
package com.pelvazo.domain.useCase

import android.content.Context
import androidx.room.Room
import com.google.gson.Gson
import com.pelvazo.domain.data.MdmDatabase
import com.pelvazo.domain.data.device.ImeiDataSource
import com.pelvazo.domain.data.network.dto.ProfileInstanceResponse
import com.pelvazo.domain.data.repository.RegisterRepository
import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationLocalDataSource
import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationRemoteDataSource
import com.pelvazo.domain.data.repository.applicationinstallation.AppInstallationRepository
import com.pelvazo.domain.data.repository.profileinstance.ProfileInstanceLocalDataSource
import com.pelvazo.domain.data.repository.profileinstance.ProfileInstanceRemoteDataSource
import com.pelvazo.domain.data.repository.profileinstance.ProfileInstanceRepository
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceStatus.COMPLETED
import com.pelvazo.domain.data.repository.profileinstance.local.ProfileInstanceStatus.FAIL
import com.pelvazo.domain.di.AppModule
import com.pelvazo.domain.entity.AppInstallationState
import com.pelvazo.domain.entity.AppInstallationState.State
import com.pelvazo.domain.entity.Application
import com.pelvazo.domain.entity.ApplicationVersion
import com.pelvazo.domain.entity.ProfileActionRetry
import com.pelvazo.domain.useCase.profileInstance.ExecuteProfileInstanceActionsUseCase
import com.pelvazo.domain.useCase.profileInstance.GetProfileInstancesUseCase
import com.pelvazo.domain.useCase.profileInstance.RetryProfileInstanceActionUseCase
import com.pelvazo.domain.useCase.profileInstance.UpdateProfileInstanceActionUseCase
import com.pelvazo.stub.MdmServerStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstallationAndProfileJobsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = MdmServerStandIn(listOf("device-1")).start()
    private val tokens = TokenRepository(context)
    private lateinit var database: MdmDatabase
    private lateinit var installations: AppInstallationRepository
    private lateinit var local: ProfileInstanceLocalDataSource
    private lateinit var repository: ProfileInstanceRepository
    private lateinit var retry: RetryProfileInstanceActionUseCase
    private lateinit var sync: GetProfileInstancesUseCase

    /**
     * One pending instance with two actions: a-1 installs app.mail 1.3, and a-2 deletes app.games.
     * mail and games below are the versions these actions refer to.
     */
    private val instance = """{"id":"pi-1","status":"pending","actions":[{"id":"a-1","action":"Install",
        "packageName":"app.mail","versionName":"1.3","versionCode":3,"downloadUrl":"http://apps/mail.apk"},
        {"id":"a-2","action":"Delete","packageName":"app.games"}]}"""
    private val mail = ApplicationVersion(Application("app.mail"), "1.3", 3, "http://apps/mail.apk")
    /**
     * The delete names only the package, so its version has no name, code 0 and no URL.
     */
    private val games = ApplicationVersion(Application("app.games"), null, 0, null)

    @Before
    fun setUp() {
        // Set before provideApi runs, so the client built there talks to this server.
        System.setProperty("mdm.server.url", server.url)
        val api = AppModule.provideApi(tokens)
        runBlocking { tokens.setToken(RegisterRepository(api).registerDevice("device-1").getOrThrow()) }
        val telephony = AppModule.provideTelephonyManager(context)
        // The server looks up profile instances by this IMEI.
        shadowOf(telephony).setImei(IMEI)
        database = Room.databaseBuilder(context, MdmDatabase::class.java, "jobs-test.db").build()
        installations = AppInstallationRepository(
            AppInstallationLocalDataSource(database.appInstallationStateDao()), AppInstallationRemoteDataSource(api)
        )
        local = ProfileInstanceLocalDataSource(database.profileInstanceDao())
        val remote = ProfileInstanceRemoteDataSource(api, AppModule.provideSharedPreferences(context))
        val imei = ImeiDataSource(telephony)
        repository = ProfileInstanceRepository(remote, imei, local)
        // sync runs actions through this same retry use case. Both therefore queue installs in
        // installations and uninstall through the package installer.
        retry = RetryProfileInstanceActionUseCase(
            context, repository, EnqueueApplicationInstallationUseCase(installations), UninstallApplicationUseCase(context)
        )
        sync = GetProfileInstancesUseCase(
            context, repository, ExecuteProfileInstanceActionsUseCase(repository, retry), remote, imei
        )
    }

    @After
    fun tearDown() {
        database.close()
        server.close()
    }

    @Test
    fun sentStatesAreRemovedOnlyOnSuccess() = runBlocking {
        val states = listOf(AppInstallationState(mail, State.Success), AppInstallationState(games, State.Ongoing(0.5)))
        states.forEach { installations.saveInstallationState(it) }
        val saved = installations.getSavedInstallationStates().first()
        assertEquals(states.toSet(), saved.toSet())
        val send = SendAppInstallationStatesUseCase(installations)
        // The token is kept so it can be restored after the failing send.
        val token = tokens.token.value!!
        tokens.deleteToken()
        // With no token the send fails, and both states stay saved.
        assertTrue(send(saved).isFailure)
        assertEquals(2, installations.getSavedInstallationStates().first().size)

        tokens.setToken(token)
        assertTrue(send(saved).isSuccess)
        // Both states went out in the list of one request, and they were deleted only after that
        // success.
        assertEquals(2, server.received("app-installation-states").last().body.asJsonObject["list"].asJsonArray.size())
        assertEquals(0, installations.getSavedInstallationStates().first().size)
    }

    @Test
    fun aVersionIsQueuedOnceUntilFinished() = runBlocking {
        val enqueue = EnqueueApplicationInstallationUseCase(installations)
        enqueue(mail)
        // Dropped, because the same version is still queued and unfinished.
        enqueue(mail)
        installations.onInstallationFinished(mail)
        enqueue(mail)
        enqueue(games)
        // Had the second enqueue been kept, the first three entries would be mail, mail, mail and
        // this check would fail.
        assertEquals(listOf(mail, mail, games), installations.installationQueue.take(3).toList())
    }

    @Test
    fun syncRunsInstancesResendsFailuresAndDropsGoneOnes() = runBlocking {
        server.profileInstances[IMEI] = """{"deviceProfileInstances":[$instance]}"""
        // The first sync saves pi-1, queues mail for install and requests the uninstall of
        // app.games.
        sync(Unit)
        assertEquals(listOf("pi-1"), local.getSavedProfileInstances().first().map { it.id })
        assertEquals(mail, installations.installationQueue.first())
        assertNotNull(uninstalled("app.games"))

        // Marking a-1 failed locally makes the next sync send it again.
        local.updateProfileInstanceAction(local.getSavedProfileInstanceActionById("a-1")!!.apply { status = FAIL })
        sync(Unit)
        // Across both syncs the only action report is a-1, with status failed.
        assertEquals(listOf("a-1"), sent("profile-instances/actions", "remoteId"))
        assertEquals(listOf("failed"), sent("profile-instances/actions", "status"))

        server.profileInstances.remove(IMEI)
        // The server no longer lists pi-1, so sync deletes the saved copy.
        sync(Unit)
        assertEquals(0, local.getSavedProfileInstances().first().size)
    }

    @Test
    fun retryRunsOnlyTheActionWithTheGivenId() = runBlocking {
        saveInstance()
        retry(ProfileActionRetry("unknown"))
        retry(ProfileActionRetry("a-1"))
        // Retrying a-1 queues mail, and neither retry runs a-2's delete.
        assertEquals(mail, installations.installationQueue.first())
        assertNull(uninstalled("app.games"))
    }

    @Test
    fun progressSetsActionStatusAndInstanceRollup() = runBlocking {
        saveInstance()
        val update = UpdateProfileInstanceActionUseCase(repository)
        // Each update maps onto the action for its package: Ongoing(0.4) reports in-progress,
        // Ongoing(0.0) reports pending, Fail reports failed and Success reports completed.
        listOf(mail to State.Ongoing(0.4), games to State.Fail, games to State.Success, mail to State.Ongoing(0.0),
            mail to State.Fail).forEach { (version, state) -> update(AppInstallationState(version, state)) }
        val saved = local.getSavedProfileInstanceActions("pi-1").associate { it.remoteId to it.status }
        assertEquals(mapOf("a-1" to FAIL, "a-2" to COMPLETED), saved)
        update(AppInstallationState(mail, State.Success))

        // Rollups after each step: in-progress beside pending, failed or completed stays
        // in-progress. Pending beside completed is pending, failed beside completed is failed, and
        // two completed actions give completed.
        assertEquals(listOf("in-progress", "failed", "completed", "pending", "failed", "completed"),
            sent("profile-instances/actions", "status"))
        // The saved instance stays "pending", so only other rollups are sent.
        assertEquals(listOf("in-progress", "in-progress", "in-progress", "failed", "completed"),
            sent("profile-instances", "status"))
        // Once both actions are completed, the instance is removed from the database.
        assertEquals(0, local.getSavedProfileInstances().first().size)
    }

    @Test
    fun anUnchangedStateIsNotReportedUnlessItsSendFailed() = runBlocking {
        saveInstance()
        val update = UpdateProfileInstanceActionUseCase(repository)
        val token = tokens.token.value!!
        tokens.deleteToken()
        // Sent without a token, so the report fails.
        update(AppInstallationState(mail, State.Ongoing(0.4)))
        tokens.setToken(token)
        // The same state is reported again, because the last report failed.
        update(AppInstallationState(mail, State.Ongoing(0.4)))
        // The state is unchanged after a successful report, so nothing is sent, and each path saw
        // exactly one request.
        update(AppInstallationState(mail, State.Ongoing(0.4)))
        assertEquals(1, server.received("profile-instances/actions").size)
        assertEquals(1, server.received("profile-instances").size)
    }

    /**
     * Stores the instance directly from its JSON, so a test starts with a saved pending instance
     * without syncing.
     */
    private suspend fun saveInstance() =
        repository.saveProfileInstance(Gson().fromJson(instance, ProfileInstanceResponse::class.java))

    /**
     * Reads one string field from each request body received on that path, in arrival order.
     */
    private fun sent(kind: String, field: String) = server.received(kind).map { it.body.asJsonObject[field].asString }

    /**
     * Non-null only once an uninstall of that package was requested through the package installer.
     */
    private fun uninstalled(packageName: String) =
        shadowOf(context.packageManager.packageInstaller).getLastUninstalledStatusReceiver(packageName)

    private companion object {
        const val IMEI = "356938035643809"
    }
}
