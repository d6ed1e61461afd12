/*
 * Builds hotspot model objects from a JSON document whose "hotspots" object holds two arrays, one
 * of auto-login hotspots and one of click-through hotspots. Each public entry point walks its
 * array and hands every element to a private builder. Click-through builders nest: a hotspot reads
 * its "steps" array and each step reads its "stepParameters" array, giving a three-level tree. The
 * methods keep no state and can be called in any order. Failures are logged through SmartWiFiLog
 * and turn into null results, but the level where null appears differs between the two paths.
 */
package com.cyvivik.wifi.model;

import com.cyvivik.wifi.SmartWiFiLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelFactory {

    private static final String TAG = "ModelFactory";
    /**
     * Key for the special-instructions field, shared by the three click-through builders; the
     * auto-login builder spells the same key as a literal.
     */
    private static final String specialInstructionsString = "specialInstructions";

    /**
     * Returns null when "hotspots" or its "allAutoLoginHotspots" array is missing. An element that
     * fails to parse is only logged and left out, so the list can be shorter than the array: three
     * entries with the second lacking "jsTimeout" yield a list of two.
     */
    public static List<AutoLoginHotspot> createAllAutoLoginHotspotsFromJson(JSONObject inputJson) {
        List<AutoLoginHotspot> allAutoLoginHotspots = new ArrayList<>();
        SmartWiFiLog.d(TAG, "in create ");
        try {
            JSONArray hotspots = inputJson.getJSONObject("hotspots").getJSONArray("allAutoLoginHotspots");
            if (hotspots != null) {
                for (int i = 0; i < hotspots.length(); i++) {
                    try {
                        // Works only because the builder rethrows JSONException, which lets this
                        // inner catch drop the one element and keep looping.
                        allAutoLoginHotspots.add(createAutoLoginHotspotFromJson((JSONObject) hotspots.get(i)));
                    } catch (JSONException e){
                        SmartWiFiLog.e(TAG, "JSONException " + e.getMessage());
                    }
                }
            }
        } catch (JSONException e) {
            SmartWiFiLog.e(TAG, "JSONException " + e.getMessage());
            allAutoLoginHotspots = null;
        }
        return allAutoLoginHotspots;
    }

    /**
     * As on the auto-login path, a missing "hotspots" or "clickThroughHotspots" key makes the
     * whole result null. A bad element is not dropped, though: its builder swallows its own
     * exception and returns null, so the list keeps a null entry in that slot.
     */
    public static List<ClickThroughHotspot> createClickThroughHotspotsFromJson(JSONObject inputJson) {
        List<ClickThroughHotspot> clickThroughHotspots = new ArrayList<>();
        try {
            JSONArray hotspots = inputJson.getJSONObject("hotspots")
                    .getJSONArray("clickThroughHotspots");

            for (int i = 0; i < hotspots.length(); i++) {
                clickThroughHotspots
                    .add(createClickThroughHotspotFromJson((JSONObject) hotspots.get(i)));
            }
        } catch (JSONException e) {
            SmartWiFiLog.e(TAG, "JSONException " + e.getMessage());
            clickThroughHotspots = null;
        }
        return clickThroughHotspots;
    }

    /**
     * Reads ten required fields; a missing or mistyped one throws, and the catch only rethrows so
     * the caller can skip the element.
     */
    private static AutoLoginHotspot createAutoLoginHotspotFromJson(JSONObject json) throws JSONException {
        try{
            String ssid = json.getString("ssid");
            String loginMethod = json.getString("loginMethod");
            String testUrl = json.getString("testUrl");
            String specialInstructions = json.getString("specialInstructions");
            String jsFormName = json.getString("jsFormName");
            String jsButtonName = json.getString("jsButtonName");
            long jsTimeout = json.getLong("jsTimeout");
            int checkboxAvailable =  json.getInt("checkboxAvailable");
            String checkboxName = json.getString("checkboxName");
            String checkboxId = json.getString("checkboxId");


            return new AutoLoginHotspot(ssid,loginMethod,testUrl, specialInstructions, jsFormName, jsButtonName,
                    jsTimeout, checkboxAvailable, checkboxName, checkboxId);
        }catch (JSONException e){
             throw e;
        }
    }

    /**
     * Returns null if any scalar field or the "steps" array fails. The object is created before
     * the steps are read, so a missing "steps" key still discards the partly built hotspot.
     */
    private static ClickThroughHotspot createClickThroughHotspotFromJson(JSONObject json){
        ClickThroughHotspot instance = null;
        try{
            int hotspotId = json.getInt("hotspotId");
            String ssid = json.getString("ssid");
            String macAddress = json.getString("macAddress");
            int numberOfSteps = json.getInt("numberOfSteps");
            String specialInstructions = json.getString(specialInstructionsString);
            boolean hasDynamicVariables = json.getBoolean("hasDynamicVariables");
            boolean isActive = json.getBoolean("isActive");
            boolean isSuccessfull = json.getBoolean("isSuccessfull");
            boolean worksMultipleLocations = json.getBoolean("worksMultipleLocations");

            instance =  ClickThroughHotspot.create(hotspotId, ssid, macAddress, numberOfSteps,
                specialInstructions, hasDynamicVariables, isActive, isSuccessfull,
                worksMultipleLocations);

            JSONArray steps = json.getJSONArray("steps");
            List<ClickThroughHotspotStep> clickThroughHotspotSteps = new ArrayList<>();

            // The step builder returns null on failure instead of throwing, so a broken step
            // leaves a null in the step list while the hotspot itself survives.
            for (int stepPosition = 0; stepPosition < steps.length(); stepPosition++){
                clickThroughHotspotSteps.add(createClickThroughHotspotStepFromJson(
                    (JSONObject) steps.get(stepPosition)));
            }

            instance.setSteps(clickThroughHotspotSteps);

        } catch (JSONException e){
            SmartWiFiLog.e(TAG, "JSONException " + e.getMessage());
            instance = null;
        }

        return instance;
    }

    /**
     * Reads the scalar fields and the "urls" strings, creates the step, then attaches its
     * parameters. numberOfUrls and numberOfParameters are taken from the JSON as given and are not
     * checked against the array lengths.
     */
    private static ClickThroughHotspotStep createClickThroughHotspotStepFromJson(JSONObject json){
        ClickThroughHotspotStep instance = null;
        try{
            int stepId = json.getInt("stepId");
            int hotspotId = json.getInt("hotspotId");
            int stepNumber = json.getInt("stepNumber");
            String specialInstructions = json.getString(specialInstructionsString);
            boolean isActive = json.getBoolean("isActive");
            boolean hasDynamicVariables = json.getBoolean("hasDynamicVariables");
            boolean isValuePair = json.getBoolean("isValuePair");
            boolean isUrlDynamic = json.getBoolean("isUrlDynamic");
            int numberOfUrls = json.getInt("numberOfUrls");
            int numberOfParameters = json.getInt("numberOfParameters");
            List<String> urls = new ArrayList<>();

            JSONArray stepUrls = json.getJSONArray("urls");

            for (int urlIndex = 0; urlIndex < stepUrls.length(); urlIndex++){
                urls.add((String) stepUrls.get(urlIndex));
            }

            instance =  ClickThroughHotspotStep.create(stepId, hotspotId, stepNumber,
                specialInstructions, isActive, hasDynamicVariables, isValuePair, isUrlDynamic,
                numberOfUrls, numberOfParameters, urls);

            // A missing "stepParameters" array lands in the catch, which nulls the step already
            // created above.
            JSONArray parameters = json.getJSONArray("stepParameters");
            List<ClickThroughHotspotStepParameter> clickThroughHotspotStepParameters =
                new ArrayList<>();

            for (int parameterNumber = 0; parameterNumber < parameters.length(); parameterNumber++){
                clickThroughHotspotStepParameters.add(createClickThroughHotspotStepParameterFromJson(
                    (JSONObject) parameters.get(parameterNumber)));
            }

            instance.setStepParameters(clickThroughHotspotStepParameters);


        } catch (JSONException e){
            SmartWiFiLog.e(TAG, "JSONException " + e.getMessage());
            instance = null;
        }

        return instance;
    }

    private static ClickThroughHotspotStepParameter createClickThroughHotspotStepParameterFromJson(
        JSONObject json){

        // No reset is needed in the catch: create is the last call in the try, so any failure
        // leaves instance at this initial null.
        ClickThroughHotspotStepParameter instance = null;

        try{
            int stepParameterId = json.getInt("stepParameterId");
            int stepId = json.getInt("stepId");
            int hotspotId = json.getInt("hotspotId");
            String parameterKey = json.getString("parameterKey");
            String parameterValue = json.getString("parameterValue");
            String specialInstructions = json.getString(specialInstructionsString);
            // The keys read here, including "startPosistion" and "endPosistion", must match the
            // incoming JSON character for character.
            String startPosistion = json.getString("startPosistion");
            String endPosistion = json.getString("endPosistion");
            boolean isActive = json.getBoolean("isActive");
            boolean hasDynamicVariable = json.getBoolean("hasDynamicVariable");

            instance = ClickThroughHotspotStepParameter.create(stepParameterId, stepId, hotspotId,
                parameterKey, parameterValue, specialInstructions, startPosistion, endPosistion,
                isActive, hasDynamicVariable);

        } catch (JSONException e){
            SmartWiFiLog.e(TAG, "JSONException " + e.getMessage());
        }

        return instance;
    }

}
