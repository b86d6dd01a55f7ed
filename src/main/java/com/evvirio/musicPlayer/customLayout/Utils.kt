/*
 * Converts dp and sp values to pixels using the density and scaled density of the given resources.
 */
package com.evvirio.musicPlayer.customLayout

import android.content.res.Resources

object Utils {
    
    fun dp2px(resources: Resources, dp:Float):Float{
        val scale = resources.displayMetrics.density

        // Adds 0.5 so truncating to Int rounds, e.g. 3dp at density 1.5 gives 5.0.
        return dp*scale + 0.5f
    }

    fun sp2px(resources: Resources,sp:Float):Float{
        val scale = resources.displayMetrics.scaledDensity
        return sp * scale
    }
}
