/*
 * Checks FeedBadgeStore against the StandInServer's invitations table. The first refresh only sets
 * the point to count from. Later refreshes count the published rows added after that point and
 * leave drafts out. Making the feed tab active zeroes the count, markSeen moves the point forward,
 * and reset zeroes the count again.
 */
package tech.brarerix.tekliname.core.feed

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.stub.StandInServer

/** The Feed tab badge counts what was published since the feed was last seen, and resets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedBadgeStoreTest {
    @Test
    fun countsPostsPublishedSinceLastSeenAndResets() = runBlocking {
        val server = StandInServer.started()
        val invitations = server.store.table("invitations")
        val context = ApplicationProvider.getApplicationContext<Context>()
        fun publish(title: String) {
            // Puts at least 5 ms between each publication and the step before it, so a row and a
            // refresh do not fall in the same instant.
            Thread.sleep(5)
            invitations.insert(buildJsonObject { put("title", title); put("status", "published") })
        }
        publish("旧请帖")
        // The tab must be inactive for refresh to count; FeedBadgeStore keeps this flag between
        // calls.
        FeedBadgeStore.setFeedTabActive(false)

        // The first look only starts counting.
        FeedBadgeStore.refresh(context)
        assertEquals(0, FeedBadgeStore.newCount.value)

        publish("新请帖一")
        publish("新请帖二")
        // A draft is inserted without the pause and must not be counted.
        invitations.insert(buildJsonObject { put("title", "草稿"); put("status", "draft") })
        FeedBadgeStore.refresh(context)
        // Two published rows since the first refresh; the draft is left out.
        assertEquals(2, FeedBadgeStore.newCount.value)
        assertEquals("2", FeedBadgeStore.displayBadge(FeedBadgeStore.newCount.value))

        // Showing the feed clears the badge, and what was seen no longer counts.
        FeedBadgeStore.setFeedTabActive(true)
        assertEquals(0, FeedBadgeStore.newCount.value)
        // Moves the point to count from up to now, so the posts already seen stay out of the next
        // count.
        FeedBadgeStore.markSeen(context)
        FeedBadgeStore.setFeedTabActive(false)
        FeedBadgeStore.refresh(context)
        assertEquals(0, FeedBadgeStore.newCount.value)

        publish("新请帖三")
        FeedBadgeStore.refresh(context)
        // Only the one post published after markSeen is counted.
        assertEquals(1, FeedBadgeStore.newCount.value)
        FeedBadgeStore.reset(context)
        assertEquals(0, FeedBadgeStore.newCount.value)
        FeedBadgeStore.refresh(context)
        // The refresh after reset still counts 0, so reset leaves no earlier post counted.
        assertEquals(0, FeedBadgeStore.newCount.value)
    }
}
