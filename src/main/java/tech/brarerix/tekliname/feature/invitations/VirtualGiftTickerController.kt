/*
 * Schedules virtual gift events onto three display lanes. Incoming events are deduplicated by id
 * and queued, with live events placed ahead of waiting ones and other events kept in id order.
 * Queued events start whenever a lane is free. Callers feed events with enqueue, report ended
 * animations with onLaneFinished and read the lanes with snapshot. markHydrated marks ids that
 * must not play.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

class VirtualGiftTickerController {
    /**
     * Start time of each lane's latest gift in epoch millis, read by pickLane; zero means the lane
     * has not been used since reset.
     */
    private val laneLastGiftAt = LongArray(LANE_COUNT)
    private val queue = ArrayDeque<VirtualGiftEventDto>()
    private val playedIds = mutableSetOf<Int>()
    private val lanesState = mutableListOf<VirtualGiftTickerLaneItem>()
    private var seq = 0

    fun snapshot(): List<VirtualGiftTickerLaneItem> = lanesState.toList()

    fun markHydrated(eventIds: Collection<Int>) {
        playedIds.addAll(eventIds)
    }

    fun enqueue(events: List<VirtualGiftEventDto>, live: Boolean) {
        val fresh = events.filter { it.id !in playedIds && !isTracked(it.id) }
        if (fresh.isEmpty()) {
            pumpLanes()
            return
        }
        // Example: a queue of [5, 9] plus live events [12, 7] becomes [7, 12, 5, 9].
        if (live) {
            // Live events jump ahead of anything already waiting.
            queue.addAll(0, fresh.sortedBy { it.id })
        } else {
            mergeQueue(fresh)
        }
        pumpLanes()
    }

    fun onLaneFinished(lane: Int) {
        // Frees the lane, because pumpLanes only fills lanes that have no item.
        lanesState.removeAll { it.lane == lane }
        pumpLanes()
    }

    fun reset() {
        lanesState.clear()
        queue.clear()
        playedIds.clear()
        laneLastGiftAt.fill(0L)
        seq = 0
    }

    private fun isTracked(id: Int): Boolean =
        queue.any { it.id == id } ||
            lanesState.any { it.event.id == id } ||
            id in playedIds

    private fun mergeQueue(fresh: List<VirtualGiftEventDto>) {
        val toAdd = fresh.filter { !isTracked(it.id) }.sortedBy { it.id }
        if (toAdd.isEmpty()) return
        queue.addAll(toAdd)
        if (queue.size > 1) {
            // Re-sorting the whole queue also moves earlier prepended live events back into id
            // order.
            val sorted = queue.sortedBy { it.id }
            queue.clear()
            queue.addAll(sorted)
        }
    }

    private fun pumpLanes() {
        var started = 0
        while (queue.isNotEmpty()) {
            val free = freeLanes()
            if (free.isEmpty()) break
            val event = queue.removeFirst()
            // With lanes 0 and 2 free and start times 1000 and 5000, lane 2 is chosen.
            val lane = pickLane(free)
            seq += 1
            laneLastGiftAt[lane] = System.currentTimeMillis()
            // Marking the id when the event starts means later enqueue calls still ignore it after
            // its lane finishes.
            playedIds.add(event.id)
            lanesState.add(
                VirtualGiftTickerLaneItem(
                    id = "vg-${event.id}-$seq",
                    lane = lane,
                    event = event,
                ),
            )
            started += 1
            if (started >= LANE_COUNT) break
        }
    }

    private fun freeLanes(): List<Int> {
        val busy = lanesState.map { it.lane }.toSet()
        return (0 until LANE_COUNT).filter { it !in busy }
    }

    // Picks the free lane whose last gift started most recently.
    private fun pickLane(free: List<Int>): Int = free.maxByOrNull { laneLastGiftAt[it] } ?: free.first()

    companion object {
        const val LANE_COUNT = 3
        const val ANIMATION_DURATION_MS = 7200
    }
}
