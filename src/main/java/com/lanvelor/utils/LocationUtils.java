package com.lanvelor.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lanvelor.cache.CommonCache;

public class LocationUtils {
	/** The newest last-known fix of any enabled provider, or null (no fix or no permission). */
	public static Location GetLocation(Context context) {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String p : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (Exception e) {
			FileUtil.Log("GetLocation:" + e.getMessage());
		}
		if (best != null)
			CommonCache.Location = best;
		return best;
	}
}
