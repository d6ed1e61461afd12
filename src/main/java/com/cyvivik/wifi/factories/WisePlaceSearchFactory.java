/*
 * Turns one place-search result into a Results object holding its coordinates, type list and
 * vicinity. All four pieces are read with throwing get* calls, so a result missing any of them
 * fails with JSONException instead of returning a partial object.
 */
package com.cyvivik.wifi.factories;

import com.cyvivik.wifi.model.Geometry;
import com.cyvivik.wifi.model.Location;
import com.cyvivik.wifi.model.Results;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This factory class converts a place search JSON object into a Results object.
 */

public class WisePlaceSearchFactory implements WisePojoFactory<Results>{

    public Results createFromJson(JSONObject jsonObject) throws JSONException {
        final Results result = new Results();
        Geometry geo = new Geometry();
        Location loc =  new Location();
        // The path geometry → location → lat/lng is walked once for each coordinate. A missing
        // level or a non-numeric value throws here.
        loc.setLat(jsonObject.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
        loc.setLng(jsonObject.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
        geo.setLocation(loc);
        JSONArray array = jsonObject.getJSONArray("types");
        final List<String> types = new ArrayList<>();

        for(int index = 0; array != null && index < array.length(); index++){
            types.add(array.getString(index));
        }
        result.setTypes(types);
        result.setGeometry(geo);
        // The vicinity is required: getString throws if the key is absent.
        result.setVicinity(jsonObject.getString("vicinity"));

        return result;
    }
}
