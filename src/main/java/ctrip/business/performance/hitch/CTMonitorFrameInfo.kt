package ctrip.business.performance.hitch

/**
 * Equality is still the generated one, so it compares all thirteen properties.
 */
data class CTMonitorFrameInfo(
    //jank frame count
    val jankFrameCount: Long,
    //block frame count
    val blockFrameCount: Long,
    //total frame count
    val totalFrameCount: Long,
    //scroll gesture frame count
    val scrollFrameCount: Long,
    //frozen frame count
    val frozenFrameCount: Long,
    //drop frame count
    val dropFrameCount: Long,

    // draw hitch rate
    val drawHitchRate: Long,
    // scroll hitch rate
    val scrollHitchRate: Long,

    //page draw time
    val drawTimeMs: Long,
    //scroll gesture time
    val scrollTimeMs: Long,
    // scroll overrun time
    val scrollOverrunMs: Long,
    //scroll block time
    val scrollBlockMs: Long,
    //scroll frozen time
    val scrollFrozenMs: Long

) {

    /**
     * This replaces the generated hash, so a new constructor property must be added to this chain
     * by hand.
     */
    override fun hashCode(): Int {
        // Int arithmetic wraps on overflow, which is harmless for a hash. With every field zero,
        // the result is 0.
        var i = (this.jankFrameCount.hashCode()) * 31
        i = (i + this.blockFrameCount.hashCode()) * 31
        i = (i + this.totalFrameCount.hashCode()) * 31
        i = (i + this.scrollFrameCount.hashCode()) * 31
        i = (i + this.frozenFrameCount.hashCode()) * 31
        i = (i + this.dropFrameCount.hashCode()) * 31
        i = (i + this.drawHitchRate.hashCode()) * 31
        i = (i + this.scrollHitchRate.hashCode()) * 31
        i = (i + this.drawTimeMs.hashCode()) * 31
        i = (i + this.scrollTimeMs.hashCode()) * 31
        i = (i + this.scrollOverrunMs.hashCode()) * 31
        i = (i + this.scrollBlockMs.hashCode()) * 31
        return i + this.scrollFrozenMs.hashCode()
    }

    /**
     * This replaces the generated text, so new properties must be added to this string by hand.
     */
    override fun toString(): String {
        return "CTMonitorFrameInfo(jankFrameCount=$jankFrameCount, blockFrameCount=$blockFrameCount, totalFrameCount=$totalFrameCount, scrollFrameCount=$scrollFrameCount, frozenFrameCount=$frozenFrameCount, dropFrameCount=$dropFrameCount, drawHitchRate=$drawHitchRate, scrollHitchRate=$scrollHitchRate, drawTimeMs=$drawTimeMs, scrollTimeMs=$scrollTimeMs, scrollOverrunMs=$scrollOverrunMs, scrollBlockMs=$scrollBlockMs, scrollFrozenMs=$scrollFrozenMs)"
    }
}
